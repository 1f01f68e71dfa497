package com.syneno.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop rectangle drawn over the video preview. Dragging inside it moves it and dragging a corner
 * resizes it; with a fixed aspect ratio the corners keep that ratio. It stays inside the part of
 * the view where the fitted video shows, so getCropRect can map it to video pixels.
 */
public class CropVideoView extends View {
    private static final int NONE = -1;
    private static final int MOVE = 4;
    /**
     * Where the video shows inside this view: as large as fits, centred, as the screens fit
     * their VideoView.
     */
    private final RectF videoBounds = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reach of a corner handle, and the smallest side the rectangle can be resized to.
     */
    private final float handleSize;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int videoWidth;
    private int videoHeight;
    /**
     * What the current drag does: NONE, MOVE, or the corner it resizes (0 top left, 1 top right,
     * 2 bottom right, 3 bottom left).
     */
    private int touchMode = NONE;
    private float lastX, lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleSize / 8);
    }

    /**
     * The size of the upright video, in pixels. The rectangle starts over the whole of it.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        resetBounds();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
    }

    /**
     * Reshapes the rectangle to the largest one of ratio x:y centred on the video. Corner drags
     * keep the ratio only while it is fixed.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        fitCropToRatio();
        invalidate();
    }

    /**
     * The rectangle in video pixels, e.g. the right half of the preview of a 320x240 video gives
     * (160, 0, 320, 240).
     */
    public Rect getCropRect() {
        float scale = videoWidth / videoBounds.width();
        int x = Math.round((cropRect.left - videoBounds.left) * scale);
        int y = Math.round((cropRect.top - videoBounds.top) * scale);
        return new Rect(x, y, x + Math.round(cropRect.width() * scale), y + Math.round(cropRect.height() * scale));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBounds();
    }

    private void resetBounds() {
        float w = getWidth();
        float h = getHeight();
        videoBounds.set(0, 0, w, h);
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min(w / videoWidth, h / videoHeight);
            videoBounds.inset((w - videoWidth * scale) / 2, (h - videoHeight * scale) / 2);
        }
        if (fixedAspectRatio) {
            fitCropToRatio();
        } else {
            cropRect.set(videoBounds);
        }
        invalidate();
    }

    private void fitCropToRatio() {
        float w = videoBounds.width();
        float h = w * aspectRatioY / aspectRatioX;
        if (h > videoBounds.height()) {
            h = videoBounds.height();
            w = h * aspectRatioX / aspectRatioY;
        }
        cropRect.set(videoBounds.centerX() - w / 2, videoBounds.centerY() - h / 2,
                videoBounds.centerX() + w / 2, videoBounds.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shades the video outside the rectangle, so the part that is kept stands out.
        canvas.drawRect(videoBounds.left, videoBounds.top, videoBounds.right, cropRect.top, shadePaint);
        canvas.drawRect(videoBounds.left, cropRect.bottom, videoBounds.right, videoBounds.bottom, shadePaint);
        canvas.drawRect(videoBounds.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, videoBounds.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawCircle(cornerX(corner), cornerY(corner), handleSize / 4, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = cropRect.contains(x, y) ? MOVE : NONE;
                // A corner within reach wins over moving, so small rectangles can still grow.
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) < handleSize && Math.abs(y - cornerY(corner)) < handleSize) {
                        touchMode = corner;
                    }
                }
                lastX = x;
                lastY = y;
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    // The step is cut short at the video's edges.
                    float dx = Math.max(videoBounds.left - cropRect.left, Math.min(x - lastX, videoBounds.right - cropRect.right));
                    float dy = Math.max(videoBounds.top - cropRect.top, Math.min(y - lastY, videoBounds.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (touchMode != NONE) {
                    resizeCorner(touchMode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Moves one corner to (x, y) within the video while the opposite corner stays put. With a
     * fixed ratio the height follows the width, and both shrink if that height would not fit.
     */
    private void resizeCorner(int corner, float x, float y) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner < 2;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        x = Math.max(videoBounds.left, Math.min(x, videoBounds.right));
        y = Math.max(videoBounds.top, Math.min(y, videoBounds.bottom));
        float w = Math.max(handleSize, left ? anchorX - x : x - anchorX);
        float h = Math.max(handleSize, top ? anchorY - y : y - anchorY);
        if (fixedAspectRatio) {
            float maxH = top ? anchorY - videoBounds.top : videoBounds.bottom - anchorY;
            h = Math.min(w * aspectRatioY / aspectRatioX, maxH);
            w = h * aspectRatioX / aspectRatioY;
        }
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? cropRect.left : cropRect.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? cropRect.top : cropRect.bottom;
    }
}
