/*
 * Builds a smaller home-header entry card: a FrameLayout with a full-size background image under a
 * single white title that carries a trailing arrow. It follows the same pattern as the larger
 * entry card but has no badge or subtitle.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

class HeadSmallEntryView extends FrameLayout {
    private ImageView mIvBgIcon;
    private TextView mTvTitle;


    HeadSmallEntryView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The background is added before the title so that the title draws on top of it.
        initBg();
        initTitle();


    }

    private void initTitle() {
        mTvTitle = new TextView(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.ic_small_arrow);
        drawable.setBounds(0,0,UIConst.dp6,UIConst.dp8);
        mTvTitle.setCompoundDrawables(null,null,drawable,null);
        mTvTitle.setCompoundDrawablePadding(UIConst.dp5);
        mTvTitle.setTextSize(18);
        mTvTitle.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp16;
        // Unlike the larger card, the title is centred vertically by gravity instead of a top
        // margin, so it stays centred whatever height the parent gives this view.
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mTvTitle,lp);
    }


    private void initBg() {
        mIvBgIcon = new ImageView(getContext());
        addView(mIvBgIcon, -1, -1);

    }


    public void setTitle(String str){
        mTvTitle.setText(str);
    }

    public void setBgIconRes(int resId) {
        Glide.with(mIvBgIcon).load(resId).into(mIvBgIcon);
    }

}
