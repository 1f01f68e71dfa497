/*
 * Shows a row of effect icons for one video; a tap or long press on icon pos either opens the
 * matching editing screen or shares the video. Every screen is opened with
 * FLAG_ACTIVITY_CLEAR_TOP, receives the same video path under the "VideoPath" extra, and is
 * entered with a slide-in transition. Sharing first has the media scanner index the file so that a
 * content Uri can go into the share intent, then opens a chooser. Because the position alone picks
 * the action, the icons in alImage must be in the same order as the cases of the switch.
 */
package com.syneno.videoeditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.AddEmoji;
import com.syneno.videoeditor.activity.AddMusicActivity;
import com.syneno.videoeditor.activity.AddTextToVideo;
import com.syneno.videoeditor.activity.FilterActivity;
import com.syneno.videoeditor.activity.VideoBrightnessActivity;
import com.syneno.videoeditor.activity.VideoCropActivity;
import com.syneno.videoeditor.activity.VideoMergeActivity;
import com.syneno.videoeditor.activity.VideoReverseActivity;
import com.syneno.videoeditor.activity.VideoRotateActivity;
import com.syneno.videoeditor.activity.VideoSpeedActivity;
import com.syneno.videoeditor.activity.VideoTrimActivity;
import com.syneno.videoeditor.activity.VideoViewActivity;
import com.syneno.videoeditor.listener.ItemClickListener;

import java.util.ArrayList;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.ViewHolder> {

    /**
     * Kept as an Activity, not just a Context, because overridePendingTransition is called on it
     * after each launch.
     */
    Activity context;
    ArrayList<Integer> alImage;
    /**
     * The one path handed to every editing screen and used for sharing.
     */
    String videoPath;

    public EffectListAdapter(Activity context, ArrayList<Integer> alImage, String videoPath) {
        this.context = context;
        this.alImage = alImage;
        this.videoPath = videoPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.effect_list_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.imgThumbnail.setImageResource(alImage.get(i));

        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int pos, boolean isLongClick) {

                // Position to action: 0 trim, 1 speed, 2 add music, 3 merge, 4 filter, 5 rotate, 6
                // crop, 7 emoji, 8 text, 9 brightness, 10 reverse, 11 share. Positions past 11 do
                // nothing.
                switch (pos) {
                    case 0:
                        Intent intentTrim = new Intent(context, VideoTrimActivity.class);
                        // With CLEAR_TOP, if the trim screen is already in the task, the
                        // activities above it are finished and it gets this intent instead of a
                        // second copy being created.
                        intentTrim.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentTrim.putExtra("VideoPath", videoPath);
                        context.startActivity(intentTrim);
                        // Called right after startActivity, so the slide animation replaces the
                        // default one for this transition; the same pair follows every launch
                        // below.
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 1:
                        // The speed screen opens only on API 23 (M) or newer; older devices are
                        // sent to VideoViewActivity with the same path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(context, VideoSpeedActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("VideoPath", videoPath);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        } else {
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("VideoPath", videoPath);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }

                        break;
                    case 2:
                        Intent intent_addMusic = new Intent(context, AddMusicActivity.class);
                        intent_addMusic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_addMusic.putExtra("VideoPath", videoPath);
                        context.startActivity(intent_addMusic);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 3:
                        Intent intent_mergeVideo = new Intent(context, VideoMergeActivity.class);
                        intent_mergeVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_mergeVideo.putExtra("VideoPath", videoPath);
                        context.startActivity(intent_mergeVideo);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 4:
                        Intent intent_filter = new Intent(context, FilterActivity.class);
                        intent_filter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_filter.putExtra("VideoPath", videoPath);
                        context.startActivity(intent_filter);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 5:
                        Intent intent_rotate = new Intent(context, VideoRotateActivity.class);
                        intent_rotate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_rotate.putExtra("VideoPath", videoPath);
                        context.startActivity(intent_rotate);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 6:
                        Intent cropActivity = new Intent(context, VideoCropActivity.class);
                        cropActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        cropActivity.putExtra("VideoPath", videoPath);
                        context.startActivity(cropActivity);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 7:
                        Intent emojiActvity = new Intent(context, AddEmoji.class);
                        emojiActvity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        emojiActvity.putExtra("VideoPath", videoPath);
                        context.startActivity(emojiActvity);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 8:
                        Intent addTextToVideo = new Intent(context, AddTextToVideo.class);
                        addTextToVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        addTextToVideo.putExtra("VideoPath", videoPath);
                        // Besides the path, the text screen also receives an initial string under
                        // "defaulttext".
                        addTextToVideo.putExtra("defaulttext", "Double Tap here");
                        context.startActivity(addTextToVideo);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 9:
                        Intent videoBrightness = new Intent(context, VideoBrightnessActivity.class);
                        videoBrightness.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        videoBrightness.putExtra("VideoPath", videoPath);
                        context.startActivity(videoBrightness);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 10:
                        Intent videoReverse = new Intent(context, VideoReverseActivity.class);
                        videoReverse.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        videoReverse.putExtra("VideoPath", videoPath);
                        context.startActivity(videoReverse);
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 11:

                        // The title goes into the share intent's subject and title extras; the
                        // chooser's own heading is fixed to "Share Video".
                        shareVideo("Text&VideoEditor", videoPath);

                        break;
                }

            }
        });
    }

    /*scans the file, then opens a share chooser for it*/
    public void shareVideo(final String title, final String filePath) {
        // The scan runs asynchronously, so the chooser opens only once the callback fires, which
        // can be after this method has returned.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The uri is the content Uri the scanner assigned to the file; if the scan
                    // fails it is null and the intent carries no stream.
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Wrapping the intent in a chooser makes the system ask for a target app
                        // on every share instead of reusing a default.
                        context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                        context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The icon list sets the row count; positions beyond the switch cases show an icon but do
        // nothing on tap.
        return alImage.size();
    }

    /**
     * Routes both a plain tap and a long press on the whole row into one ItemClickListener, so
     * both open the same screen.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tvSpecies;
        public ImageView imgThumbnail;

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
            // The listener gets the row's adapter position at tap time, and that position alone
            // picks the action.
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no plain click follows it.
            clickListener.onClick(view, getPosition(), true);
            return true;
        }


    }
}
