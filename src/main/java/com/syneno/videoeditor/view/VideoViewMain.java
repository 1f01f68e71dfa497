/*
 * Subclass of VideoView that adds nothing: its three constructors forward to VideoView's, so it
 * can be built from code, from XML, or from XML with a default style.
 */
package com.syneno.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The rotate screen's preview; it uses only VideoView's own API.
 */
public class VideoViewMain extends VideoView {

    public VideoViewMain(Context context) {
        super(context);
    }

    public VideoViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
