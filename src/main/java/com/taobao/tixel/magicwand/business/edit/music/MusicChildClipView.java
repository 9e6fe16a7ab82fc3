/*
 * Draws a music clip's extra content on a timeline child view. Recorded clips (FROM_RECORD) get a
 * rounded bar of a given width, with a waveform taken from a FloatBuffer. Other clips get a
 * full-width bar whose ends turn into semicircles sized by the fade-in and fade-out ratios, plus a
 * waveform from a sample array. A speed label is drawn on top when the speed is not 1.0. setData
 * or setDataWithWidth store the clip and invalidate, and drawExtras reads it on the next draw;
 * initView must have run first because it creates the waveform drawer.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.DefaultChildClipView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

import java.nio.FloatBuffer;

public class MusicChildClipView extends DefaultChildClipView {

    /**
     * Null until data is set, and drawExtras draws nothing while it is null.
     */
    private MusicClip clipData;
    private WaveformDrawer waveformRenderer;
    /**
     * Bar width in pixels for recorded clips; zero or less means the full width between the
     * handles is used.
     */
    private int clipWidth;

    /**
     * Upper bound for the fade arc width. drawExtras takes the min with the current width on each
     * draw without storing it back.
     */
    float maxWidth = ThemeConstants.dimen450Dp;
    /**
     * Reused across draws by the non-recorded branch and the speed label, which reset all four
     * bounds each time.
     */
    RectF rectF = new RectF();
    Path path = new Path();

    public MusicChildClipView(Context context) {
        super(context);
    }

    private void adjustLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView
            .getLayoutParams();
        layoutParams.width = ThemeConstants.dimen18Dp;
        layoutParams.height = ThemeConstants.dimen18Dp;
        mImageView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParamsTitle = (FrameLayout.LayoutParams) titleView
            .getLayoutParams();
        layoutParamsTitle.leftMargin = ThemeConstants.dimen46Dp;
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        waveformRenderer = new WaveformDrawer();
        adjustLayoutParams();
    }

    @Override
    protected void drawExtras(Canvas canvas) {
        if (clipData == null) {
            return;
        }
        if (clipData.getFrom() == MusicClip.FROM_RECORD) {
            int width = clipWidth;
            if (!MusicHelper.copyrightAccepted || clipWidth <= 0) {
                width = getMeasuredWidth() - ViewDimens.handleWidth * 2;
            }
            RectF rectF = new RectF();
            rectF.left = ViewDimens.handleWidth + ThemeConstants.dimen1Dp;
            rectF.right = rectF.left + width;
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight();

            mPaint.setColor(trackColor);
            canvas.drawRoundRect(rectF, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, mPaint);
            FloatBuffer floatBuffer = clipData.getWaveformBuffer();
            // position() is taken as the sample count, and array() needs an array-backed buffer.
            if (floatBuffer != null && floatBuffer.position() > 0) {
                waveformRenderer
                    .drawWaveform(canvas, floatBuffer.array(), floatBuffer.position(), ViewDimens.handleWidth + ThemeConstants.dimen1Dp, width + ViewDimens.handleWidth, getMeasuredHeight());


            }

        } else {
            rectF.left = ViewDimens.handleWidth + ThemeConstants.dimen1Dp;
            rectF.right = getMeasuredWidth() - rectF.left;
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight();

            mPaint.setColor(trackColor);
            path.reset();

            // Fade widths scale from the smaller of the inner width and the field cap. An inner
            // width of 600 with a cap of 450 and a fade-in ratio of 0.2 gives a 90-pixel arc.
            float maxWidth = Math.min(rectF.right - rectF.left,this.maxWidth);
            float fadeInWidth = maxWidth * clipData.getFadeInRatio();
            float fadeOutWidth = maxWidth *clipData.getFadeOutRatio();
            if(clipData.getFadeInRatio() == 0 && clipData.getFadeOutRatio() == 0) {
                canvas.drawRoundRect(rectF, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, mPaint);
            }else {
                // 淡入淡出两端绘制为半圆弧，中间为圆角矩形
                path.addArc(rectF.left, rectF.top, rectF.left + fadeInWidth, rectF.bottom, -270, 180);
                // Each arc is the left or right half of an oval as wide as its fade. The rectangle
                // starts and ends on the ovals' centre lines, so with a fade-in of 90 it begins 45
                // pixels in and joins the arc.
                path.addRoundRect(rectF.left + fadeInWidth / 2, rectF.top,
                        (rectF.right - fadeOutWidth / 2), rectF.bottom,
                        ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, Path.Direction.CW);
                path.addArc(rectF.right - fadeOutWidth, rectF.top, rectF.right, rectF.bottom, 270,
                        180);
                canvas.drawPath(path, mPaint);
            }

            float[] waveformSamples = clipData.getWaveformSamples();
            if (waveformSamples != null && waveformSamples.length > 0) {
                waveformRenderer
                    .drawWaveform(canvas, waveformSamples, ViewDimens.handleWidth + ThemeConstants.dimen1Dp, getMeasuredWidth() - ViewDimens.handleWidth, getMeasuredHeight());
            }

        }

        //倍速标记
        if (Float.compare(clipData.getSpeed(), 1.0f) != 0) {
            // Speed is compared exactly, so any speed other than 1.0 shows a dark badge. For a
            // speed of 1.5 the badge text is the R.string.routine text followed by 1.5x.
            rectF.left = ViewDimens.handleWidth;
            rectF.right = ThemeConstants.dimen72Dp;
            rectF.top = 0;
            rectF.bottom = ThemeConstants.dp12;

            mPaint.setColor(ThemeConstants.color4C000000);
            canvas.drawRoundRect(rectF, ThemeConstants.smallCornerRadius, ThemeConstants.smallCornerRadius, mPaint);
            mPaint.setColor(0xffffffff);
            mPaint.setTextSize(ThemeConstants.dimen10Dp);
            canvas.drawText(ResourceUtils.getString(R.string.routine) + " " + clipData.getSpeed() + "x",
                ViewDimens.handleWidth + ThemeConstants.dp5, ThemeConstants.dimen10Dp, mPaint);
        }
    }

    /**
     * Keeps the previous clipWidth.
     */
    public void setData(MusicClip clipData) {
        this.clipData = clipData;
        invalidate();
    }

    public void setDataWithWidth(MusicClip clipData, int clipWidth) {
        this.clipWidth = clipWidth;
        this.clipData = clipData;
        invalidate();
    }
}
