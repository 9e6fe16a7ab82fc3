/*
 * Plays an animated GIF from a raw resource or a file path. Decoding runs on a background
 * AsyncTask, started when the view is attached or when the source changes. Its result sets the
 * shared movie and movie size, then triggers a new measure and a redraw. onMeasure stores the view
 * size that scaleToFit uses to place the movie, and onDraw picks the frame from elapsed animation
 * time. With auto play the view redraws itself with no end; otherwise it draws a still frame
 * unless animating is set. Detaching cancels decoding and drops the movie.
 */
package com.taobao.uikit.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.taobao.uikit.UikitR;
import com.taobao.uikit.feature.view.TView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * gif view
 */
public class GifView extends TView {

    private String gifFilePath;
    private int gifResId;
    private boolean mAutoPlay;
    private Movie movie;
    private long startTimeMillis;
    private DecodeTask decodeTask;
    private DecodedListener decodedListener;
    private int movieWidth;
    private int movieHeight;
    private PlayEndListener playEndListener;
    private boolean finished;
    private boolean animating;
    private int viewWidth;
    private int viewHeight;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= 11) {
            // Forces software rendering for this view, so the Movie is drawn on a software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, UikitR.Styleable.GifView);
        if(a != null) {
            mAutoPlay = a.getBoolean(UikitR.Styleable.GifView_uik_auto_play, false);
            // A resource id of 0 means no resource, and doInBackground then falls back to
            // gifFilePath.
            gifResId = a.getResourceId(UikitR.Styleable.GifView_uik_gif_src, 0);
            a.recycle();
        }
    }

    private void scaleToFit(Canvas canvas) {
        float sx;
        float sy;
        int dx;
        int dy;
        // Calculate best-fit bounds for the movie
        int w = movieWidth;
        int h = movieHeight;
        int iw = viewWidth;
        int ih = viewHeight;

        // Cross products compare the two aspect ratios without division. A movie relatively wider
        // than the view is scaled to the view height and centered horizontally; otherwise it is
        // scaled to the width and centered vertically, so the longer side runs past the view.
        // Example: a 200x100 movie in a 100x100 view gives scale 1 and dx (int)(-49.5) = -49.
        if (w * ih > iw * h) {
            sx = sy = (float) ih / (float) h;
            dx = (int) ((iw - w * sx) * 0.5f + 0.5f);
            dy = 0;
        } else {
            sx = sy = (float) iw / (float) w;
            dx = 0;
            dy = (int) ((ih - h * sy) * 0.5f + 0.5f);
        }
        canvas.translate(dx, dy);
        canvas.scale(sx, sy);
    }

    private void startDecode() {
        // Decoding starts only while no movie is held. A task still running is cancelled, so
        // AsyncTask no longer delivers its result to onPostExecute and it cannot replace the newer
        // one.
        if (movie == null) {
            if (decodeTask != null) {
                decodeTask.cancel(true);
            }
            decodeTask = new DecodeTask();
            decodeTask.execute();
        }
    }

    private boolean drawFrame(Canvas canvas) {
        long nowTime = AnimationUtils.currentAnimationTimeMillis();
        // A zero start time marks the beginning of a pass. It is reset to zero when a pass ends,
        // so the next call begins a new pass.
        if (startTimeMillis == 0) { // first time
            startTimeMillis = nowTime;
        }
        // The pass ends one millisecond before the movie duration, and a result below one falls
        // back to 1000 ms.
        int duration = movie.duration() - 1;
        duration = duration <= 0 ? 1000 : duration;
        int relTime = (int) ((nowTime - startTimeMillis));
        boolean finish = false;
        // Example: a 500 ms movie gives duration 499. At 600 ms elapsed, relTime is clamped to
        // 499, the last frame is drawn and true is returned.
        if(relTime >= duration) {
            relTime = duration;
            startTimeMillis = 0;
            finish = true;
        }
        movie.setTime(relTime);
        movie.draw(canvas, 0f, 0f);
        return finish;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDecode();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decodeTask != null) {
            decodeTask.cancel(true);
        }
        movie = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        // save and restore keep scaleToFit's translate and scale from carrying into later drawing
        // on this canvas.
        canvas.save();
        scaleToFit(canvas);
        if(mAutoPlay) {
            drawFrame(canvas);
            // Invalidating on every draw makes onDraw run again, so auto play loops with no end.
            GifView.this.invalidate();
        } else {
            if(!animating) {
                // finished selects the last frame, otherwise the first; the play end listener is
                // called on each such draw, not just once.
                if(finished) {
                    movie.setTime(movie.duration() - 1);
                } else {
                    movie.setTime(0);
                }
                movie.draw(canvas, 0f, 0f);
                if(finished && playEndListener != null) {
                    playEndListener.onPlayEnd();
                }
            } else {
                boolean done = drawFrame(canvas);
                if(done) {
                    animating = false;
                    finished = true;
                }
                GifView.this.invalidate();
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw, mh;
        // Without a movie the view asks for no space. The -1 sizes never reach scaleToFit, because
        // onDraw returns first while movie is null.
        if(movie == null) {
            mw = 0;
            mh = 0;
            movieWidth = -1;
            movieHeight = -1;
        } else {
            mw = movieWidth <= 0 ? 1 : movieWidth;
            mh = movieHeight <= 0 ? 1 : movieHeight;
        }

        // Cached for scaleToFit, which reads them in onDraw after this measure.
        viewWidth = resolveSize(mw, widthMeasureSpec);
        viewHeight = resolveSize(mh, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setDecodedListener(DecodedListener decodedListener) {
        this.decodedListener = decodedListener;
    }

    public void setGifFilePath(String gifFilePath) {
        // Null or an unchanged path is ignored. Otherwise the resource id is cleared because
        // doInBackground checks it first, and the movie is dropped so startDecode decodes again.
        if(gifFilePath == null || TextUtils.equals(gifFilePath, this.gifFilePath)) {
            return;
        }
        this.gifFilePath = gifFilePath;
        gifResId = 0;
        movie = null;
        startDecode();
    }

    public void setGifResource(int resId) {
        if(resId == 0 || resId == this.gifResId) {
            return;
        }
        this.gifResId = resId;
        gifFilePath = null;
        movie = null;
        startDecode();
    }

    public void setPlayEndListener(PlayEndListener playEndListener) {
        this.playEndListener = playEndListener;
    }

    public interface DecodedListener {
        void onDecoded();
    }

    public interface PlayEndListener {
        void onPlayEnd();
    }

    private class DecodeTask extends AsyncTask<Void, Void, Boolean> {

        private Movie decodedMovie;

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread. The result is true whenever a stream was opened, even if
            // decodeStream gave null, so movie is checked before its size is read and the decoded
            // listener is still called.
            if(aBoolean) {
                movie = decodedMovie;
                if(movie != null) {
                    movieWidth = movie.width();
                    movieHeight = movie.height();
                }
                GifView.this.requestLayout();
                GifView.this.invalidate();
                if(decodedListener != null) {
                    decodedListener.onDecoded();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean decoded = false;
            InputStream is = null;
            try {
                if(gifResId != 0) {
                    is = GifView.this.getResources().openRawResource(gifResId);
                } else if(!TextUtils.isEmpty(gifFilePath)) {
                    is = new BufferedInputStream(new FileInputStream(gifFilePath));
                    // Marks the start of the buffered stream with a limit of its available bytes,
                    // so a later reset can return to the start.
                    if(is.markSupported()) {
                        is.mark(is.available());
                    }
                }
                if(is != null) {
                    decodedMovie = Movie.decodeStream(is);
                    decoded = true;
                }
            } catch (Exception e) {
                // A failure to open or decode leaves the result false, so onPostExecute changes
                // nothing.
                e.printStackTrace();
            } finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return decoded;
        }
    }
}
