/*
 * Builds one card for the three-column operate grid: a rounded, centre-cropped image of fixed size
 * with a single-line white caption under it. Size constants are static and read by
 * OperateItemContent to place cards. bind loads a card item's picture URL and title into the two
 * child views.
 */
package com.taobao.tixel.magicwand.business.main.home.item.operate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class OperateItemCard extends LinearLayout {

    /**
     * Horizontal space between neighbouring columns. OperateItemContent also uses it when it
     * computes each card's left margin.
     */
    public final static int cardGap = ThemeConstants.dimen9Dp;
    //109:193
    public final static int cardWidth = (ScreenUtils.getScreenWidth() - ThemeConstants.dp12 * 2 - cardGap * 2) / 3;
    /**
     * Computed once, when the class loads, from the screen width at that moment; it is not
     * recomputed later. Width is the screen minus a dp12 margin on each side and two gaps, split
     * across three columns. With sample pixel values of screen 1080, dp12 36 and gap 27: (1080 -
     * 72 - 54) / 3 = 318. Height keeps the 109:193 ratio and multiplies before dividing to keep
     * integer precision: 318 * 193 / 109 = 563.
     */
    public final static int cardHeight = cardWidth * 193 / 109;

    private TextView titleText;
    private RoundedImageView imageView;

    OperateItemCard(Context context) {
        super(context);
        initView();
    }

    private void initImage() {

        imageView = new RoundedImageView(getContext());
        imageView.setCornerRadius(ThemeConstants.dimen4Dp);
        imageView.setBackgroundColor(ThemeConstants.color181818);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image has a fixed size, so every card's image area is the same whatever the
        // picture's own dimensions are.
        LayoutParams imageLp = new LayoutParams(cardWidth, cardHeight);
        addView(imageView, imageLp);
    }


    private void initTitle() {

        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        // The caption is kept to one line and cut with an ellipsis at the end. This keeps every
        // card the same height, which the grid's row spacing relies on.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams titleTextLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleTextLayoutParam.topMargin = ThemeConstants.dimen3Dp;
        addView(titleText, titleTextLayoutParam);

    }

    private void initView() {

        setOrientation(LinearLayout.VERTICAL);

        initImage();
        initTitle();
    }


    /**
     * The card must not be null. Its pic goes to ImageSupport for loading and its title is set
     * directly.
     */
    void bind(HomeConfigResponseData.HomeCardItem card) {
        ImageSupport.setImageUrl(imageView,card.pic);
        titleText.setText(card.title);
    }
}
