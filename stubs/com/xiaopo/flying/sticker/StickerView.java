// Stand-in for the sticker library's StickerView: a FrameLayout that draws movable stickers over its children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers are drawn after the children, so a drawing-cache capture of the view holds them. A
 * touch on a sticker selects and drags it (kept inside the view when constrained); two taps on it
 * within the double-tap timeout report a double tap. The icons sit at the selected sticker's
 * corners and their events act on it.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts with no icons, so nothing shows at the corners until setIcons is called, unlike the
     * library's StickerView, which sets up default delete, zoom and flip icons when it is built.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    private float[] downCenter;
    private boolean moved;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker at the centre, shrunk to fit the view if it is larger, and selects it. */
    public void addSticker(Sticker sticker) {
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** A locked view ignores touches and shows no icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Keeps each sticker where it was relative to the centre, e.g. one added before layout ends up centred. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker sticker : stickers) {
            sticker.matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (handlingSticker != null && !locked) {
            float[] corners = handlingSticker.getMappedCorners();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, corners[icon.gravity * 2], corners[icon.gravity * 2 + 1]);
            }
        }
    }

    /** Takes the touch from the children when it starts on a sticker or an icon. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    handlingSticker = findSticker(downX, downY);
                }
                invalidate();
                if (handlingSticker == null) {
                    return false;
                }
                downMatrix.set(handlingSticker.matrix);
                downCenter = handlingSticker.getMappedCenter();
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (moved) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(dx, dy);
                    if (constrained) {
                        keepInside(handlingSticker);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionUp(this, event);
                    }
                    currentIcon = null;
                } else if (handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        if (handlingSticker == lastClicked && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                            lastClicked = null;
                        } else {
                            lastClicked = handlingSticker;
                            lastClickTime = event.getEventTime();
                        }
                    }
                }
                invalidate();
                return true;
            // Second-finger events fall through to this case and are ignored, so stickers cannot
            // be pinched to zoom or rotate as in the library's StickerView; here only an icon
            // event can do that through zoomAndRotateCurrentSticker.
            default:
                return true;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] corners = handlingSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - corners[icon.gravity * 2], y - corners[icon.gravity * 2 + 1]) <= BitmapStickerIcon.RADIUS) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Moves the sticker back so its box lies inside the view, as far as it fits. */
    private void keepInside(Sticker sticker) {
        RectF bounds = sticker.getMappedBounds();
        float dx = bounds.left < 0 ? -bounds.left : bounds.right > getWidth() ? getWidth() - bounds.right : 0;
        float dy = bounds.top < 0 ? -bounds.top : bounds.bottom > getHeight() ? getHeight() - bounds.bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }

    void removeCurrentSticker() {
        if (handlingSticker != null) {
            stickers.remove(handlingSticker);
            if (listener != null) {
                listener.onStickerDeleted(handlingSticker);
            }
            handlingSticker = null;
            invalidate();
        }
    }

    /** Scales and turns the selected sticker about its centre as the finger moves from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        float cx = downCenter[0];
        float cy = downCenter[1];
        float scale = (float) (Math.hypot(event.getX() - cx, event.getY() - cy) / Math.hypot(downX - cx, downY - cy));
        double angle = Math.atan2(event.getY() - cy, event.getX() - cx) - Math.atan2(downY - cy, downX - cx);
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, cx, cy);
        handlingSticker.matrix.postRotate((float) Math.toDegrees(angle), cx, cy);
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
