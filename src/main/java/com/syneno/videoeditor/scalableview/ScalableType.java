package com.syneno.videoeditor.scalableview;

/**
 * How ScalableVideoView fits the video into the view.
 */
public enum ScalableType {
    /**
     * Stretches the video to the view's width and height.
     */
    FIT_XY,
    /**
     * Shows the whole video, centred, keeping its aspect ratio.
     */
    FIT_CENTER,
    /**
     * Fills the view, centred, keeping the aspect ratio and cutting off what overflows.
     */
    CENTER_CROP
}
