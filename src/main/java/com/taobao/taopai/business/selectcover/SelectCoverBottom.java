/*
 * Draws a strip of ten video thumbnails across the screen width, with a bordered copy of one
 * thumbnail laid over it for picking a cover frame. Thumbnails arrive through updateThumbnail, and
 * the first one also reveals the overlay. A touch either drags the overlay or, on a tap, jumps it
 * to the touch point. Each move copies the thumbnail under the overlay's center into it and
 * reports a position fraction to the callback.
 */
package com.taobao.taopai.business.selectcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.taopai.base.TaopaiApplication;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.taopai.ui.UIConst;
import com.taobao.taopai.utils.TPViewUtil;

class SelectCoverBottom extends FrameLayout {

    public static final int THUMBNAIL_COUNT = 10;

    /**
     * Computed once at class load from the portrait screen width, e.g. 1080 / 10 = 108; integer
     * division can leave a few pixels unused at the right.
     */
    public static final int THUMBNAIL_SIZE = TPViewUtil.getPortraitScreenWidth(TaopaiApplication.getContext()) / THUMBNAIL_COUNT;

    private final ISelectCoverBottomCallBack mCallBack;

    private final ImageView[] mImageViewArray = new ImageView[THUMBNAIL_COUNT];

    private boolean mIsDrag = false;

    // 记录当前选中的封面图片
    private RoundedImageView mSelectedImage;
    // 点击的x
    private int mDownX;
    // 按下时选中图的x
    private int mSelectedImageX;
    SelectCoverBottom(@NonNull Context context, ISelectCoverBottomCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        initView();
    }

    private ImageView createThumbnail() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 获取最终的x坐标
     */
    private int getUpdateX(int x) {
        // Moves the overlay by the finger's offset since ACTION_DOWN, clamped to
        // 0..width-THUMBNAIL_SIZE. With width 1080, size 108, overlay at 450 and press at 500, a
        // finger at 700 gives 650, and a finger at 1200 clamps to 972.
        int changeInX = x - mDownX;
        int updateX = mSelectedImageX + changeInX;

        if (updateX < 0) {
            updateX = 0;
        } else if (updateX > TPViewUtil.getPortraitScreenWidth(getContext()) - THUMBNAIL_SIZE) {
            updateX = TPViewUtil.getPortraitScreenWidth(getContext()) - THUMBNAIL_SIZE;
        }

        return updateX;
    }

    private void initSelectedImage() {
        mSelectedImage = new RoundedImageView(getContext());
        mSelectedImage.setOval(false);
        mSelectedImage.setBorderColor(Color.WHITE);
        mSelectedImage.setBorderWidth((float) UIConst.dp2);
        mSelectedImage.setCornerRadius(UIConst.dp2);
        mSelectedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSelectedImage.setVisibility(GONE);
        addView(mSelectedImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    private void initThumbnailList() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            mImageViewArray[i] = createThumbnail();
            layout.addView(mImageViewArray[i], THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        }
    }

    private void initView() {
        initThumbnailList();
        initSelectedImage();
    }

    /**
     * 更新视图
     */
    private void update(int x) {
        mSelectedImage.setX(x);
        updateSelectedImage(x);
        mCallBack.onDragUpdate(getSelectPercent());
    }

    /**
     * 根据当前选中封面位置 更新预览大图
     */
    private void updateSelectedImage(int x) {
        // 计算对应的缩略图下标
        int index = (x + THUMBNAIL_SIZE / 2) / THUMBNAIL_SIZE;

        // The index rounds the overlay's center to the nearest cell, e.g. x 150 gives (150 + 54) /
        // 108 = 1. A cell whose bitmap has not arrived yet shows black.
        if (mImageViewArray[index].getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = ((BitmapDrawable) mImageViewArray[index].getDrawable());
            mSelectedImage.setImageBitmap(drawable.getBitmap());
        } else {
            mSelectedImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /**
     * Maps x to 0..0.9 rather than 0..1: the clamped maximum gives 0.9, the start time of the last
     * thumbnail, which SelectCoverHelper places at 9/10 of the duration.
     */
    float getSelectPercent() {
        //设计上只能从 0 到（总长-cell）
        return mSelectedImage.getX() * 0.9f / (TPViewUtil.getPortraitScreenWidth(TaopaiApplication.getContext()) - THUMBNAIL_SIZE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //点击的x
                mDownX = (int) event.getX();
                //记录点下后的x
                mSelectedImageX = (int) mSelectedImage.getX();
                // A drag starts only when the press lands strictly inside the overlay's horizontal
                // span; the press itself moves nothing.
                if (mDownX > mSelectedImageX && mDownX < (mSelectedImageX + mSelectedImage.getWidth())) {
                    mIsDrag = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDrag) {
                    update(getUpdateX((int) event.getX()));
                }
                break;
            // Reached on ACTION_UP, ACTION_CANCEL and any other action. Without a drag this counts
            // as a tap, and the overlay centers on the touch point with clamping, e.g. x 30 gives
            // 30 - 54 = -24, so 0.
            default:
                if (!mIsDrag) {
                    int maxX = TPViewUtil.getPortraitScreenWidth(getContext()) - THUMBNAIL_SIZE;
                    update(Math.max(0, Math.min(((int) event.getX()) - THUMBNAIL_SIZE / 2, maxX)));
                }
                mIsDrag = false;
                break;
        }
        return true;
    }

    /**
     * index must be 0..THUMBNAIL_COUNT-1. The overlay starts hidden at x 0, so the first frame
     * becomes its image and makes it visible.
     */
    void updateThumbnail(int index, Bitmap bitmap) {
        mImageViewArray[index].setImageBitmap(bitmap);
        if (index == 0) {
            mSelectedImage.setVisibility(VISIBLE);
            mSelectedImage.setImageBitmap(bitmap);
        }
    }

    interface ISelectCoverBottomCallBack {
        void onDragUpdate(float percent);
    }
}
