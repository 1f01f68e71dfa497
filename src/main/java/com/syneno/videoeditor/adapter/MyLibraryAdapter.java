/*
 * Shows AudioInfo tracks in a RecyclerView. Each row has a title and album name in a thin serif
 * asset font, plus album art loaded by Glide from the media store. A tap on a row's myaudio view
 * calls the SingleCallback with true, the tapped AudioInfo and its position. setItemClickCallback
 * must be called before any tap, since the listener calls the callback with no null check.
 */
package com.syneno.videoeditor.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.listener.SingleCallback;
import com.syneno.videoeditor.model.AudioInfo;

import java.util.ArrayList;

public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.AudioViewHolder> {

    private static final String TAG = "MyLibraryAdapter";

    private ArrayList<AudioInfo> audioLibraryListData;
    private SingleCallback<Boolean, AudioInfo, Integer> mSingleCallback;
    private Typeface tf;

    private Context context;

    public MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }

    @Override
    public MyLibraryAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the row's XML root are not applied when it is
        // inflated.
        View dataView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.library_select_row, null);

        // Must run before the AudioViewHolder constructor, which applies this typeface to the
        // title and album views. It is loaded again for every holder created.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/aftaserifthin.otf");

        AudioViewHolder viewHolder = new AudioViewHolder(dataView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyLibraryAdapter.AudioViewHolder holder, final int position) {
        AudioInfo data = audioLibraryListData.get(position);

        holder.audioTitle.setText(data.getAudioName());
        holder.audioAlbumName.setText(data.getAlbum());

        Glide.with(context).load(
                ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), data.getAlbumId()))
                .apply(new RequestOptions().placeholder(R.drawable.ic_default_art))
                .into(holder.audioAlbum);

        holder.audioItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the callback gets the item this row was
                // last bound to.
                mSingleCallback.onSingleCallback(true, audioLibraryListData.get(position), position);
            }
        });
    }

    /**
     * Takes a raw SingleCallback, so the generic types go unchecked on assignment.
     */
    public void setItemClickCallback(final SingleCallback singleItemCallback) {
        mSingleCallback = singleItemCallback;
    }

    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's tf field.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView audioTitle,audioAlbumName;
        ImageView audioAlbum;
        View audioItemView;

        AudioViewHolder(View audioItemView)
        {
            super(audioItemView);
            // Taps are caught on the myaudio child view, not on the row root.
            this.audioItemView=audioItemView.findViewById(R.id.myaudio);
            this.audioTitle = (TextView) audioItemView.findViewById(R.id.row_title);
            this.audioAlbumName= (TextView) audioItemView.findViewById(R.id.row_album);
            this.audioAlbum= (ImageView) audioItemView.findViewById(R.id.audio_album_thumb);

            audioTitle.setTypeface(tf);
            audioAlbumName.setTypeface(tf);
        }

    }
}
