/*
 * A SeekBar that draws its own thumb plus small rounded tick marks for navigation items. Each
 * tick's position is the item's progressRatio times the track width, read from an IDWNavAdapter.
 * Track width and view height are captured in onSizeChanged and used by onDraw and
 * computeThumbBounds. The bar registers itself as the SeekBar listener and forwards every callback
 * to the client's listener. Each draw and touch is also reported to an IDWNavSeekBarCallback.
 * Touches stop the parent from intercepting between down and up or cancel.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.playercontrol.navigation.IDWNavAdapter;
import com.taobao.avplayer.playercontrol.navigation.IDWNavSeekBarCallback;
import com.taobao.media.sdk.R;

public class NavSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private IDWNavAdapter adapter;
    private IDWNavSeekBarCallback navCallback;
    private boolean navVisible = true;
    private Drawable thumb;
    /**
     * Thumb centre as a pixel offset from the left padding, recomputed on each draw.
     */
    private float thumbX;

    private int viewHeight;

    /**
     * Reused across draws so onDraw allocates nothing per tick or per thumb.
     */
    private RectF tickRect = new RectF();
    private Rect thumbBounds = new Rect();

    private int size;

    /**
     * Static, so every instance shares the sizes, and each constructor reassigns them from its own
     * context.
     */
    private static int tickWidth;
    private static int tickHeight;

    private Paint mPaint;

    private int mThumbWidth;
    private int thumbHeight;

    /**
     * Width between left and right padding, set only in onSizeChanged, so it is 0 until the first
     * layout.
     */
    private int progressRealWidth;

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public NavSeekBar(Context context) {
        this(context, null);

    }


    public NavSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThumb(attrs, defStyleAttr);
        tickWidth = DisplayUtils.dip2px(context, 4f);
        tickHeight = DisplayUtils.dip2px(context, 2f);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.dw_interactive_sdk_white));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * Maps progress onto the track: thumbX = progress*width/max + 0.5. The product progress*width
     * is computed in int before the cast. Past the track end, the thumb is centred on the end.
     * Example: progress 50, max 100, width 400, paddingLeft 10, thumb 20 wide gives thumbX 200.5,
     * left 200 and right 220. The thumb is centred vertically on viewHeight.
     */
    protected Rect computeThumbBounds(Rect copy) {
        int left;
        int top;
        int right;
        int bottom;

        this.thumbX = ((float) (getProgress() * this.progressRealWidth) / (float) getMax()) + 0.5f;
        if (thumbX < mThumbWidth - mThumbWidth / 2) {
            left = (int) ((float) (getPaddingLeft() - mThumbWidth / 2) + thumbX);
            right = left + mThumbWidth;
        } else if (thumbX > progressRealWidth) {
            left = getPaddingLeft() + progressRealWidth - mThumbWidth / 2;
            right = left + mThumbWidth;
        } else {
            left = (int) ((float) (getPaddingLeft() - mThumbWidth / 2) + thumbX);
            right = left + mThumbWidth;
        }
        top = viewHeight / 2 - thumbHeight / 2;
        bottom = top + thumbHeight;
        copy.set(left, top, right, bottom);
        return copy;
    }

    /**
     * Reads the thumb from the NavSeekBar_thumb styled attribute. Its intrinsic size fixes the
     * thumb width and height, which stay 0 when there is no attrs or no thumb.
     */
    protected void initThumb(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavSeekBar, defStyleAttr, 0);
            this.thumb = a.getDrawable(R.styleable.NavSeekBar_thumb);
            if (thumb != null) {
                mThumbWidth = thumb.getIntrinsicWidth();
                thumbHeight = thumb.getIntrinsicHeight();
            }
            a.recycle();
        }
    }

    public int getProgressRealWidth() {
        return progressRealWidth;
    }

    /**
     * The nav callback runs before the ticks are drawn on every frame. Only items with non-null
     * data get a tick. The tick bottom sits at viewHeight/2 plus half the padded height: height 40
     * with no padding and tick height 4 gives y 36..40. An odd tick width gets one extra pixel on
     * the right, so 5 px spans x-2..x+3. The thumb is drawn last, over the ticks.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.navCallback != null) {
            this.navCallback.onNavSeekBarLayout(this);
        }
        if (this.adapter != null && navVisible) {
            size = adapter.getCount();
            for (int i =0; i< size; i++) {
                if (this.adapter.getItem(i) != null && this.adapter.getItem(i).data != null) {
                    int x = (int) ((float) progressRealWidth * this.adapter.getItem(i).progressRatio + (float)getPaddingLeft());
                    int y = (int) (viewHeight * 0.5f + (viewHeight - getPaddingBottom() - getPaddingTop()) / 2) - tickHeight;
                    tickRect.set(x - tickWidth / 2, y, x + tickWidth / 2 + (tickWidth % 2 == 0 ? 0 : 1), y + tickHeight);
                    canvas.drawRoundRect(tickRect, tickHeight / 2, tickHeight / 2, mPaint);
                }
            }
        }
        if (thumb != null) {
            this.computeThumbBounds(this.thumbBounds);
            this.thumb.setBounds(thumbBounds);
            this.thumb.draw(canvas);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    /**
     * Track width and view height are refreshed only when the size really changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.progressRealWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            viewHeight = getHeight();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onStartTrackingTouch(seekBar);
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.seekBarListener != null) {
            this.seekBarListener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Blocking interception from down to up or cancel keeps a scrolling parent from taking the
     * drag. The nav callback sees every event before SeekBar handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        if (this.navCallback != null) {
            this.navCallback.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


    public void setAdapter(IDWNavAdapter adapter) {
        this.adapter = adapter;
    }

    public void setNavSeekBarCallback(IDWNavSeekBarCallback callback) {
        this.navCallback = callback;
    }

    /**
     * Hides or shows the tick marks; the thumb is still drawn.
     */
    public void setNavVisible(boolean visible) {
        this.navVisible = visible;
        invalidate();
    }

    /**
     * The client listener is kept aside and this bar is registered instead, so the
     * onProgressChanged, onStartTrackingTouch and onStopTrackingTouch overrides relay each event.
     * Passing null stops the relaying, but this bar stays registered.
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        this.seekBarListener = l;
        super.setOnSeekBarChangeListener(this);
    }
}
