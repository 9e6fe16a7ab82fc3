/*
 * Paints a rounded, filled background between the clip's handles and shows a single-line title or
 * an image on top of it. setTrackTitle and loadGif each show their own child and hide the other
 * one. setImageResource shows the image but leaves the title as it is. Both children start hidden,
 * so nothing appears until one of these setters runs. initView builds the children and the paint
 * that drawBackground reads on every frame.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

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
import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

/**
 * Description: 新增入屏的小片段view
 */
public class DefaultChildClipView extends AbsChildClipView {


    protected TextView titleView;
    protected ImageView mImageView;
    protected Paint mPaint;
    /**
     * Fill color for the background, black until setColor changes it.
     */
    protected int color = Color.BLACK;
    /**
     * A single rectangle reused on every draw, so onDraw allocates nothing.
     */
    private RectF mRect = new RectF();

    public DefaultChildClipView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean isGestureDriven() {
        return true;
    }

    @Override
    public void initView() {
        // The base setup runs first. The title is then added before the image, so the image is
        // drawn above the title.
        super.initView();
        initTitle();
        initImage();
        // drawBackground uses mPaint, so it must exist before the first draw.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

    }

    public void initImage(){
        mImageView= new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(UiStyles.dp30, UiStyles.dp30);
        lp.leftMargin = UiStyles.dp24;
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(mImageView, lp);
        // Stays hidden until setImageResource or loadGif shows it.
        mImageView.setVisibility(GONE);
    }

    private void initTitle() {
        titleView = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 12);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Equal margins on both sides keep the title clear of the handles.
        lp.leftMargin = lp.rightMargin = UiStyles.dimen22dp;
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(titleView, lp);
        titleView.setVisibility(GONE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw, so the background sits below everything else this view
        // draws.
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        // Inset by the handle width plus 1dp on each side, which leaves the handle areas unfilled.
        // With a width of 340, handleWidth 20 and 1dp = 2, the rect runs from 22 to 318.
        mRect.left = EditorDimens.handleWidth + UiStyles.dimen1dp;
        mRect.right = getMeasuredWidth() - mRect.left;
        mRect.top = 0;
        mRect.bottom = getMeasuredHeight();
        mPaint.setColor(color);
        canvas.drawRoundRect(mRect, UiStyles.dimen4dp, UiStyles.dimen4dp, mPaint);
    }

    public void setColor(int color) {

        this.color = color;
        invalidate();
    }

    public void setImageResource(int icon){
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageResource(icon);
    }

    public void setTrackTitle(String title) {
        // Line breaks are removed so the single-line title shows the whole text on one line.
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "");
        }
        titleView.setVisibility(VISIBLE);
        mImageView.setVisibility(GONE);
        titleView.setText(title);
    }

    public void loadGif(String url){
        // A null or empty URL returns before any visibility change, so the current title or image
        // stays as it is.
        if (TextUtils.isEmpty(url)) return;
        mImageView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        // The same rounded-corner transform is applied to still bitmaps and, through
        // GifDrawableTransformation, to each frame of an animated GIF.
        RoundedCorners cropCircleWithBorderTransformation = new RoundedCorners(
                UiStyles.dimen3dp);
        RequestOptions options =
                new RequestOptions().transform(cropCircleWithBorderTransformation)
                        .transform(GifDrawable.class, new GifDrawableTransformation(cropCircleWithBorderTransformation));
        Glide.with(getContext())
                .load(url)
                .apply(options)
                .into(mImageView);

    }
}
