/*
 * Abstract vertical cell for a two-column grid: a rounded, center-cropped image above a bold white
 * single-line title that ends in an ellipsis. The image is as wide as one column, and its height
 * is that width divided by getRatio(), which subclasses may override. The constructor runs
 * initView, which adds the image first and the title second.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public abstract class CommonContentItemView<T> extends LinearLayout {

    /**
     * Static, so it is computed once when the class loads: (screen width − 3 × dp12) / 2 leaves a
     * 12dp gap on both sides and between the columns. For example, with a 1080px screen and dp12
     * of 36px, (1080 − 108) / 2 = 486px. Integer division truncates any odd pixel.
     */
    protected static int itemWidth = (ScreenUtils.getScreenWidth() - (ThemeConstants.dp12 * 3)) / 2;

    protected RoundedImageView imageView;
    protected TextView titleView;

    public CommonContentItemView(Context context) {
        super(context);
        initView();
    }

    private void initImage(){
        imageView = new RoundedImageView(getContext());
        imageView.setCornerRadius(ThemeConstants.dimen6Dp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is itemWidth / getRatio(), truncated to int. This is called from the super
        // constructor, so an override of getRatio runs before subclass fields are set and must not
        // depend on them.
        addView(imageView, itemWidth, (int) (itemWidth / getRatio()));
    }

    private void initTitle(){
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeConstants.dp8;
        addView(titleView, layoutParams);
    }

    /**
     * The default is AspectRatioHelper.indexToRatio(0); subclasses override it to make the image
     * taller or shorter.
     */
    protected float getRatio(){
        return AspectRatioHelper.indexToRatio(0);
    }

    protected void initView(){
        // In a vertical layout the children stack in the order they are added, so the image must
        // be added before the title for it to sit on top.
        setOrientation(VERTICAL);

        initImage();

        initTitle();
    }

}
