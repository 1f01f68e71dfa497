/*
 * Holds request codes, status codes and intent-extra key strings as constants, beside mutable
 * static fields that act as process-wide state shared between screens. Those mutable fields return
 * to their initial values whenever the process is recreated.
 */
package com.syneno.videoeditor.utils;

/**
 * Declaring constants
 */

public class ConstantFlag {
    public static final int PERMISSION_GRANTED = 1001;
    public static final String OPERATION_KEY = "operation_key";

    public static int selectedEffect = 0;
    public static int mtimmerVideoPosition = 0;
    public static boolean isbackpressEnable = false;

    public static final int REQUEST_TAKE_GALLERY_VIDEO = 192;
    /**
     * Null until some caller assigns it.
     */
    public static String VIDEO_INPUT_PATH;

    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2005;


    public static final String MEDIA_NAME1 = "media_name1";
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    public static final String VIDEO_PATH = "VideoPath";
    public static final String STARTING_TIME = "startingTime";
    public static final String DEFAULT_TEXT = "defaulttext";
    public static final String VIDEO_PATH2 = "VideoPath2";

}
