package com.syneno.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.BaseActivity;
import com.syneno.videoeditor.listener.OnTrimVideoListener;

/**
 * Trimmer for one video: a preview (tap to play or pause), a two-thumb range bar over the video's
 * length, a line with the chosen times and a toolbar with cancel and save. Save with the whole
 * length kept hands the source on; a shorter range goes to the screen, which cuts it.
 */
public class K4LVideoTrimmerNew extends FrameLayout {

    /**
     * Public so a screen with two trimmers can show one toolbar at a time.
     */
    public LinearLayout tool_bar;
    private VideoView mVideoView;
    private TextView mTimeInfo;
    private RangeBar mRangeBar;
    private Button mCancel;
    private Button mSave;
    private Uri mSrc;
    private OnTrimVideoListener mListener;

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        tool_bar = (LinearLayout) findViewById(R.id.trimmer_tool_bar);
        mVideoView = (VideoView) findViewById(R.id.trimmer_video);
        mTimeInfo = (TextView) findViewById(R.id.trimmer_time_info);
        mRangeBar = (RangeBar) findViewById(R.id.trimmer_range_bar);
        mRangeBar.mTrimmer = this;
        mCancel = (Button) findViewById(R.id.trimmer_cancel);
        mSave = (Button) findViewById(R.id.trimmer_save);

        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
        });
        // Returning true keeps VideoView from showing its own dialog; the screen shows the message.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mListener.onError("Cannot play this video");
                return true;
            }
        });
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.cancelAction();
            }
        });
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.pause();
                if (mRangeBar.mLeft == 0 && mRangeBar.mRight == mRangeBar.mTotal) {
                    mListener.getResult(mSrc);
                } else {
                    mListener.onTrimStarted();
                    mListener.getPosition(mRangeBar.mLeft, mRangeBar.mRight);
                }
            }
        });
    }

    /**
     * Longest range the bar lets the user choose, in seconds. Call before setTotalDuration.
     */
    public void setMaxDuration(int maxDuration) {
        mRangeBar.mMaxLength = maxDuration * 1000;
    }

    /**
     * Length of the video in ms; the range starts as the whole video (or its first max duration).
     */
    public void setTotalDuration(int totalDuration) {
        mRangeBar.mTotal = totalDuration;
        mRangeBar.mLeft = 0;
        mRangeBar.mRight = Math.min(totalDuration, mRangeBar.mMaxLength);
        onRangeChanged();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mListener = listener;
    }

    /**
     * Shows the video in the preview; a whole-length save hands this Uri on.
     */
    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(videoURI);
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTimeInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A disabled trimmer no longer moves its range or saves.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mRangeBar.setEnabled(enabled);
        mCancel.setEnabled(enabled);
        mSave.setEnabled(enabled);
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    private void onRangeChanged() {
        mTimeInfo.setText(BaseActivity.getTimeForTrackFormat(mRangeBar.mLeft, true) + " - "
                + BaseActivity.getTimeForTrackFormat(mRangeBar.mRight, true) + "   ("
                + BaseActivity.getTimeForTrackFormat(mRangeBar.mRight - mRangeBar.mLeft, true) + ")");
        mRangeBar.invalidate();
        mVideoView.seekTo(mRangeBar.mLeft);
    }

    /**
     * The range bar: a track over the whole length between the paddings, the chosen span in the
     * accent colour and a thumb at each end. A touch moves the thumb nearest to it, in ms.
     */
    public static class RangeBar extends View {

        K4LVideoTrimmerNew mTrimmer;
        int mTotal;
        int mLeft;
        int mRight;
        int mMaxLength = Integer.MAX_VALUE;
        private boolean mDraggingLeft;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RangeBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private float xOf(int ms) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            return getPaddingLeft() + (mTotal == 0 ? 0 : width * (float) ms / mTotal);
        }

        private int msOf(float x) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            float fraction = Math.max(0, Math.min(1, (x - getPaddingLeft()) / width));
            return Math.round(fraction * mTotal);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float y = getHeight() / 2f;
            float density = getResources().getDisplayMetrics().density;
            mPaint.setStrokeWidth(4 * density);
            mPaint.setColor(0xFF9E9E9E);
            canvas.drawLine(xOf(0), y, xOf(mTotal), y, mPaint);
            mPaint.setColor(getResources().getColor(isEnabled() ? R.color.colorAccent : R.color.colorPrimaryDark));
            canvas.drawLine(xOf(mLeft), y, xOf(mRight), y, mPaint);
            mPaint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(xOf(mLeft), y, 10 * density, mPaint);
            canvas.drawCircle(xOf(mRight), y, 10 * density, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled() || mTotal == 0) {
                return false;
            }
            int ms = msOf(event.getX());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDraggingLeft = Math.abs(ms - mLeft) < Math.abs(ms - mRight) || (mLeft == mRight && ms < mLeft);
            }
            // A thumb stops at the other one and keeps the span within the max length.
            if (mDraggingLeft) {
                mLeft = Math.max(Math.max(0, mRight - mMaxLength), Math.min(ms, mRight));
            } else {
                mRight = (int) Math.min(Math.min(mTotal, (long) mLeft + mMaxLength), Math.max(ms, mLeft));
            }
            mTrimmer.onRangeChanged();
            return true;
        }
    }
}
