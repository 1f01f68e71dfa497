package com.syneno.videoeditor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of the adapter's views that the user scrolls sideways with a finger. Each item handles
 * its own clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX, mLastX;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Makes one view for every item of the adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        setCenterFilter(position, getChildCount(), 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, childHeightSpec);
        }
    }

    /**
     * Items side by side from the left, centred vertically.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int y = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int getMaxScrollX() {
        int count = getChildCount();
        return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
    }

    public void smoothScrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, getMaxScrollX()));
        mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Scrolls the tapped item to the middle of the row. count, tabType and subTab are the
     * caller's list size, tab and sub-tab; every tab's thumbnails have one size here, so only
     * position decides where the row goes.
     */
    public void setCenterFilter(int position, int count, int tabType, int subTab) {
        View child = getChildAt(position);
        smoothScrollTo((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
    }

    /**
     * Takes the touch from the items once the finger moves sideways.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mScroller.forceFinished(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mLastX = ev.getX();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int x = getScrollX() + (int) (mLastX - ev.getX());
            scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
            mLastX = ev.getX();
        }
        return true;
    }
}
