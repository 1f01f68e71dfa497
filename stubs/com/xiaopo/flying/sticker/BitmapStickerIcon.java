// Stand-in for the sticker library's BitmapStickerIcon: a round handle drawn at one corner of the selected sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * gravity names the corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. A touch on the
 * icon goes to its event instead of the sticker.
 */
public class BitmapStickerIcon {
    static final float RADIUS = 30f;
    private final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y) {
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }
}
