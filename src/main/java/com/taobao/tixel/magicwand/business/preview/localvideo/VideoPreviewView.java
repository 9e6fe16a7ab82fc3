/*
 * Builds the preview screen as one FrameLayout with three layers, added in order so that later
 * ones draw on top. First comes the player's video view, inset top and bottom, then a
 * CommonPreviewTitle across the top, then a small cut button centred at the bottom. Title events
 * go straight to the callback, and a tap on the cut button is routed to the callback's onCutClick.
 * The selection state is read from the title on demand.
 */
package com.taobao.tixel.magicwand.business.preview.localvideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class VideoPreviewView extends FrameLayout {
    private IVideoPreviewViewCallBack mCallBack;
    private CommonPreviewTitle mPreviewTitle;
    private FrameLayout mCutContainer;

    VideoPreviewView(Context context, View videoView, boolean showSelect, IVideoPreviewViewCallBack callBack) {
        super(context);
        // mCallBack must be set before initView, because the cut button's click listener reads
        // this field.
        this.mCallBack = callBack;
        initView(videoView, showSelect, callBack);
    }

    boolean getIsSelected() {
        return mPreviewTitle.getIsSelected();
    }


    /**
     * initCutEntry must run before initCutHint, because the hint text is added into mCutContainer.
     * The video view is added first so the title and button draw over it.
     */
    private void initView(View videoView, boolean showSelect, CommonPreviewTitle.IPreviewTitleCallback mBackCallBack) {
        initVideoView(videoView);
        initTitle(showSelect, mBackCallBack);
        initCutEntry();
        initCutHint();
    }

    private void initVideoView(View videoView) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin equals the 50dp title height. The bottom 60dp strip holds the cut button,
        // which is 30dp tall and sits 15dp above the bottom.
        lp.topMargin = UIConst.dp50;
        lp.bottomMargin = UIConst.dp60;
        addView(videoView, lp);
    }

    private void initTitle(boolean showSelect, CommonPreviewTitle.IPreviewTitleCallback mBackCallBack) {
        mPreviewTitle = new CommonPreviewTitle(getContext(), showSelect, mBackCallBack);
        addView(mPreviewTitle, LayoutParams.MATCH_PARENT, UIConst.dp50);
    }

    private void initCutEntry() {
        mCutContainer = new FrameLayout(getContext());
        mCutContainer.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_424242, UIConst.dp15));
        LayoutParams lp = new LayoutParams(UIConst.dp80, UIConst.dp30);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = UIConst.dp15;
        addView(mCutContainer, lp);
        mCutContainer.setOnClickListener(v -> mCallBack.onCutClick());
    }

    private void initCutHint() {
        TextView cutText = new TextView(getContext());
        cutText.setText(R.string.cut);
        cutText.setTextSize(14);
        cutText.setTextColor(0xffffffff);
        cutText.setGravity(Gravity.CENTER);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cut_white, null);
        // setCompoundDrawables uses the drawable's own bounds, so the icon must be sized here to
        // 12dp square, or it would not show.
        drawable.setBounds(0, 0, UIConst.dp12, UIConst.dp12);
        cutText.setCompoundDrawables(drawable, null, null, null);
        cutText.setCompoundDrawablePadding(UIConst.dp2);
        LayoutParams lparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparam.gravity = Gravity.CENTER;
        mCutContainer.addView(cutText, lparam);
    }

    /**
     * Extending the title callback lets a single object handle both title events and cut clicks.
     * The presenter implements this interface and passes itself in.
     */
    interface IVideoPreviewViewCallBack extends CommonPreviewTitle.IPreviewTitleCallback {
        void onCutClick();
    }
}
