/*
 * Plays an animated GIF with android.graphics.Movie inside an ImageView. The resource comes from
 * android:src or setImageResource and is decoded into movie. onMeasure builds a fit-center matrix
 * from the measured size. When a movie is loaded and playing is true, onDraw applies the matrix,
 * draws the frame for the current time and invalidates to schedule the next frame. Otherwise the
 * normal ImageView drawing is used.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A software layer is set in the constructors for drawing Movie frames.
 */
public class GifImageView extends ImageView {
    private boolean playing = false;
    private Movie movie;
    /**
     * 0 means the playback clock has not started; drawMovieFrame sets it on first use and resets
     * it after each full loop.
     */
    private long movieStartTime;
    private Matrix mDrawMatrix;

    public GifImageView(Context context) {
        super(context);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the android:src attribute as a resource id and tries to decode it as a movie. An id of
     * 0 means no movie is loaded.
     */
    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        int movieResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        this.loadMovie(movieResourceId);
    }

    /**
     * Fit-center scaling: the smaller of the two axis ratios keeps the whole movie visible, then
     * the movie is centred in the padded area. For example, a 200x100 content area and a 100x100
     * movie give scale 1, dx = (int)(100*0.5+0.5) = 50, dy = 0, then padding is added.
     */
    private void updateMatrix() {
        if (this.movie == null) {
            return;
        }
        int mMovieWidth = this.movie.width();
        int mMovieHeight = this.movie.height();
        float mScale;
        int dwidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int dheight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        this.mDrawMatrix = new Matrix();
        mScale = Math.min((float) dwidth / (float) mMovieWidth, (float) dheight / (float) mMovieHeight);
        mDrawMatrix.setScale(mScale, mScale);
        int dx = (int) ((dwidth - mScale * mMovieWidth) * 0.5f + 0.5f);
        int dy = (int) ((dheight - mScale * mMovieHeight) * 0.5f + 0.5f);
        mDrawMatrix.postTranslate(dx + this.getPaddingLeft(), dy + this.getPaddingTop());
    }

    /**
     * An id of 0 leaves any previously loaded movie in place. The stream is closed in finally even
     * if decoding throws, and close failures are ignored.
     */
    private void loadMovie(int movieResourceId) {
        if (movieResourceId != 0) {
            InputStream is = getContext().getApplicationContext().getResources().openRawResource(movieResourceId);
            try {
                this.movie = Movie.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A zero duration is treated as 1000 ms so the modulo never divides by zero. For example,
     * start 1000, now 1520, dur 500 gives frame time 20. Because elapsed time has reached dur, the
     * clock is then reset and true is returned for a completed loop.
     */
    private boolean drawMovieFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (this.movieStartTime == 0) {
            // first time
            this.movieStartTime = now;
        }
        int dur = this.movie.duration();
        if (dur == 0) {
            dur = 1000;
        }
        int relTime = (int)((now - this.movieStartTime) % dur);
        this.movie.setTime(relTime);
        this.movie.draw(canvas, 0, 0);
        if ((now - this.movieStartTime) >= dur) {
            this.movieStartTime = 0;
            return true;
        }
        return false;
    }

    /**
     * The canvas is saved before the matrix is concatenated and restored afterwards, so the
     * transform does not leak into later drawing. invalidate keeps frames coming while playing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.movie == null || !playing) {
            super.onDraw(canvas);
        } else {
            int saveCount = canvas.save();
            if (this.mDrawMatrix != null && !this.mDrawMatrix.isIdentity()) {
                canvas.concat(this.mDrawMatrix);
            }
            this.drawMovieFrame(canvas);
            this.invalidate();
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * The matrix depends on the measured size, so it is rebuilt after every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.movie != null) {
            this.updateMatrix();
        }
    }

    /**
     * Lets a resource set in code also play as a movie. A resource that does not decode as a movie
     * leaves movie null, and the plain ImageView drawing is used.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.loadMovie(resId);
    }

}
