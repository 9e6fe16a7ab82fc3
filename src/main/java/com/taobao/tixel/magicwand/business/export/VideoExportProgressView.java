/*
 * Shows an export preview image under a half-transparent black mask, with a white vertical divider
 * and a percentage label. All three overlays move right by the same amount as progress rises, so
 * the uncovered part of the image grows from the left. The image slot is 200dp wide with a
 * portrait 16:9 height and a 30dp inset on each side. updateProgress repositions the overlays
 * through their left margins, and updateImageView loads a new picture into the slot.
 */
package com.taobao.tixel.magicwand.business.export;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class VideoExportProgressView extends FrameLayout {
    public static final int IMAGE_WIDTH = UIConst.dp200;
    public static final int IMAGE_SIZE_MARGIN = UIConst.dp30;
    public static final int IMAGE_TOP_MARGIN = UIConst.dp28;
    public static final int IMAGE_BOTTOM_MARGIN = UIConst.dp12;

    public ImageView mImageView;
    public View mDivider;
    public View mMaskView;
    public TextView mProgressText;

    public VideoExportProgressView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        initImageView();
        initMask();
        initDivider();
        initProgressText();
    }

    public final void initImageView() {
        mImageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH * 16 / 9);
        layoutParams.topMargin = IMAGE_TOP_MARGIN;
        layoutParams.bottomMargin = IMAGE_BOTTOM_MARGIN;
        layoutParams.leftMargin = layoutParams.rightMargin = IMAGE_SIZE_MARGIN;
        addView(mImageView, layoutParams);
    }

    /**
     * Uses the same box as the image, so at 0% the whole picture is dimmed.
     */
    public final void initMask() {
        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(UIConst.percent_50_black);
        LayoutParams layoutParams = new LayoutParams(IMAGE_WIDTH, IMAGE_WIDTH * 16 / 9);
        layoutParams.topMargin = IMAGE_TOP_MARGIN;
        layoutParams.bottomMargin = IMAGE_BOTTOM_MARGIN;
        layoutParams.leftMargin = layoutParams.rightMargin = IMAGE_SIZE_MARGIN;
        addView(mMaskView, layoutParams);
    }

    public final void initDivider() {
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.WHITE);
        // Starts 16dp down and is taller than the image by twice the 12dp bottom margin, so it
        // sticks out 12dp above and 12dp below the 28dp-offset picture.
        LayoutParams layoutParams = new LayoutParams(UIConst.dp2, IMAGE_WIDTH * 16 / 9 + IMAGE_BOTTOM_MARGIN * 2);
        layoutParams.topMargin = UIConst.dp16;
        layoutParams.leftMargin = IMAGE_SIZE_MARGIN;
        addView(mDivider, layoutParams);
    }

    public final void initProgressText() {
        mProgressText = new TextView(getContext());
        mProgressText.setTextSize(12);
        mProgressText.setTextColor(Color.WHITE);
        mProgressText.setText("0%");
        mProgressText.setGravity(Gravity.CENTER);
        // A 30dp-wide label placed 15dp from the left is centred on x = 30dp, where the divider
        // starts, and both shift by the same offset.
        LayoutParams layoutParams = new LayoutParams(UIConst.dp30, -2);
        layoutParams.leftMargin = UIConst.dp15;
        addView(mProgressText, layoutParams);
    }

    /**
     * The offset is truncated integer math, IMAGE_WIDTH * progress / 100, so 50 moves each overlay
     * half the image width. Progress is not clamped, so values outside 0 to 100 push the overlays
     * off the image.
     */
    public void updateProgress(int progress) {
        LayoutParams layoutParams = (LayoutParams) mMaskView.getLayoutParams();
        layoutParams.leftMargin = IMAGE_SIZE_MARGIN + IMAGE_WIDTH * progress / 100;
        mMaskView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) mDivider.getLayoutParams();
        layoutParams.leftMargin = IMAGE_SIZE_MARGIN + IMAGE_WIDTH * progress / 100;
        mDivider.setLayoutParams(layoutParams);


        layoutParams = (LayoutParams) mProgressText.getLayoutParams();
        layoutParams.leftMargin = UIConst.dp15 + IMAGE_WIDTH * progress / 100;
        mProgressText.setText(progress + "%");
        mProgressText.setLayoutParams(layoutParams);
    }

    public void updateImageView(String path) {
        Glide.with(getContext()).load(path).into(mImageView);
    }
}
