/*
 * Vertical layout of the cover screen. From top to bottom it stacks the title bar, a SurfaceView
 * sized to the video's aspect ratio, and the bottom thumbnail strip. The surface callback comes
 * from the player, which renders the preview into this surface. One callback object serves both
 * the title and the bottom strip, which is why its interface extends both. The selection fraction
 * and the thumbnails pass straight through to the bottom strip.
 */
package com.taobao.taopai.business.selectcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.taopai.base.TaopaiApplication;
import com.taobao.taopai.ui.UIConst;
import com.taobao.taopai.utils.TPViewUtil;

class SelectCoverView extends LinearLayout {

    private SelectCoverBottom mSelectCoverBottom;

    private final ISelectCoverViewCallBack mCallBack;

    SelectCoverView(@NonNull Context context, SurfaceHolder.Callback holderCallBack, float ratio, ISelectCoverViewCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        initView(holderCallBack, ratio, callBack);
    }

    private Pair<Integer, Integer> getSurfaceSize(float ratio) {

        // The available height is the portrait screen height minus the title, the bottom strip and
        // every margin. This keeps the surface from pushing the strip off screen.
        int maxHeight = TPViewUtil.getPortraitScreenHeight(TaopaiApplication.getContext())
                - UIConst.dp44 //标题高度
                - UIConst.dp24 // 标题的上场距
                - UIConst.dp30 //底部上边距
                - SelectCoverBottom.THUMBNAIL_SIZE //底部缩略图高度
                - UIConst.dp44; //底部margin

        int maxWidth = UIConst.dp300;

        // Fits the ratio into a box that is maxWidth wide and maxHeight tall. It first tries full
        // width, then falls back to limiting by height. For example, ratio 0.5 gives a height of 2
        // × maxWidth; if that exceeds maxHeight, the height becomes maxHeight and the width
        // becomes maxHeight × 0.5.
        int by_height_width = (int) (maxWidth / ratio);
        if (by_height_width > maxHeight) {
            return Pair.create((int) (maxHeight * ratio), maxHeight);
        } else {
            return Pair.create(maxWidth, by_height_width);
        }
    }

    private void initBottom() {
        mSelectCoverBottom = new SelectCoverBottom(this.getContext(), mCallBack);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, SelectCoverBottom.THUMBNAIL_SIZE);
        lp.topMargin = UIConst.dp30;
        this.addView(mSelectCoverBottom, lp);
    }

    private void initTitle(SelectCoverTitle.ISelectCoverTitleCallBack callBack) {
        SelectCoverTitle coverTitle = new SelectCoverTitle(this.getContext(), callBack);
        addView(coverTitle, LayoutParams.MATCH_PARENT, UIConst.dp44);
    }

    private void initVideo(SurfaceHolder.Callback surfaceCallback, float ratio) {
        SurfaceView surfaceView = new SurfaceView(this.getContext());
        surfaceView.getHolder().addCallback(surfaceCallback);

        Pair<Integer, Integer> pair = getSurfaceSize(ratio);

        // The computed pair becomes the fixed pixel size of the surface, centred horizontally
        // under the title.
        LinearLayout.LayoutParams params = new LayoutParams(pair.first, pair.second);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = UIConst.dp24;
        this.addView(surfaceView, params);
    }

    private void initView(SurfaceHolder.Callback surfaceCallBack, float ratio, ISelectCoverViewCallBack callBack) {
        // In a vertical LinearLayout the addView order is the on-screen order, so the title, video
        // and bottom must be added in that sequence.
        this.setOrientation(LinearLayout.VERTICAL);
        // title
        initTitle(callBack);
        // video
        initVideo(surfaceCallBack, ratio);
        // bottom
        initBottom();
    }

    /**
     * mSelectCoverBottom is created during construction, so it is set by the time callers reach
     * this.
     */
    float getSelectTimePercent() {
        return mSelectCoverBottom.getSelectPercent();
    }

    void updateThumbnail(int index, Bitmap bitmap) {
        mSelectCoverBottom.updateThumbnail(index, bitmap);
    }

    /**
     * Merging both child interfaces lets the presenter pass one object that serves the title and
     * the bottom strip.
     */
    interface ISelectCoverViewCallBack extends SelectCoverBottom.ISelectCoverBottomCallBack, SelectCoverTitle.ISelectCoverTitleCallBack {

    }

}
