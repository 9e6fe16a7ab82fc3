/*
 * Builds one card of a three-column operations row: a rounded, centre-cropped cover on top and a
 * one-line centred title below, stacked by a vertical LinearLayout. render fills both from a
 * HomeCardItem, loading the picture URL through ImageSupport.
 */
package com.taobao.tixel.magicwand.business.main.home.item.operate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class OperateSubItem extends LinearLayout {
    public static final int ITEM_GAP = UIConst.dp9;
    /**
     * Width of one of three columns: the screen width minus a dp12 margin on each side and two
     * gaps between columns, divided by three with integer truncation. These constants are computed
     * once when the class loads, using the screen width at that moment.
     */
    public static final int ITEM_WIDTH = (DensityUtil.getScreenWidth() - UIConst.dp12 * 2 - ITEM_GAP * 2) / 3;
    /**
     * Keeps a 109:193 cover ratio; for example a 318 px width gives 318 * 193 / 109 = 563 px after
     * truncation.
     */
    public static final int ITEM_HEIGHT = ITEM_WIDTH * 193 / 109;
    private RoundedImageView mCoverImg;
    private TextView mTitle;



    OperateSubItem(Context context) {
        super(context);
        initView();
    }

    void render(HomeConfigResponseData.HomeCardItem model){
        ImageSupport.setImageUrl(mCoverImg, model.pic);
        mTitle.setText(model.title);
    }

    private void initView() {
        setOrientation(VERTICAL);
        initCover();
        initTitle();

    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        mTitle.setTextSize(12);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine();
        // Long titles stay on one line and end with an ellipsis instead of making the card taller.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIConst.dp3;
        addView(mTitle,lp);

    }

    private void initCover() {
        mCoverImg = new RoundedImageView(getContext());
        mCoverImg.setCornerRadius(UIConst.dp4);
        mCoverImg.setBackgroundColor(UIConst.color_181818);
        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(ITEM_WIDTH,ITEM_HEIGHT);
        addView(mCoverImg,lp);
    }
}
