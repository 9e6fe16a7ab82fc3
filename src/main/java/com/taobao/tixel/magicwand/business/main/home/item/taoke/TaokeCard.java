/*
 * Builds one card for the two-column taoke grid: an image with rounded top corners over a
 * fixed-height title strip whose background is a drawn shape. Its static size constants are shared
 * with TaokeItemGrid, which positions cards from them. bind sets the title text and loads the
 * picture URL.
 */
package com.taobao.tixel.magicwand.business.main.home.item.taoke;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class TaokeCard extends LinearLayout {

    public final static int gap = ThemeConstants.dp8;
    /**
     * Computed once, at class load. Width is the screen minus dp12 on each side and one gap, split
     * into two columns. With sample values of screen 1080, dp12 36 and gap 24: (1080 - 72 - 24) /
     * 2 = 492.
     */
    public final static int cardWidth = (ScreenUtils.getScreenWidth() - ThemeConstants.dp12 * 2 - gap) / 2;
    /**
     * The image keeps a 168:95 width-to-height ratio. For width 492: 492 * 95 / 168 = 278.
     */
    public final static int imageHeight = cardWidth * 95 / 168;
    /**
     * Fixed title strip height. TaokeItemGrid adds it to imageHeight to get the row pitch.
     */
    public final static int titleHeight = ThemeConstants.dimen36Dp;

    private TextView titleText;
    private RoundedImageView imageView;

    TaokeCard(Context context) {
        super(context);
        initView();
    }

    private void initImage() {

        imageView = new RoundedImageView(getContext());
        // Only the first two corners get the dp8 radius; the last two are 0.
        imageView.setCornerRadius(ThemeConstants.dp8, ThemeConstants.dp8, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, cardWidth, imageHeight);
    }


    private void initTitle() {

        titleText = new TextView(getContext());
        // The radius array has zeros in its first four entries and dp8 in the last four, which is
        // the opposite of the image's corner setting.
        titleText.setBackground(DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color232323, new float[]{0, 0, 0, 0, ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8}));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleText.setTextColor(Color.WHITE);
        // The title is added with an explicit width and height, so its strip matches the image
        // width exactly.
        addView(titleText, cardWidth, titleHeight);

    }

    private void initView() {

        setOrientation(LinearLayout.VERTICAL);

        initImage();
        initTitle();
    }


    void bind(HomeConfigResponseData.HomeCardItem card) {
        titleText.setText(card.title);
        ImageSupport.setImageUrl(imageView,card.pic);
    }
}
