/*
 * An adapter that shows one square-cropped image per drawable id, in the order of the array it is
 * given. Cells are 110 dp tall, and views passed back for reuse are kept and only given a new
 * image.
 */
package com.syneno.videoeditor.protxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One square image per drawable id, in the order given.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private int[] drawableIds;

    public GridViewAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id itself, boxed as an Integer.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so duplicate drawables still get distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has its size and scale type, so only the image is set below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 110 dp in pixels, e.g. 330 px at a density of 3.
            int size = (int) (110 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
