/*
 * Draws per-clip badges over the thumbnail track: a top badge for every clip showing its filter
 * name, any non-1x speed and a mute icon, and a bottom badge with the duration for selected clips.
 * Each clip's start maps to x as startUs * measuredWidth / duration, and each badge is clipped to
 * end 4 dp before the clip's own right edge. setClipData stores the data and requests a redraw.
 * onDraw draws every title first and then the selected duration badges, saving and restoring the
 * canvas around each one because the draw methods change its clip.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;

import java.util.List;

public class ThumbCoverView extends View {
    private RectF rectF = new RectF();
    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    private long duration;
    private List<Clip> clips;
    /**
     * Decoded once in the constructor and shared by every muted clip's badge.
     */
    private Bitmap mBitmap;

    public ThumbCoverView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(ThemeConstants.dp12);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_close_sound_white);// 静音
    }

    private void drawClip(Canvas canvas, Clip clip) {
        if (duration <= 0) {
            return;
        }

        // Converts microseconds to milliseconds for the formatter.
        String durstr = TimeUtils2.formatDuration(clip.getDurationUs() / 1000L);
        // calculate time text width and height
        mPaint.getTextBounds(durstr, 0, durstr.length(), mRect);
        // For example, a clip starting at 2,000,000 us of 10,000,000 us on a 1000 px view gives
        // left = 200 px + 4 dp.
        int left = (int) ((clip.getStartTimeUs()) * getMeasuredWidth() / duration) + ThemeConstants.dimen4Dp;
        rectF.set(left, getMeasuredHeight() - mRect.height() - ThemeConstants.dp8, mRect.width() + left + ThemeConstants.dimen4Dp, getMeasuredHeight() - ThemeConstants.dimen4Dp);

        float right = left + (clip.getDurationUs()) * getMeasuredWidth() / duration - ThemeConstants.dimen4Dp;
        // Narrows the canvas clip so a badge wider than a short clip is cropped; onDraw's save and
        // restore keep this from affecting later clips.
        canvas.clipRect(rectF.left, rectF.top, right, rectF.bottom);
        mPaint.setColor(ThemeConstants.color7F000000);
        canvas.drawRoundRect(rectF, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(durstr, left + ThemeConstants.dp2, getMeasuredHeight() - ThemeConstants.dimen6Dp, mPaint);
    }


    private void drawClipTitle(Canvas canvas, VideoClip clip) {
        String text = "";
        if (clip.getFilter() != null
                && clip.getFilter().mMaterialDetail != null) {
            text = clip.getFilter().mMaterialDetail.getName();
        }
        // Uses an exact float comparison, so any speed other than exactly 1.0 adds the speed
        // label.
        if (Float.compare(clip.getSpeed(), 1.0f) != 0) {
            String speed = ResourceUtils.getString(R.string.routine);
            if ((!TextUtils.isEmpty(text))) {
                text += " ";
            }
            text += speed + " " + clip.getSpeed() + "x";
        }

        // Nothing is drawn for a clip with no text and audible volume; a muted clip with no text
        // still gets an icon-only badge.
        if (TextUtils.isEmpty(text) && clip.getVolume() > 0) {
            return;
        }

        if (duration <= 0) return;

        // startX
        int left = (int) (clip.getStartTimeUs() * getMeasuredWidth() / duration) + ThemeConstants.dimen4Dp;
        // Starts with 4 dp of left padding, then grows by the text width and the icon width where
        // they apply.
        int right = ThemeConstants.dimen4Dp + left;

        if (!TextUtils.isEmpty(text)) {
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            right += mRect.width() + ThemeConstants.dimen4Dp;
        }

        if (clip.getVolume() <= 0) {
            right += mBitmap.getWidth() + ThemeConstants.dp2;
        }

        rectF.set(left, ThemeConstants.dimen4Dp, right, ThemeConstants.dp20);

        float clearRight = left + (clip.getDurationUs()) * getMeasuredWidth() / duration - ThemeConstants.dimen4Dp;
        canvas.clipRect(rectF.left, rectF.top, clearRight, rectF.bottom);

        mPaint.setColor(ThemeConstants.color7F000000);
        canvas.drawRoundRect(rectF, ThemeConstants.dimen3Dp, ThemeConstants.dimen3Dp, mPaint);
        mPaint.setColor(Color.WHITE);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, left + ThemeConstants.dimen4Dp, mRect.height() + ThemeConstants.dp5, mPaint);
        }

        if (clip.getVolume() <= 0) {
            mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            // Places the icon at the badge's right end, inset by dp2.
            rectF.set(right - mBitmap.getWidth() - ThemeConstants.dp2, ThemeConstants.dimen4Dp, right - ThemeConstants.dp2, ThemeConstants.dimen4Dp + mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mRect, rectF, mPaint);
        }
    }

    public void setClipData(long totalDurationUs, List<Clip> data) {
        duration = totalDurationUs;
        clips = data;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clips == null || clips.isEmpty()) return;
        for (Clip clip : clips) { // only the title
            canvas.save();
            // Every clip in the list must be a VideoClip, or this cast throws ClassCastException.
            drawClipTitle(canvas, (VideoClip) clip);
            canvas.restore();
        }
        for (Clip clip : clips) { // only selected clip use gray cover
            if (clip.isSelected()) {//选中Clip使用遮罩
                canvas.save();
                drawClip(canvas, clip);
                canvas.restore();
            }
        }
    }
}
