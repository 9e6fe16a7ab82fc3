/*
 * Abstract thumbnail track view that paints a rounded background and then each clip of every track
 * group as a rounded bar placed by its times relative to totalDurationUs. setData stores the
 * groups and the total duration and triggers a redraw. A tap released before the long-press
 * timeout reports the tapped fraction of the width to the TrackTouchListener.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.word.WordTextData;

import java.util.List;

/**
 * 缩略轨基类
 */
public abstract class AbsChildTrackMinView<T extends BaseTrackInfo> extends FrameLayout {
    protected Paint mPaint;
    protected RectF mRectF;
    private Paint mTextPaint;
    private int textHeight;
    protected List<T> clipGroups; //数据
    protected long totalDurationUs; //轨道总时长
    private TrackTouchListener touchListener;
    private long pressTime;

    public AbsChildTrackMinView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(UiStyles.dp12);
        mTextPaint.setAntiAlias(true);

        Rect rect = new Rect();
        // Text height is measured once from a digit sample, so labels can be centred vertically
        // without measuring each string.
        mTextPaint.getTextBounds("8888", 0, 4, rect);
        textHeight = rect.height();
    }

    protected void setData(long totalDurationUs, List<T> clipGroups) {
        this.totalDurationUs = totalDurationUs;
        this.clipGroups = clipGroups;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画背景色
         * */
        mPaint.setColor(UiStyles.colorHex1E1E1E);
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), UiStyles.dp5, UiStyles.dp5, mPaint);

        // With no data only the background is drawn.
        if (clipGroups == null || clipGroups.isEmpty()) return;

        int width = getMeasuredWidth();
        for (T group : clipGroups) {
            for (BaseClip clip : (List<BaseClip>) group.getClipList()) {
                //画圆角矩形
                mPaint.setColor(ClipStyleResolver.resolveColor(clip));

                // Start and end become fractions of the total duration; with start 2 s, end 4 s,
                // total 10 s and width 500 the bar spans 100 to 200 px, and an end beyond the
                // total is clamped to the right edge.
                float left = 1f * clip.getStartTimeUs() / totalDurationUs;
                float right = 1f * clip.getEndTimeUs() / totalDurationUs;
                if (right > 1f) right = 1f;
                mRectF.left = width * left;
                mRectF.right = width * right;
                mRectF.bottom = getMeasuredHeight();

                canvas.save();
                // The clip rectangle ends at the start plus the duration, so the label cannot draw
                // past the bar; save and restore limit the clip to this one bar.
                float rectRight = mRectF.left + clip.getDurationUs() * getMeasuredWidth() / totalDurationUs;
                canvas.clipRect(mRectF.left, mRectF.top, rectRight, mRectF.bottom);
                canvas.drawRoundRect(mRectF, UiStyles.dimen4dp, UiStyles.dimen4dp, mPaint);

                //画文字
                String text;
                // Clip type 8 is cast to WordTextData to label it with its text; other types use
                // the source id, and types 4 and 16 draw no label.
                if (clip.getClipType() == 8) {
                    text = ((WordTextData) clip).getText();
                } else {
                    text = clip.getSourceId();
                }
                if (!TextUtils.isEmpty(text)
                        && clip.getClipType() != 4
                        && clip.getClipType() != 16) {
                    canvas.drawText(text, left * getMeasuredWidth() + UiStyles.dp5, getMeasuredHeight() / 2 + textHeight / 2, mTextPaint);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // Releases at or beyond the long-press timeout are not taken as taps; x 150 on a
                // 600 px width reports 0.25.
                if (System.currentTimeMillis() - pressTime < ViewConfiguration.getLongPressTimeout()) {
                    //onClick
                    if (touchListener != null) {
                        //百分比
                        touchListener.onViewClick(1f * event.getX()/getMeasuredWidth());
                    }
                }
                break;
            default:
                break;
        }

        // Returning true for every event keeps ACTION_UP coming to this view after ACTION_DOWN.
        return true;
    }

    public void setOnTouchEventListener(TrackTouchListener listener) {
        this.touchListener = listener;
    }

    public interface TrackTouchListener {
        /**
         *  百分比
         * @param percentage
         */
        void onViewClick(float percentage);
    }
}
