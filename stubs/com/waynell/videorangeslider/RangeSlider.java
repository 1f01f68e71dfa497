// Stand-in for the videorangeslider library's RangeSlider: a bar with two thumbs that pick a range of tick indexes.
package com.waynell.videorangeslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.videoeditor.R;

/**
 * Two thumbs on a bar of tick indexes 0 to tickCount (the XML attribute, declared in the app's
 * res/values/attrs.xml). Dragging moves the thumb nearer the finger; the left one never passes
 * the right one.
 */
public class RangeSlider extends View {

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider view, int leftIndex, int rightIndex);
    }

    private final int mTickCount;
    private final float mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLeftIndex, mRightIndex;
    private boolean mDraggingLeft;
    private OnRangeChangeListener mListener;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSlider);
        mTickCount = a.getInteger(R.styleable.RangeSlider_tickCount, 100);
        a.recycle();
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
        mRightIndex = mTickCount;
    }

    /**
     * Stores any pair of indexes without checking them, unlike the library's RangeSlider, which
     * throws an IllegalArgumentException for indexes outside 0 to tickCount.
     */
    public void setRangeIndex(int leftIndex, int rightIndex) {
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;
        invalidate();
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mListener = listener;
    }

    private float xOf(int index) {
        return mThumbRadius + (getWidth() - 2 * mThumbRadius) * index / mTickCount;
    }

    private int indexAt(float x) {
        int index = Math.round((x - mThumbRadius) * mTickCount / (getWidth() - 2 * mThumbRadius));
        return Math.max(0, Math.min(mTickCount, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(mThumbRadius / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), cy, xOf(mTickCount), cy, mPaint);
        mPaint.setColor(0xFFFF4081);
        canvas.drawLine(xOf(mLeftIndex), cy, xOf(mRightIndex), cy, mPaint);
        canvas.drawCircle(xOf(mLeftIndex), cy, mThumbRadius, mPaint);
        canvas.drawCircle(xOf(mRightIndex), cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int toLeft = Math.abs(index - mLeftIndex), toRight = Math.abs(index - mRightIndex);
            mDraggingLeft = toLeft < toRight || (toLeft == toRight && index < mLeftIndex);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int left = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
            int right = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
            if (left != mLeftIndex || right != mRightIndex) {
                setRangeIndex(left, right);
                if (mListener != null) {
                    mListener.onRangeChange(this, left, right);
                }
            }
        }
        return true;
    }
}
