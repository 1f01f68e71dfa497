/*
 * Feeds a grid with video file names and thumbnails, where result holds the paths and bitmaps
 * holds thumbnails at the same indexes. Each getView inflates a fresh row without reusing
 * convertView. It sets the name after the last slash and uses the app icon when the bitmap is
 * null. getItem and getItemId both return the position.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.videoeditor.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter{
	String [] result;
	Context context;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater=null;
    ArrayList<Bitmap> bitmaps;
    public VideoAdapter(Context context, String[] result, ArrayList<Bitmap> bitmaps) {
        this.result=result;
        this.context=context;
        this.bitmaps=bitmaps;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public int getCount() {
        // The count comes from result alone, so bitmaps needs at least as many entries or get
        // throws.
        return result.length;	}

    @Override
    public Object getItem(int position) {
        return position;}

    @Override
    public long getItemId(int position) {
        return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View view;
        view = inflater.inflate(R.layout.layout_gridview_adapter, null);
        holder.tv=(TextView) view.findViewById(R.id.textView1);
        holder.img=(ImageView) view.findViewById(R.id.imageView1);
        // "/sdcard/DCIM/clip.mp4" gives "clip.mp4". A path with no slash gives lastIndexOf -1,
        // then 0, so the whole string is shown.
        String VideoName =result[position].toString().substring(result[position].lastIndexOf("/")+1 );
        holder.tv.setText(VideoName);
        if(bitmaps.get(position)==null){
            holder.img.setImageResource(R.drawable.app_icon);
        }else{
            holder.img.setImageBitmap(bitmaps.get(position));
        }
        return view;}}
