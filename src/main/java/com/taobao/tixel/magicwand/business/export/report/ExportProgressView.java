/*
 * Builds a full-screen export progress screen: a title, the cover image fitted to the project's
 * aspect ratio, a hint below the cover, an overlay line view and a hidden rotating tip panel.
 * mRectF, the cover rectangle, is computed first because the cover, the hint, the tip and
 * ProgressLineView all place themselves from it. updateProgress stores a 0–1 fraction in mPercent
 * and redraws the overlay. ProgressLineView reads mPercent, mRectF and the shared paints directly.
 */
package com.taobao.tixel.magicwand.business.export.report;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.util.drawable.ScreenUtils;

class ExportProgressView extends FrameLayout {

    /**
     * Fraction from 0 to 1, not a percent. updateProgress divides its argument by 100.
     */
    float mPercent = 0;

    /**
     * Cover rectangle in this view's pixel coordinates. ProgressLineView draws the marker, the
     * shade and the label against it.
     */
    RectF mRectF;

    /**
     * The paints are created here, but ProgressLineView sets their color, style and size on every
     * draw.
     */
    Paint mLinePaint;
    Paint fillPaint;
    Paint mTextPaint;
    Rect textBounds;
    private ImageView coverImage;
    private View progressLine;
    private PublishTipView tipView;

    ExportProgressView(@NonNull Context context) {
        this(context, null);
    }

    ExportProgressView(@NonNull Context context, RectF rect) {
        super(context);
        setWillNotDraw(false);
        mRectF = rect;
        // initRect must run before initView and initTip, because both position children from
        // mRectF.
        if (mRectF == null) {
            initRect();
        }

        mLinePaint = new Paint();
        fillPaint = new Paint();
        mTextPaint = new Paint();
        textBounds = new Rect();

        initView();
        initTip();
    }

    private void initCover() {
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams params = new LayoutParams((int) mRectF.width(), (int) mRectF.height());
        params.topMargin = (int) mRectF.top;
        params.leftMargin = (int) mRectF.left;
        addView(coverImage, params);
    }

    private void initProgressLine() {
        // Fills the whole view so it can draw the label above the cover and the line past both
        // edges.
        progressLine = new ProgressLineView(this, getContext());
        addView(progressLine, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // Fits the cover rectangle to the project's aspect ratio, centered horizontally.
    private void initRect() {
        // For example, with a 0.5625 ratio and 1600 px of available height, the width is 900. On a
        // 1080 px screen the left edge is (1080-900)>>1 = 90. A ratio of 1 or more instead fixes
        // the width at the screen minus 25dp per side and derives the height, so 1000 px at 1.7778
        // gives 562.
        float videoRatio = AspectRatioHelper.indexToRatio(ProjectParams.getRatioType());
        mRectF = new RectF();
        if (videoRatio < 1) {
            int width;
            int height = ThemeConstants.screenHeight - ThemeConstants.dimen80Dp - ThemeConstants.dimen250Dp;
            mRectF.top = ThemeConstants.dimen80Dp;
            mRectF.bottom = mRectF.top + height;

            width = (int) (height * videoRatio);
            mRectF.left = (ThemeConstants.screenWidth - width) >> 1;
            mRectF.right = mRectF.left + width;
        } else {
            int width = ThemeConstants.screenWidth - 2 * ThemeConstants.dimen25Dp;
            int height = (int) (width / videoRatio);

            mRectF.left = (ThemeConstants.screenWidth - width) >> 1;
            mRectF.right = mRectF.left + width;
            mRectF.top = ThemeConstants.dimen80Dp;
            mRectF.bottom = mRectF.top + height;
        }
    }

    private void initTitles() {
        TextView title = ViewFactory.createTextView(getContext(), ThemeConstants.colorC2DCFF, 18);
        title.setText(R.string.video_export_progress_title);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen10Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(title, params);

        TextView content = ViewFactory.createTextView(getContext(), ThemeConstants.color7A7F95, 14);
        content.setText(R.string.video_export_progress_hint);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts the hint 30dp below the cover's bottom edge.
        params.topMargin = (int) (mRectF.bottom + ThemeConstants.dp30);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(content, params);
    }

    private void initTip() {
        // Room left below the cover after reserving 60dp and the tip's own 100dp height. The
        // bottom margin is 50dp unless less room than that remains.
        int spaceHeight = (int) (ScreenUtils.getScreenHeight() - mRectF.bottom - ThemeConstants.dp60 - ThemeConstants.dimen100Dp);
        int bottom = Math.min(ThemeConstants.dimen50Dp, spaceHeight);
        tipView = new PublishTipView(getContext());

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen100Dp);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = ThemeConstants.dp30;
        params.bottomMargin = bottom;
        addView(tipView, params);
        // Stays hidden until showTip. The presenter calls showTip only when the user has a role.
        tipView.setVisibility(GONE);
    }

    private void initView() {
        setBackgroundColor(ThemeConstants.color0F0F0F);

        initTitles();

        initCover();

        initProgressLine();

        // On Android, even a null listener makes the view clickable, so taps on the overlay are
        // consumed and do not reach the views beneath it.
        setOnClickListener(null);
    }

    public void showTip() {
        tipView.setVisibility(VISIBLE);
    }

    /**
     * Takes a percent, so 45 is stored as 0.45. Only the line view is invalidated, because it is
     * what reads mPercent.
     */
    public void updateProgress(float percent) {
        mPercent = percent / 100;

        progressLine.invalidate();
    }

    public void setCover(String coverPath) {
        // Bypasses both the memory and disk caches, so each call decodes the file at coverPath
        // afresh.
        Glide.with(coverImage)
                .load(coverPath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(coverImage);
    }
}
