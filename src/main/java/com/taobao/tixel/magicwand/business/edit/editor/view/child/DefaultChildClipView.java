/*
 * Draws a clip as a rounded, track-coloured bar between its side handles, with either a
 * single-line title or a small image on top. Subclasses can paint extra content through
 * drawExtras. The title and image are created in initView, start hidden and are meant to be shown
 * one at a time. setTrackTitle hides the image and loadImageUrl hides the title, while
 * setImageResource and showImage reveal the image without touching the title.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class DefaultChildClipView extends AbsChildClipView {

    /**
     * Opaque black until setColor is called.
     */
    protected int trackColor = 0xff000000;
    /**
     * These views and the paint are assigned in initView and have no initializer; in Java, a field
     * initializer runs after the superclass constructor and would overwrite anything set during
     * it.
     */
    protected ImageView mImageView;
    protected TextView titleView;
    protected Paint mPaint;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private RectF mRect = new RectF();

    public DefaultChildClipView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isGestureEnabled() {
        return true;
    }

    private void drawBackground(Canvas canvas) {

        // Inset by a handle plus dimen1Dp on each side so the bar sits between the handles, at
        // full height.
        mRect.left = ViewDimens.handleWidth + ThemeConstants.dimen1Dp;
        mRect.right = getMeasuredWidth() - mRect.left;
        mRect.top = 0;
        mRect.bottom = getMeasuredHeight();

        mPaint.setColor(trackColor);
        canvas.drawRoundRect(mRect, ThemeConstants.dimen4Dp, ThemeConstants.dimen4Dp, mPaint);
    }

    /**
     * Hook for subclasses, called after the background and before the base class draws, so its
     * output lands between the two.
     */
    protected void drawExtras(Canvas canvas) {
    }

    /**
     * 初始化图片视图
     */
    public void initImageView() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dp30, ThemeConstants.dp30);
        layoutParams.leftMargin = ThemeConstants.dp24;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(mImageView, layoutParams);
        mImageView.setVisibility(GONE); // 默认全部要GONE
    }

    private void initTitleView() {
        titleView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same dimen22Dp inset is applied on both sides of the title.
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dimen22Dp;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, layoutParams);
        // 标题默认隐藏
        titleView.setVisibility(GONE);
    }

    @Override
    public void initView() {
        super.initView();
        initTitleView();
        // The title is added before the image, so the image draws over it if both are ever
        // visible.
        initImageView();
        // An anti-aliased fill so the rounded corners are smooth.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawExtras(canvas);
        // The base drawing comes last, over the bar and the extras.
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.trackColor = color;
        // invalidate makes the next onDraw use the new colour.
        invalidate();
    }

    public void setImageResource(int iconId) {
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageResource(iconId);
    }

    public void setTrackTitle(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Newlines are removed so the text stays on one line; a null or empty name skips the
            // replace and is set as is.
            name = name.replace("\n", "");
        }
        titleView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);

        titleView.setText(name);
    }

    public void loadImageUrl(String url) {
        // A null or empty url returns early, leaving the visibility of both views unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        // The same rounded-corner transform applies to static bitmaps and, through
        // GifDrawableTransformation, to animated GIF frames.
        final RoundedCorners layersTransformation = new RoundedCorners(ThemeConstants.dimen3Dp);
        RequestOptions layerGlideOptions = new RequestOptions().transform(layersTransformation)
                .transform(GifDrawable.class, new GifDrawableTransformation(layersTransformation));

        Glide.with(getContext())
                .load(url)
                .apply(layerGlideOptions)
                .into(mImageView);
    }

    public void showImage() {
        mImageView.setVisibility(VISIBLE);
    }
}
