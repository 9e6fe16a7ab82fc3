/*
 * Builds a large home-header entry card as a FrameLayout whose children are layered in creation
 * order: a full-size background image, a "new" badge, a title with a trailing arrow and a
 * subtitle. The constructor runs all setup, so the public setters can be called right after
 * construction to fill the texts, load the background through Glide and show or hide the badge.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

class HeadBigEntryView extends FrameLayout {
    private ImageView mIvBgIcon;
    private ImageView mIvNew;
    private TextView mTvTitle;
    private TextView mTvSubTitle;


    HeadBigEntryView(Context context) {
        super(context);
        initView();
    }

    /**
     * The background is added first so that it sits underneath, because FrameLayout draws later
     * children on top; moving initBg later would cover the badge and both texts.
     */
    private void initView() {
        initBg();
        initIconView();
        initTitle();
        initSubTitle();

    }

    private void initSubTitle() {
        mTvSubTitle = new TextView(getContext());
        mTvSubTitle.setTextSize(12);
        mTvSubTitle.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp8;
        // FrameLayout does not stack its children, so the badge, title and subtitle are placed
        // only by their top margins (dp8, dp26, dp52), and their vertical order depends entirely
        // on these values.
        lp.topMargin = UIConst.dp52;
        addView(mTvSubTitle,lp);

    }

    private void initTitle() {
        mTvTitle = new TextView(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.ic_small_arrow);
        // setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size, so
        // the bounds must be set here or the arrow would not be drawn at a visible size.
        drawable.setBounds(0,0,UIConst.dp6,UIConst.dp8);
        mTvTitle.setCompoundDrawables(null,null,drawable,null);
        mTvTitle.setCompoundDrawablePadding(UIConst.dp5);
        mTvTitle.setTextSize(18);
        mTvTitle.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp8;
        lp.topMargin = UIConst.dp26;
        addView(mTvTitle,lp);
    }

    private void initIconView() {
        mIvNew = ViewFactory.createImageView(getContext(), R.drawable.home_new);
        LayoutParams lp = new LayoutParams(UIConst.dp32, UIConst.dp16);
        lp.leftMargin = UIConst.dp8;
        lp.topMargin = UIConst.dp8;
        addView(mIvNew, lp);
    }

    private void initBg() {
        mIvBgIcon = new ImageView(getContext());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the background
        // fills the whole card.
        addView(mIvBgIcon, -1, -1);
    }


    public void setTitle(String str){
        mTvTitle.setText(str);
    }
    public void setSubTitle(String str){
        mTvSubTitle.setText(str);
    }

    public void setBgIconRes(int resId) {
        // Glide.with(view) ties the image load to that view's lifecycle.
        Glide.with(mIvBgIcon).load(resId).into(mIvBgIcon);
    }


    public void setNewViewVisibility(int visibility) {
        mIvNew.setVisibility(visibility);
    }
}
