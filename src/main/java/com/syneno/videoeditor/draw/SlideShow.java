package com.syneno.videoeditor.draw;

import android.graphics.Bitmap;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Draws a slide into a video frame. A slide lasts many frames, so its frame is drawn once and
 * kept; init() drops it before the next slide.
 */
public class SlideShow {

    private static Picture slideFrame;

    public static void init() {
        slideFrame = null;
    }

    /**
     * The slide's bitmap centred on a black width x height RGB frame. jcodec keeps each colour
     * byte minus 128, so black is -128.
     */
    public static Picture draw(Bitmap bitmap, int width, int height) {
        if (slideFrame == null) {
            Picture picture = Picture.create(width, height, ColorSpace.RGB);
            picture.fill(-128);
            byte[] rgb = picture.getPlaneData(0);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = pixels[y * w + x];
                    int i = ((top + y) * width + left + x) * 3;
                    rgb[i] = (byte) (((pixel >> 16) & 0xff) - 128);
                    rgb[i + 1] = (byte) (((pixel >> 8) & 0xff) - 128);
                    rgb[i + 2] = (byte) ((pixel & 0xff) - 128);
                }
            }
            slideFrame = picture;
        }
        return slideFrame;
    }
}
