/*
 * Lists crop presets as rows that each show a name and an icon, taken from two parallel lists. The
 * ViewHolder passes both taps and long presses to a listener that onBindViewHolder attaches on
 * every bind. That listener uses the tapped position to set the aspect-ratio mode and ratio on
 * VideoCropActivity's static cropVideoView, then asks the list to redraw. The row count comes from
 * alName, so alImage must have at least as many entries, and their order must match the positions
 * handled in the switch.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.VideoCropActivity;
import com.syneno.videoeditor.listener.ItemClickListener;

import java.util.ArrayList;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {

    /**
     * Parallel to alImage: index i gives the name and the icon of the same row, and this list
     * alone sets the row count.
     */
    ArrayList<String> alName;
    Context context;
    ArrayList<Integer> alImage;

    public CropAdapter(Context context, ArrayList<String> alName, ArrayList<Integer> alImage) {
        this.context = context;
        this.alName = alName;
        this.alImage = alImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.crop_list_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Both lists are read at the same index i; a shorter alImage throws
        // IndexOutOfBoundsException here.
        viewHolder.tvSpecies.setText(alName.get(i));
        viewHolder.imgThumbnail.setImageResource(alImage.get(i));

        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int pos, boolean isLongClick) {

                // The position selects the preset: 0 frees the ratio; 1 sets 10:10 but leaves the
                // ratio unfixed; 2 to 7 fix it at 8:16, 16:8, 3:2, 5:4, 7:8 and 16:9. Any other
                // position changes nothing, and the list still redraws.
                switch (pos) {
                    case 0:
                        // Only the fixed flag is turned off; the ratio values set by an earlier
                        // preset stay in the view.
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(false);
                        break;
                    case 1:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(false);
                        VideoCropActivity.cropVideoView.setAspectRatio(10, 10);
                        break;
                    case 2:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(8, 16);
                        break;
                    case 3:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(16, 8);
                        break;
                    case 4:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(3,2);
                        break;
                    case 5:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(5, 4);
                        break;
                    case 6:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(7, 8);
                        break;
                    case 7:
                        VideoCropActivity.cropVideoView.setFixedAspectRatio(true);
                        VideoCropActivity.cropVideoView.setAspectRatio(16, 9);
                        break;

                }

                // Rebinds every visible row, which also attaches fresh click listeners; the crop
                // view itself was already updated above.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return alName.size();
    }

    /**
     * Routes both a plain tap and a long press on the whole row into one ItemClickListener, with
     * isLongClick telling them apart.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tvSpecies;
        public ImageView imgThumbnail;

        /**
         * Null until setClickListener runs; onBindViewHolder sets it on every bind, so a bound row
         * always has one.
         */
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            tvSpecies = itemView.findViewById(R.id.tv_species);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // getPosition is read at tap time, so the listener gets the row's current position
            // rather than the one it had when it was bound.
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no plain click is delivered after it.
            clickListener.onClick(view, getPosition(), true);
            return true;
        }


    }
}
