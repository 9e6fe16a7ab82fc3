/*
 * Builds one card of the two-column taoke grid: a centre-cropped cover with rounded top corners
 * above a fixed-height title strip with a dark rounded background. TaokeItemContent uses the
 * static size constants to place the cards, so the card's height is exactly the cover height plus
 * the title height.
 */
package com.taobao.tixel.magicwand.business.main.home.item.taoke;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.util.ui.DrawableBgUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class TaokeSubItem extends LinearLayout {
    public static final int ITEM_GAP = UIConst.dp8;
    /**
     * Half of the screen width after a dp12 margin on each side and one gap between the two
     * columns, truncated by integer division.
     */
    public static final int ITEM_WIDTH = (DensityUtil.getScreenWidth() -  UIConst.dp12 * 2 - ITEM_GAP )/2;
    /**
     * Keeps a 168:95 cover ratio; a 504 px width gives 504 * 95 / 168 = 285 px.
     */
    public static final int ITEM_COVER_HEIGHT = ITEM_WIDTH * 95 /168;
    public static final int ITEM_TITLE_HEIGHT = UIConst.dp36;
    private RoundedImageView mCoverImg;
    private TextView mTitle;


    TaokeSubItem(Context context) {
        super(context);
        initView();
    }

    void render(HomeConfigResponseData.HomeCardItem model){
        mTitle.setText(model.title);
        ImageSupport.setImageUrl(mCoverImg, model.pic);
    }

    private void initView() {
        setOrientation(VERTICAL);
        initCover();
        initTitle();
    }

    private void initCover() {
        mCoverImg = new RoundedImageView(getContext());
        mCoverImg.setCornerRadius(UIConst.dp8,UIConst.dp8,0,0);
        mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverImg, ITEM_WIDTH,ITEM_COVER_HEIGHT);
    }

    private void initTitle() {
        mTitle = new TextView(getContext());
        // The radius array leaves its first four values at zero and sets the last four to dp8, the
        // reverse of the cover, which passes dp8 for its first two corners and zero for the last
        // two.
        mTitle.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_232323, new float[]{0, 0,0,0,  UIConst.dp8, UIConst.dp8,UIConst.dp8,UIConst.dp8}));
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(13);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle,ITEM_WIDTH, ITEM_TITLE_HEIGHT);
    }
}
