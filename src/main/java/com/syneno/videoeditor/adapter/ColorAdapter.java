/*
 * Fills a grid of circular color swatches from a list of ColorModel, reusing each row's view
 * through a holder and sizing every swatch from the inherited size. Tapping a swatch stores its
 * color in AddTextToVideo's static textcolor, passes the tap on to the hosting activity's onClick,
 * and tints the static etName with the same color, so the hosting activity must be an
 * AddTextToVideo.
 */
package com.syneno.videoeditor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.AddTextToVideo;
import com.syneno.videoeditor.model.ColorModel;
import com.syneno.videoeditor.view.CircleView;

import java.util.ArrayList;

public class ColorAdapter extends ColorGenericAdapter<ColorModel> {
    private AddTextToVideo addTextToVideo;

    public ColorAdapter(Activity activity, ArrayList<ColorModel> al) {
        super(activity, al);
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.color_gridrow, null);
            // The cast runs only when a row is first inflated, and it throws ClassCastException if
            // the adapter was built with any other Activity.
            addTextToVideo = (AddTextToVideo) activity;
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.color_view_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Width and height both come from size, which stays 0 until setLayoutParams is called, so
        // swatches are square.
        holder.imageView.getLayoutParams().width = size;
        holder.imageView.getLayoutParams().height = size;

        holder.imageView.setCircleColor(arrayList.get(i).getColor());

        // A new listener is attached on every bind so that it captures this row's position i, not
        // the position of whatever item the recycled view showed before.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The static color is written before the tap is forwarded, so the activity's
                // onClick already sees the new value.
                AddTextToVideo.textcolor = arrayList.get(i).getColor();
                addTextToVideo.onClick(v);
                AddTextToVideo.etName.setTextColor(arrayList.get(i).getColor());

            }
        });

        return view;
    }

    private static class ViewHolder {
        public CircleView imageView;
    }
}
