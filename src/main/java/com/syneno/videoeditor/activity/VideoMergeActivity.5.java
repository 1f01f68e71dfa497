package com.syneno.videoeditor.activity;

import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.utils.Constants;
import com.waynell.videorangeslider.RangeSlider;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that blends a glitch overlay clip onto the input video over a chosen time range. The
 * filter strings and paths are built here and handed to execFFmpegBinary.
 */
@RequiresApi(api = 11)
public class VideoMergeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    String inputPath, outputPath;
    RelativeLayout mainParentLay;

    private int checkTrippyTab;
    int currentPos;
    long videoDurationInSeconds;
    int originalWidthVideo, originalHeightVideo;
    /**
     * Static, so it is computed once when the class loads. Every entry of the concat list is later
     * set to this single overlay clip.
     */
    public static String waterMarkPath = makeSubAppFolder(makeAppFolder("Text&VideoEditor"), "temp") + "/glitchfx_overlay.mp4";
    String blendMode, format420, formatRGB;
    double getProgress1;
    int tabType;
    int blendPos;
    /**
     * Range in whole seconds that the blend is enabled for. It goes back to the full clip, 0 to
     * the duration, whenever the range tooltip closes without Done.
     */
    int startPos, endPos;

    String fxVideoArray[];
    String[] getCommand;

    /**
     * Shows the range slider in a tooltip anchored to view. On Done it builds the ffmpeg argument
     * array for the current tab, orientation and size, and runs it. The container argument is not
     * read; the tooltip is placed into mainParentLay.
     */
    public void ShowSliderToolTip(View view, final ViewGroup container) {
        // 0 means the tooltip was closed any way other than Done. The dismiss listener relies on
        // this to reset the range.
        checkDismissedType = 0;
        final View tooltipView = getLayoutInflater().inflate(R.layout.rangebar_layout, null);
        final TextView back_fx_img = (TextView) tooltipView.findViewById(R.id.back_fx_img);
        TextView done_fx_img = (TextView) tooltipView.findViewById(R.id.done_fx_img);
        RangeSlider rangeBar = (RangeSlider) tooltipView.findViewById(R.id.range_slider);
        final TextView startEndTimeTv = (TextView) tooltipView.findViewById(R.id.start_end_time_tv);


        // With cancelable set, tapping outside also dismisses the tooltip. That path goes through
        // onDismissed, where checkDismissedType is still 0.
        final Tooltip tooltip = new Tooltip.Builder(this)
                .anchor(view, 1)
                .cancelable(true)
                .content(tooltipView)
                .into(mainParentLay)
                .withTip(new Tooltip.Tip(20, 20, getResources().getColor(R.color.colorPrimary)))
                .animate(new TooltipAnimation(2, 300))
                .withListener(new Tooltip.Listener() {
                    @Override
                    public void onDismissed() {
                        if (checkDismissedType == 0) {
                            startPos = 0;
                            endPos = (int) videoDurationInSeconds;
                        }
                    }
                }).show();

        // Start from the full clip so that pressing Done without moving the slider blends over the
        // whole video.
        startPos = 0;
        endPos = (int) videoDurationInSeconds;
        // Minutes drop whole hours: 3725 s gives (3725 % 3600) / 60 = 2.
        long start_minutes = (startPos % 3600) / 60;
        long end_minutes = (videoDurationInSeconds % 3600) / 60;
        NumberFormat f = new DecimalFormat("00");
        // startPos is 0 here, so formatting it without % 60 still shows "00".
        startEndTimeTv.setText("Video Start time" + "-" + f.format(start_minutes) + ":" + f.format(startPos) + "    " + "Video End Time" + "-" + f.format(end_minutes) + ":" + f.format(endPos % 60));
        // Slider positions are percentages of the duration, from 0 to 100.
        rangeBar.setRangeIndex(0, 100);
        rangeBar.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int min, int max) {
                // videoDurationInSeconds is a long, so duration * percent is computed in long
                // before the int cast.
                Log.e("Pos=", ((int) ((videoDurationInSeconds * min) / 100)) + "   " + ((int) ((videoDurationInSeconds * max) / 100)));
                // Truncates toward zero. For a 45 s clip with min 30: 45 * 30 / 100 = 13.5, which
                // becomes 13 and shows as 00:13.
                startPos = (int) ((videoDurationInSeconds * min) / 100);
                endPos = (int) ((videoDurationInSeconds * max) / 100);

                long start_minutes = (startPos % 3600) / 60;
                long end_minutes = (endPos % 3600) / 60;
                NumberFormat f = new DecimalFormat("00");
                startEndTimeTv.setText("Video Start time" + "-" + f.format(start_minutes) + ":" + f.format(startPos % 60) + "    " + "FX End Time" + "-" + f.format(end_minutes) + ":" + f.format(endPos % 60));
            }
        });
        back_fx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltip.dismiss();
                startPos = 0;
                endPos = (int) videoDurationInSeconds;
            }
        });
        done_fx_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before dismiss(). onDismissed runs from dismiss and would otherwise
                // reset startPos and endPos to the full clip.
                checkDismissedType = 1;
                tooltip.dismiss();
                // The timestamp has one-second resolution. Two runs in the same second share a
                // name, and "-y" then overwrites the first file.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String timeStamp = dateFormat.format(new Date(new Date().getTime()));
                outputPath = "/sdcard/GlitchEffect/VID_" + timeStamp + ".mp4";

                // Only tabType 1 builds and runs a command. For any other value, Done just closes
                // the tooltip.
                if (tabType == 1) {

                    // Every slot of fxVideoArray is filled with the same overlay file. The number
                    // of entries decides how many times the concat demuxer plays it back to back.
                    for (int i = 0; i < fxVideoArray.length; i++) {
                        fxVideoArray[i] = waterMarkPath;
                    }
                    // Stays null if generateGlitchfxList throws, and that null is then put into
                    // the argument array as the second input.
                    String listFilename = null;
                    try {
                        listFilename = Constants.generateGlitchfxList(fxVideoArray);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (blendPos == 4) {
                        try {
                            // Opacity is inverted for blendPos 4, so 0.3 becomes 0.7. The field
                            // itself is overwritten, so a second Done with blendPos 4 flips it
                            // back to 0.3.
                            getProgress1 = 1 - getProgress1;
                            Log.e("start & end", startPos + "  " + endPos + "  " + getProgress1);
                        } catch (Exception e) {
                            getProgress1 = 0.5;
                        }
                    }
                    // Portrait only when strictly taller than wide. Equal sides take the square
                    // path below.
                    if (originalWidthVideo < originalHeightVideo) {
//                        portrait mode
                        String fxCropString = "";
                        // Input 0 is the source video. Its display aspect is forced to 9:16 and it
                        // is labelled [base] for the blend.
                        String check = "[0:v]setdar=9:16" + formatRGB + "[base];";
                        // The crop applies to the overlay only, before it is scaled. ffmpeg's crop
                        // centres by default, so a centred square of that size is taken from the
                        // overlay. If checkTrippyTab matches none of the cases, the string stays
                        // empty and no crop is applied.
                        if (checkTrippyTab == 0) {
                            // On tab 0, positions 6 and 24 and above use the overlay uncropped.
                            if (currentPos == 6 || currentPos >= 24) {
                                fxCropString = "";
                            } else {
                                fxCropString = "crop=720:720,";
                            }

                        } else if (checkTrippyTab == 1) {
                            if (currentPos == 2) {
                                fxCropString = "crop=500:500,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        } else if (checkTrippyTab == 4) {
                            fxCropString = "crop=720:720,";
                        } else if (checkTrippyTab == 2) {
                            if (currentPos == 0) {
                                fxCropString = "crop=540:540,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        } else if (checkTrippyTab == 3) {
                            // On tab 3, positions 7, 9 and 10 take a 360 square, and positions 5,
                            // 8 and 11 a 270 square.
                            if (currentPos == 9 || currentPos == 10 || currentPos == 7) {
                                fxCropString = "crop=360:360,";
                            } else if (currentPos == 5 || currentPos == 8 || currentPos == 11) {
                                fxCropString = "crop=270:270,";
                            } else {
                                fxCropString = "crop=720:720,";
                            }
                        }

                        // The first three portrait branches build the same command and keep the
                        // video's own size. A side exactly equal to 640 or 360 matches none of
                        // them and falls to the last branch, which scales to 360x640. For example,
                        // 360x500 scales to 360x640.
                        if (originalHeightVideo < 640 && originalWidthVideo < 360) {
                            // Argument layout: input 0 is the source video; input 1 is the concat
                            // list, where "-safe 0" permits paths the demuxer would otherwise
                            // refuse. The overlay is scaled to the source size so blend receives
                            // equal frame sizes. enable limits the blend to startPos..endPos
                            // seconds, and ffmpeg passes [base] through outside that window.
                            // shortest=1 ends the output with the shorter input. "0:a?" maps
                            // source audio only if it exists, so silent clips still encode, and
                            // "-c:a copy" keeps it unconverted.
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    check + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };


                        } else if (originalHeightVideo < 640 && originalWidthVideo > 360) {
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    check + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        } else if (originalHeightVideo > 640 && originalWidthVideo < 360) {
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    check + "[1:v]" + fxCropString + "scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        } else {
                            // Both the source and the overlay are scaled to 360x640 so blend gets
                            // equal sizes, whatever the source resolution.
                            getCommand = new String[]{
                                    "-y",
                                    "-i",
                                    inputPath,
                                    "-safe",
                                    "0",
                                    "-f",
                                    "concat",
                                    "-i",
                                    listFilename,
                                    "-filter_complex",
                                    "[0:v]scale=360x640,setdar=9:16" + formatRGB + "[base];[1:v]" + fxCropString + "scale=360x640" + ",setdar=9:16" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                            + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                    "-map",
                                    "[v]",
                                    "-map",
                                    "0:a?",
                                    "-b:v",
                                    "1M",
                                    "-c:v",
                                    "libx264",
                                    "-threads",
                                    "5",
                                    "-strict",
                                    "-2",
                                    "-preset",
                                    "ultrafast",
                                    "-crf",
                                    "24",
                                    "-vcodec",
                                    "mpeg4",
                                    "-c:a",
                                    "copy",
                                    outputPath
                            };
                        }
                    } else {
//                        landscape mode and square mode
                        if (originalWidthVideo > originalHeightVideo) {
                            // Landscape overlays are never cropped, only scaled to the source
                            // size. As with portrait, a side exactly equal to 640 or 360 falls to
                            // the last branch, which scales both to 640x360.
                            if (originalWidthVideo < 640 && originalHeightVideo < 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };


                            } else if (originalWidthVideo < 640 && originalHeightVideo > 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            } else if (originalWidthVideo > 640 && originalHeightVideo < 360) {
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]setdar=16:9" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            } else {
                                // Both streams are scaled to 640x360. The output is always this
                                // size for landscape sources that match no branch above.
                                getCommand = new String[]{
                                        "-y",
                                        "-i",
                                        inputPath,
                                        "-safe",
                                        "0",
                                        "-f",
                                        "concat",
                                        "-i",
                                        listFilename,
                                        "-filter_complex",
                                        "[0:v]scale=640x360,setdar=16:9" + formatRGB + "[base];[1:v]scale=640x360" + ",setdar=16:9" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                        "-map",
                                        "[v]",
                                        "-map",
                                        "0:a?",
                                        "-b:v",
                                        "1M",
                                        "-c:v",
                                        "libx264",
                                        "-threads",
                                        "5",
                                        "-strict",
                                        "-2",
                                        "-preset",
                                        "ultrafast",
                                        "-crf",
                                        "24",
                                        "-vcodec",
                                        "mpeg4",
                                        "-c:a",
                                        "copy",
                                        outputPath
                                };
                            }
                        } else {
                            // At this point width is not less than height and not greater, so this
                            // test always holds.
                            if (originalWidthVideo == originalHeightVideo) {
                                // Square sources up to 720 keep their size. Larger ones are scaled
                                // down to 720x720, both base and overlay.
                                if (originalHeightVideo <= 720) {
                                    getCommand = new String[]{
                                            "-y",
                                            "-i",
                                            inputPath,
                                            "-safe",
                                            "0",
                                            "-f",
                                            "concat",
                                            "-i",
                                            listFilename,
                                            "-filter_complex",
                                            "[0:v]setdar=1:1" + formatRGB + "[base];[1:v]scale=" + originalWidthVideo + "x" + originalHeightVideo + ",setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                    + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                            "-map",
                                            "[v]",
                                            "-map",
                                            "0:a?",
                                            "-b:v",
                                            "1M",
                                            "-c:v",
                                            "libx264",
                                            "-threads",
                                            "5",
                                            "-strict",
                                            "-2",
                                            "-preset",
                                            "ultrafast",
                                            "-crf",
                                            "24",
                                            "-vcodec",
                                            "mpeg4",
                                            "-c:a",
                                            "copy",
                                            outputPath
                                    };
                                } else {
                                    getCommand = new String[]{
                                            "-y",
                                            "-i",
                                            inputPath,
                                            "-safe",
                                            "0",
                                            "-f",
                                            "concat",
                                            "-i",
                                            listFilename,
                                            "-filter_complex",
                                            "[0:v]scale=720x720,setdar=1:1" + formatRGB + "[base];[1:v]scale=720x720,setdar=1:1" + formatRGB + "[ovr];[base][ovr]blend=all_mode='"
                                                    + blendMode + "':enable='between(t," + startPos + "," + endPos + ")':shortest=1:all_opacity=" + getProgress1 + format420 + "[v]",
                                            "-map",
                                            "[v]",
                                            "-map",
                                            "0:a?",
                                            "-b:v",
                                            "1M",
                                            "-c:v",
                                            "libx264",
                                            "-threads",
                                            "5",
                                            "-strict",
                                            "-2",
                                            "-preset",
                                            "ultrafast",
                                            "-crf",
                                            "24",
                                            "-vcodec",
                                            "mpeg4",
                                            "-c:a",
                                            "copy",
                                            outputPath
                                    };
                                }
                            }
                        }
                    }
                    // getCommand is read here without a null check. Every branch above assigns it,
                    // so on this path it is the array just built.
                    if (getCommand.length != 0) {
                        execFFmpegBinary(getCommand);
                    } else {

                        Toast.makeText(VideoMergeActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    int checkDismissedType;
}
