/*
 * Shows a grid of images as square thumbnails that Glide loads from each Image's path, with a
 * check mark over selected items. Row views are reused through a holder, and CustomGenericAdapter
 * supplies the inflater, the list, the context and the cell size.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.model.Image;

import java.util.ArrayList;

public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

    public CustomImageSelectAdapter(Context c, ArrayList<Image> arrayList) {
        super(c, arrayList);
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.image_select_row, null);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.image_view_image_select);
            holder.check = view.findViewById(R.id.btn_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The thumbnail is square, with both sides taken from the inherited size.
        holder.imageView.getLayoutParams().width = size;
        holder.imageView.getLayoutParams().height = size;

        // Visibility is set in both branches because a recycled row still has the previous item's
        // check state.
        if (arrayList.get(i).isSelected) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        // Clearing cancels any pending load on this recycled ImageView, so a slower earlier
        // request cannot paint another item's image over this one.
        Glide.with(context).clear(holder.imageView);
        // The placeholder shows until the image at path finishes loading.
        Glide.with(context).
                load(arrayList.get(i).path)
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.video_placeholder)
                )
                .into(holder.imageView);
        return view;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public ImageView check;
    }
}
