/*
 * Draws one grid cell of the local media picker as stacked layers. The layers are a rounded cover
 * image, a selection badge at the top right, a hidden dimming mask, a bottom gradient, a duration
 * label at the bottom left and a fullscreen preview icon at the bottom right. bindData attaches a
 * LocalMediaShowBean and refreshes duration, cover and badge from it, so one view can be rebound
 * to other items. The callback's getSelectViewMode chooses the badge's look. Mode 0 shows a
 * numbered or empty circle. Any other mode shows an "added" tag only for selected items. Preview
 * clicks are sent with the bean bound at that moment.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.data.LocalMedia;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.imageloader.GlideLoader;
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils;
import com.taobao.tixel.magicwand.common.view.widget.GradientShadowView;
import com.taobao.tixel.util.ui.DrawableBgUtil;
import com.taobao.tixel.util.ui.ViewUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

/**
 * 本地列表视图项
 */
public class AlbumItemView extends FrameLayout {

    public RoundedImageView mCoverIv;
    public TextView mDurationTv;
    public TextView mSelectTv;
    public View mDisableMaskView;
    public ImageView mPreviewButton;
    public LocalMediaShowBean mShowBean;
    /**
     * The constructor reads this callback through addSelectIcon, so it must already answer
     * getSelectViewMode when this view is built.
     */
    public IVideoSelectCallback mCallback;

    public AlbumItemView(Context context, IVideoSelectCallback callback) {
        super(context);
        this.mCallback = callback;
        initView();
    }

    public void initView() {
        // The order of adding is the drawing order. The dimming mask covers the cover and the
        // badge, while the duration and preview icon draw above the gradient.
        addCover();
        addSelectIcon();
        addDisableMaskView();
        addBottomMaskView();
        addDuration();
        addPreviewIcon();
    }

    /**
     * 不可用状态的蒙层，默认隐藏
     */
    public final void addDisableMaskView() {
        mDisableMaskView = new View(getContext());
        mDisableMaskView.setBackgroundColor(UIConst.percent_30_black);
        addView(mDisableMaskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDisableMaskView.setVisibility(GONE);
    }

    /**
     * 遮罩
     */
    public final void addBottomMaskView() {
        GradientShadowView maskView = new GradientShadowView(getContext());
        maskView.setBeginColor(UIConst.percent_2_black);
        maskView.setEndColor(UIConst.percent_50_black);

        LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp34);
        maskParams.gravity = Gravity.BOTTOM;
        addView(maskView, maskParams);
    }

    public final void addPreviewIcon() {
        mPreviewButton = new ImageView(getContext());
        mPreviewButton.setImageResource(R.drawable.ic_fullscreen);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The chained assignment gives both margins dp10.
        params.rightMargin = params.bottomMargin = UIConst.dp10;
        addView(mPreviewButton, params);

        // mShowBean is read when the icon is clicked, so the click reports the item bound at that
        // moment, or null before the first bindData.
        mPreviewButton.setOnClickListener(view -> mCallback.onPreviewButtonClick(mShowBean));
        ViewUtil.expandViewTouchDelegate(mPreviewButton, UIConst.dp10);
    }

    /**
     * 封面
     */
    public final void addCover() {
        mCoverIv = new RoundedImageView(getContext());
        mCoverIv.setCornerRadius(UIConst.dp2);
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverIv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 选中图标
     */
    public final void addSelectIcon() {
        mSelectTv = new TextView(getContext());
        mSelectTv.setGravity(Gravity.CENTER);
        LayoutParams params;
        // Mode 0 uses a fixed 24dp square that holds a number. Any other mode uses a pill 17dp
        // high with the width of its content, side padding and smaller grey text.
        if (mCallback.getSelectViewMode() == 0) {
            params = new LayoutParams(UIConst.dp24, UIConst.dp24);
            mSelectTv.setTextColor(Color.WHITE);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, UIConst.dp17);
            mSelectTv.setPadding(UIConst.dp6, 0, UIConst.dp6, 0);
            mSelectTv.setTextColor(UIConst.color_CCCCCC);
            mSelectTv.setTextSize(10);
        }
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = params.topMargin = UIConst.dp4;
        addView(mSelectTv, params);
        // At this point mShowBean is still null, so the badge starts in its unselected look.
        checkSelectButtonState();
    }

    public final void checkSelectButtonState() {
        if (mCallback.getSelectViewMode() == 0) {
            // For example, a bean with mSelectCount 3 shows "3" on a red round background. A count
            // of 0, or no bean, gives a blank badge with a faint dark fill and a white ring.
            if (mShowBean != null && mShowBean.mSelectCount > 0) {
                mSelectTv.setText(String.valueOf(mShowBean.mSelectCount));
                mSelectTv.setBackgroundDrawable(DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp12));
            } else {
                mSelectTv.setBackgroundDrawable(DrawableBgUtil.getFullRectBg(new int[]{UIConst.percent_10_black, UIConst.percent_10_black}, UIConst.dp12, UIConst.dp2, Color.WHITE));
                mSelectTv.setVisibility(VISIBLE);
                mSelectTv.setText("");
            }
        } else {
            // In this mode an unselected cell has no badge at all, because the view is set to GONE
            // instead of being drawn blank.
            if (mShowBean != null && mShowBean.mIsSelected) {
                mSelectTv.setVisibility(VISIBLE);
                mSelectTv.setBackgroundDrawable(DrawableBgUtil.getFullRectBg(new int[]{UIConst.percent_70_black, UIConst.percent_70_black},
                        UIConst.dp8, UIConst.dp1, UIConst.color_979797));
                mSelectTv.setText(getResources().getText(R.string.album_added));
            } else {
                mSelectTv.setVisibility(GONE);
            }
        }
    }

    /**
     * 时长
     */
    public final void addDuration() {
        mDurationTv = new TextView(getContext());
        mDurationTv.setTextSize(12);
        mDurationTv.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.bottomMargin = params.leftMargin = UIConst.dp10;
        addView(mDurationTv, params);
    }

    public final String getCoverUrl(LocalMedia localMedia) {
        // The cover path is tried first, then the source path. TextUtils.isEmpty treats null as
        // empty, so an empty string comes back when both are null or empty.
        if (!TextUtils.isEmpty(localMedia.getCoverPath())) {
            return localMedia.getCoverPath();
        }

        if (!TextUtils.isEmpty(localMedia.getSourcePath())) {
            return localMedia.getSourcePath();
        }

        return "";
    }

    public void bindData(LocalMediaShowBean showBean) {
        // The bean is stored first because each refresh step after it reads mShowBean.
        mShowBean = showBean;
        showDuration();
        loadCover();
        checkSelectButtonState();
    }

    public final void loadCover() {
        GlideLoader.load(mCoverIv, getCoverUrl(mShowBean.mLocalMedia));
    }

    public final void showDuration() {
        // Only media of type 2 shows a duration; that is the type the first tab passes to loadData
        // for videos. Other media hide the label.
        if (mShowBean.mLocalMedia.getType() == 2) {
            mDurationTv.setText(TimeFormatUtils.getFormatTimeToSecond(mShowBean.mLocalMedia.getDuration()));
        } else {
            mDurationTv.setVisibility(View.GONE);
        }
    }
}
