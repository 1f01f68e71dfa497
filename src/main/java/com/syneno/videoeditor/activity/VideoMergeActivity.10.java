package com.syneno.videoeditor.activity;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.scalableview.ScalableVideoView;
import com.syneno.videoeditor.utils.HorizontalListView;
import com.syneno.videoeditor.utils.SongsModel;
import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    String checkAllPurchase;
    String checkGlitchEffectsPurchase;
    String checkGlitchFilterPurchase;
    private int checkTrippyTab;
    int tabType;
    HorizontalListView horizontlListview;
    ImageView editSoundIcon;
    LinearLayout layout_music;
    ArrayList<String> glitchUrlArray;
    ScalableVideoView videoView;
    ScalableVideoView videoViewOverlay;
    int currentPos;
    int gitchPreview;
    SharedPreferences lockedSharedPref;
    ArrayList<SongsModel> songsArray;
    RelativeLayout parentLay;
    Animation slideDownAnimation;
    MediaPlayer mediaPlayer;
    TextView addMore;
    View view1;
    private int musicType;
    public String customSoundPath;
    ImageView playPauseIcon;
    boolean pause;


    /**
     * This is built once, when the class loads, from the app folder's temp subfolder.
     */
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";

    /**
     * Lists songs with a play/stop toggle and an add button. It shares the activity's mediaPlayer,
     * so at most one song started here keeps playing.
     */
    public class SongsAdapter extends BaseAdapter {
        Context context;
        ArrayList<SongsModel> songsArray;
        ViewHolder holder = null;
        Typeface typeface;
        /**
         * A value of -1 means no row is playing. Only the row equal to clickedPosition shows the
         * pause icon.
         */
        int clickedPosition = -1;

        public SongsAdapter(Context context, ArrayList<SongsModel> songsArray) {
            this.context = context;
            this.songsArray = songsArray;
            typeface = Typeface.createFromAsset(context.getAssets(), "Calibri.ttf");
        }

        @Override
        public int getCount() {
            return songsArray.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position itself, not the SongsModel at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New rows cache their child views in a ViewHolder kept as the view tag. Recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.single_song_view, null);
                holder = new ViewHolder();
                holder.addAndLockIcon = (ImageView) convertView.findViewById(R.id.add_song_icon);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_song_icon);
                holder.songName = (TextView) convertView.findViewById(R.id.song_name);
                holder.songName.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.songName.setText(songsArray.get(position).getSongName());
            // The click listeners read the row position from these tags when clicked, not when
            // bound, so a recycled view must get a fresh tag on every bind.
            holder.playIcon.setTag(position);
            holder.addAndLockIcon.setTag(position);
            if (clickedPosition == position) {
                holder.playIcon.setImageResource(R.drawable.pause_song);
            } else {
                holder.playIcon.setImageResource(R.drawable.play_song);
            }
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int) view.getTag();
                    // Tapping the row that is already playing stops it and clears the selection.
                    // The rebind then turns its icon back to play.
                    if (i == clickedPosition) {
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        clickedPosition = -1;
                        notifyDataSetChanged();


                    } else {

                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (musicType == 1) {
                                // MediaPlayer.create returns null if the source cannot be
                                // prepared. The setLooping call then throws, the catch below
                                // swallows it, and clickedPosition stays unchanged.
                                mediaPlayer = MediaPlayer.create(context, Uri.parse(songsArray.get(i).getCustomSongPath()));


                            } else {
                                mediaPlayer = MediaPlayer.create(context, songsArray.get(i).getSongPath());
                            }
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();


                            clickedPosition = i;
                            notifyDataSetChanged();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.addAndLockIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int i = (int) view.getTag();

                    // The slide-down animation starts before playback and the selection are
                    // handled.
                    parentLay.startAnimation(slideDownAnimation);

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (musicType == 1) {
                            mediaPlayer = MediaPlayer.create(context, Uri.parse(songsArray.get(i).getCustomSongPath()));


                        } else {
                            mediaPlayer = MediaPlayer.create(context, songsArray.get(i).getSongPath());
                        }
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();

                        clickedPosition = i;
                        notifyDataSetChanged();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // The selection is recorded even when playback above failed. Custom songs keep
                    // only their path; other songs are copied out through copyRawFiletoSd before
                    // the volume dialog opens.
                    if (musicType == 1) {

                        customSoundPath = songsArray.get(i).getCustomSongPath();
                    } else {
                        copyRawFiletoSd(songsArray.get(i).getSongPath());
                    }
                    setVolumeDialog();


                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView songName;
            ImageView playIcon;
            ImageView addAndLockIcon;

        }
    }


    /**
     * Shows filter thumbnails. A click picks between clearing the overlay, a bundled overlay, or a
     * URL effect, depending on the tab and position.
     */
    public class FilterAdapter extends BaseAdapter {

        Context context;
        ViewHolder holder = null;
        ArrayList<Integer> filterList;
        ArrayList<Integer> filterListSmall;

        public FilterAdapter(Context context, ArrayList<Integer> filterList) {
            this.context = context;
            this.filterList = filterList;
        }

        public FilterAdapter(Context context, ArrayList<Integer> filterList, ArrayList<Integer> filterListSmall) {
            this.context = context;
            this.filterList = filterList;
            this.filterListSmall = filterListSmall;
        }

        @Override
        public int getCount() {
            return filterList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.single_filter_lay, null);
                holder = new ViewHolder();
                holder.filterImage = (RoundedImageView) convertView.findViewById(R.id.filter_image);
                holder.filterImage.setCornerRadius(15.0F);
                holder.lockedIcon = (ImageView) convertView.findViewById(R.id.locked_icon);
                holder.upperLay = (RelativeLayout) convertView.findViewById(R.id.upper_layer);
                holder.parent_lay = (RelativeLayout) convertView.findViewById(R.id.parent_lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any tabType other than 1 needs the three-argument constructor, because only that
            // constructor sets filterListSmall.
            if (tabType == 1) {
                holder.filterImage.setImageResource(filterList.get(position));
            } else {
                holder.filterImage.setImageResource(filterListSmall.get(position));
            }

            holder.parent_lay.setTag(position);


            // These flags are read on every bind but not used while binding.
            checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
            checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
            checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

            holder.parent_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The purchase flags are read again here so the click sees the stored values
                    // as they are now, not as they were when the row was bound.
                    checkGlitchFilterPurchase = lockedSharedPref.getString("check_filter_purchase", "NO");
                    checkAllPurchase = lockedSharedPref.getString("check_all_purchase", "NO");
                    checkGlitchEffectsPurchase = lockedSharedPref.getString("check_glitch_fx_purchase", "NO");

                    int i = (int) view.getTag();
                    horizontlListview.setCenterFilter(i, filterList.size(), tabType, checkTrippyTab);

                    // Position 0 clears the effect, 1..6 play a bundled overlay, the rest play from URLs
                    if (checkTrippyTab != 0) {
                        gitchPreview = 1;
                        playUrlVideosFx(glitchUrlArray, i, view, parent);
                    } else {
                        if (i == 0) {
                            gitchPreview = 0;
                            addMore.setVisibility(View.GONE);
                            videoViewOverlay.setVisibility(View.INVISIBLE);
                        } else {
                            gitchPreview = 1;

                            if (i >= 1 && i <= 6) {
                                layout_music.setVisibility(View.GONE);
                                editSoundIcon.setVisibility(View.GONE);
                                videoViewOverlay.setVisibility(View.INVISIBLE);
                                try {

                                    // Both views are paused only when both are playing. The pause
                                    // flag and play icon are updated in that case only, so they
                                    // stay in step with the players.
                                    if (videoView != null && videoView.isPlaying() && videoViewOverlay != null && videoViewOverlay.isPlaying()) {
                                        try {
                                            videoViewOverlay.pause();
                                            videoView.pause();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        pause = true;
                                        playPauseIcon.setImageResource(R.drawable.ic_studio_player_play_small);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // This assignment replaces the static path for every later reader.
                                // It no longer points to the temp-folder path set when the class
                                // loaded.
                                waterMarkPath = "/sdcard/GlitchEffect/glitchfx_overlay.mp4";
                                // Positions 1 to 6 map to overlay indexes 0 to 5, so position 1
                                // plays overlay 0 and position 6 plays overlay 5.
                                playOverlayVideo(i - 1, view, parent);

                            } else {
                                layout_music.setVisibility(View.GONE);
                                editSoundIcon.setVisibility(View.GONE);
                                videoViewOverlay.setVisibility(View.INVISIBLE);
                                gitchPreview = 1;
                                playUrlVideosFx(glitchUrlArray, i, view, parent);
                            }
                        }
                    }

                    // currentPos is updated on every branch, including the clear at position 0.
                    currentPos = i;


                }
            });


            return convertView;
        }


        class ViewHolder {
            RoundedImageView filterImage;
            ImageView lockedIcon;
            RelativeLayout upperLay;
            RelativeLayout parent_lay;
        }
    }


}
