/*
 * Shared static values: request codes for font, camera and gallery results, key strings for extras
 * and preferences, language names, and mutable flags and counters read and written across screens.
 */
package com.syneno.videoeditor.protxt.classes;

public class Constants {

    /**
     * Kept distinct from the other request codes so a returned result can be matched to its
     * request.
     */
    public static int PICK_FONT  = 1194;

    public static int CAMERA_REQUEST  = 1192;
    public static int GALLERY_LOAD_IMAGE  = 1193;
    public static int REQUEST_PICK_GALLERY_VIDEO  = 1195;


    /**
     * Has no initializer, so it starts at 0.
     */
    public static int FONT_OPTION;
    public static int LANGUAGE_OPTION = 1;


    public static String FONT_TYPE = "font_type";

    public static String INPUT_TEXT = "text";
    public static String INPUT_TEXT_POSITION = "input_edit_position";

    public static String CURRENT_TEXT = "current_text";

    public static String FONT_POSITION = "font_position";

    public static String GALLERY_IMAGE_BITMAP = "gallery_image_path";

    public static String BACKGROUND_COLOR = "bg_color";

    public static String CAMERA_IMAGE_BITMAP = "camera_image_bitmap";


    public static String PREF_LAUNCH = "launch";

    public static String PREF_LANGUAGE = "pref_language";


    public static String TYPE_ENGLISH = "english";
    public static String TYPE_URDU = "urdu";
    public static String TYPE_ARABIC = "arabic";
    public static String TYPE_HINDI = "hindi";

    public static String APPNAME = "ProTexify";

    public static int mFontAdCount = 1;
    public static int mColorAdCount = 1;
    public static int mBgColorAdCount = 1;

    /**
     * Set to true by CustomSlide once its permission check completes, and read back by that
     * slide's canMoveFurther.
     */
    public static boolean mEnablePermission = false;

}
