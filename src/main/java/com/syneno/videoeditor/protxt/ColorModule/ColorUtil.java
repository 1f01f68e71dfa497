package com.syneno.videoeditor.protxt.ColorModule;

import android.graphics.Color;
import android.support.annotation.ColorInt;

/**
 * Utility class for commonly used color manipulation algorithms.
 */
public final class ColorUtil {
  /**
   * Not instantiable; all members are static.
   */
  private ColorUtil() {}

  /**
   * Determines whether a color is light or dark.
   * @param color The color value in question.
   * @return True if the color is dark and False if the color is light.
   */
  public static boolean isColorDark(@ColorInt int color) {
    // Rec. 601 luma weights on 0..255 channels. Pure red (255,0,0) gives about 76 and counts as
    // dark; white gives 255.
    double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    // The cutoff sits above mid-range, so mid grey (128,128,128) still counts as dark.
    return luminance < 160;
  }

  /**
   * Calculates a darker ripple color based on the color passed in.
   * The HSV value (brightness) is halved to create a ripple effect.
   * @param color The color value in question.
   * @return The color value for the ripple.
   */
  @ColorInt
  public static int getRippleColor(@ColorInt int color) {
    // hsv[2] is the value component, in 0..1.
    final float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[2] *= 0.5f;
    // Alpha is not carried over, so the result is opaque. White becomes mid grey.
    return Color.HSVToColor(hsv);
  }
}
