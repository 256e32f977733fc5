/*
 * Draws an android.graphics.Movie decoded from a raw resource, scaled to the view's size. The
 * frame shown is uptime minus mMovieStart, modulo the movie's duration, and each draw while
 * playing schedules the next one. Pausing freezes mCurrentAnimationTime. Resuming shifts
 * mMovieStart back by that offset, so playback goes on from the same frame.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 raw 目录下的GIF，暂停时停在当前帧
 */
public class GifView extends View {
    private Movie mMovie;
    /**
     * 0 means not started yet; the first playing onDraw sets it to the current uptime.
     */
    private long mMovieStart;
    /**
     * Offset within the loop in milliseconds, kept so setPaused can resume at the same frame.
     */
    private int mCurrentAnimationTime;
    private boolean mPaused;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int movieResourceId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResourceId));
        // Reset so the new movie starts from frame 0 on the next draw; requestLayout is needed
        // because the new movie's size may differ.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        if (!paused) {
            // 从暂停的那一帧继续
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        // A paused view stops posting frames, so this invalidate is what restarts the draw loop on
        // resume.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize uses the movie's natural size unless the measure spec forces an exact
            // size or caps it below that.
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A zero-duration (single-frame) movie gets a 1000 ms period, so the modulo below
            // never divides by zero.
            int duration = mMovie.duration() == 0 ? 1000 : mMovie.duration();
            // For example, start 10,000, now 12,500 and duration 1,000 give frame time 500.
            mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
            // Only while playing; a paused view draws its frozen frame once and stops.
            postInvalidateOnAnimation();
        }
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        // Stretches the movie to fill the view, distorting it when the aspect ratios differ.
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }
}
