/*
 * Timeline clip view that draws an audio clip's body and waveform, and adds a speed badge when the
 * speed is not exactly 1. It calls the parent's onDraw last. Clips whose getFrom is FROM_RECORD
 * get a rounded rectangle and a FloatBuffer waveform. Other clips get a body whose ends become
 * half-ellipses sized by the fade ratios, and a float-array waveform. Nothing is drawn until
 * setClip or setClipWithType supplies a clip.
 */
package com.taobao.tixel.pibusiness.edit.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens;
import com.taobao.tixel.pibusiness.edit.editor.view.child.DefaultChildClipView;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;

import java.nio.FloatBuffer;

public class MusicChildClipView extends DefaultChildClipView {
    private WaveformRenderer waveRenderer;
    private AudioClip clip;
    private int clipType;


    public MusicChildClipView(Context context) {
        super(context);
    }

    /**
     * Upper bound for the width of the fade arcs. onDraw takes the min with the clip width on each
     * draw without storing it back.
     */
    float maxRadius = UiStyles.dimen450dp;

    /**
     * Shared scratch rectangle: onDraw fills it for the clip body and then again for the speed
     * badge.
     */
    RectF clipRect = new RectF();

    Path path = new Path();

    /**
     * Sizes mImageView to 18dp square and sets the title's left margin to 46dp. It runs from
     * initView after super.initView().
     */
    private void layoutImage() {
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageLayoutParams.width = UiStyles.dimen18dp;
        imageLayoutParams.height = UiStyles.dimen18dp;
        mImageView.setLayoutParams(imageLayoutParams);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.leftMargin = UiStyles.dimen46dp;
    }

    /**
     * A no-op, because onDraw paints the clip's own body shape.
     */
    @Override
    protected void drawBackground(Canvas canvas) {
    }

    public void setClip(AudioClip clip) {
        this.clip = clip;
        invalidate();
    }

    public void setClipWithType(AudioClip clip, int clipType) {
        this.clipType = clipType;
        this.clip = clip;
        invalidate();
    }

    @Override
    protected boolean isGestureDriven() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        waveRenderer = new WaveformRenderer();
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no clip, this returns before super.onDraw, so the parent draws nothing either.
        if (clip == null) {
            return;
        }

        if(clip.getFrom()== AudioClip.FROM_RECORD){
            // Example with width 300, handleWidth 20 and 1dp = 1: waveWidth is 260, the rectangle
            // spans 21 to 281, and the waveform spans 21 to 280.
            int waveWidth = getMeasuredWidth() - EditorDimens.handleWidth * 2;
            RectF rectF = new RectF();
            rectF.left = EditorDimens.handleWidth + UiStyles.dimen1dp;
            rectF.right = rectF.left + waveWidth;
            rectF.top = 0;
            rectF.bottom = getMeasuredHeight();
            mPaint.setColor(color);
            canvas.drawRoundRect(rectF, UiStyles.dimen4dp, UiStyles.dimen4dp, mPaint);

            FloatBuffer buffer = clip.getWaveformBuffer();
            // Only the filled part of the buffer, up to position(), is drawn. A null or empty
            // buffer leaves just the rectangle. array() requires an array-backed buffer.
            if (buffer !=null && buffer.position() > 0){
                waveRenderer.drawWaveform(canvas, buffer.array(), buffer.position(), EditorDimens.handleWidth + UiStyles.dimen1dp, EditorDimens.handleWidth + waveWidth, getMeasuredHeight());
            }
        } else {
            clipRect.left = EditorDimens.handleWidth + UiStyles.dimen1dp;
            // Symmetric inset: with width 300, handleWidth 20 and 1dp = 1, the body spans 21 to
            // 279.
            clipRect.right = getMeasuredWidth() - clipRect.left;
            clipRect.top = 0;
            clipRect.bottom = getMeasuredHeight();

            mPaint.setColor(color);
            // The path is reset on every draw so that shapes from earlier frames do not pile up.
            path.reset();
            // The fade width is capped by both the body width and the maxRadius field. Example: a
            // 258-wide body with maxRadius 450 gives 258, and a fade-in ratio of 0.2 makes the
            // left arc 51.6 wide.
            float maxRadius = Math.min(clipRect.right - clipRect.left, this.maxRadius);
            float radiusIn = maxRadius * clip.getFadeInRatio();
            float radiusOut = maxRadius * clip.getFadeOutRatio();

            // This is an exact float test, so the plain rounded rectangle is used only when both
            // ratios are exactly 0.
            if(clip.getFadeInRatio() == 0f && clip.getFadeOutRatio() == 0f) {
                canvas.drawRoundRect(clipRect, UiStyles.dimen4dp, UiStyles.dimen4dp, mPaint);

            } else {
                // A start of -270 (equal to 90, the bottom) with a clockwise sweep of 180 traces
                // the left half of an ellipse radiusIn wide. The body starts at that ellipse's
                // centre, radiusIn/2 in, so the two join.
                path.addArc(clipRect.left, clipRect.top, clipRect.left + radiusIn, clipRect.bottom, -270, 180);
                path.addRoundRect( clipRect.left + radiusIn/2, clipRect.top, clipRect.right - radiusOut/2, clipRect.bottom, UiStyles.dimen4dp, UiStyles.dimen4dp, Path.Direction.CW);
                // A start of 270 (the top) with a clockwise sweep of 180 traces the right half of
                // an ellipse radiusOut wide, which meets the body at right - radiusOut/2.
                path.addArc(clipRect.right - radiusOut, clipRect.top, clipRect.right , clipRect.bottom, 270, 180);
                canvas.drawPath(path, mPaint);
            }

            float[] waveform = clip.getWaveform();

            if (waveform != null && waveform.length>0){
                waveRenderer.drawWaveform(canvas, waveform, EditorDimens.handleWidth + UiStyles.dimen1dp, getMeasuredWidth() - EditorDimens.handleWidth , getMeasuredHeight());
            }
        }

        // The badge appears for any speed not exactly 1. clipRect is overwritten here, so the body
        // bounds are no longer held after this point.
        if (Float.compare(clip.getSpeed(), 1f) != 0){
            clipRect.left = EditorDimens.handleWidth;
            clipRect.right = UiStyles.dimen72dp;
            clipRect.top = 0;
            clipRect.bottom = UiStyles.dp12;
            mPaint.setColor(UiStyles.colorHex4C000000);
            canvas.drawRoundRect(clipRect, UiStyles.dimen3dp, UiStyles.dimen3dp, mPaint);

            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(UiStyles.dimen10dp);
            // The label is the routine string, a space, the speed and "x". Speed 2 prints as
            // "2.0x" because float concatenation keeps the decimal.
            canvas.drawText(  ResourceUtils.getString(AppResources.StringRes2.routine) +  " " + clip.getSpeed() + "x", EditorDimens.handleWidth + UiStyles.dp5, UiStyles.dimen10dp, mPaint);
        }

        // Called after all of this view's drawing, so anything the parent draws lands on top.
        super.onDraw(canvas);
    }
}
