/*
 * Maps millisecond values to x positions on a track inset by the thumb radius, and draws the
 * track, the chosen span, an optional playing line and two thumbs. A touch down picks a thumb,
 * each move clamps and stores its value, and up or cancel releases it. The listener hears a drag
 * only when a value really changes. The playing line is for display only and never changes the
 * range or calls the listener.
 */
package com.syneno.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.videoeditor.R;

/**
 * Range bar in milliseconds: two thumbs pick the start and end of a slice, and a line marks the
 * playing position. A touch moves the nearer thumb; the listener hears both thumbs whenever one is
 * dragged or the right one is set.
 */
public class VideoSliceSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Ten dp, and also the inset at each end of the track, so a thumb at 0 or at the maximum is
     * drawn whole inside the view.
     */
    private final float thumbRadius;
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    private int playingProgress;
    private boolean playingThumbShown;
    private boolean sliceBlocked;
    /**
     * The thumb a touch is moving: 1 left, 2 right, 0 none.
     */
    private int selectedThumb;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Unlike a drag, this value is not clamped to the left thumb or the maximum, and the listener
     * is called even when it is unchanged.
     */
    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
        notifyValueChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Shows the playing-position line at the given time.
     */
    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        playingThumbShown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        playingThumbShown = false;
        invalidate();
    }

    /**
     * While blocked, touches leave the thumbs where they are.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * For example, a view 220 px wide at density 1 has a 10 px radius and a 200 px track; with
     * maxValue 10000, value 5000 lands at 10 + 200 x 0.5 = 110 px.
     */
    private float toX(int value) {
        return thumbRadius + (getWidth() - 2 * thumbRadius) * (value / (float) maxValue);
    }

    /**
     * The inverse of toX; it gives values below 0 or above maxValue when x lies in the insets, and
     * moveSelectedThumb clamps them.
     */
    private int toValue(float x) {
        return Math.round((x - thumbRadius) / (getWidth() - 2 * thumbRadius) * maxValue);
    }

    private void notifyValueChanged() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also refuses the down event, so the rest of that gesture does not reach
        // this view.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float left = toX(leftProgress), right = toX(rightProgress);
                // When the thumbs overlap, a touch left of them takes the left thumb and any other
                // touch takes the right, so either thumb can pull the pair apart.
                selectedThumb = Math.abs(x - left) < Math.abs(x - right) || (left == right && x < left) ? 1 : 2;
                moveSelectedThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveSelectedThumb(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = 0;
                break;
        }
        return true;
    }

    /**
     * The left thumb stays between 0 and the right one, the right one between the left one and the
     * maximum.
     */
    private void moveSelectedThumb(float x) {
        int value = toValue(x);
        if (selectedThumb == 1) {
            value = Math.max(0, Math.min(value, rightProgress));
            // Returning early here keeps the listener from hearing moves that leave the value as
            // it was.
            if (value == leftProgress) {
                return;
            }
            leftProgress = value;
        } else if (selectedThumb == 2) {
            value = Math.min(maxValue, Math.max(value, leftProgress));
            if (value == rightProgress) {
                return;
            }
            rightProgress = value;
        } else {
            return;
        }
        invalidate();
        notifyValueChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(toX(0), centerY, toX(maxValue), centerY, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawLine(toX(leftProgress), centerY, toX(rightProgress), centerY, paint);
        if (playingThumbShown) {
            paint.setStrokeWidth(2 * density);
            paint.setColor(0xFF000000);
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawCircle(toX(leftProgress), centerY, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), centerY, thumbRadius, paint);
    }
}
