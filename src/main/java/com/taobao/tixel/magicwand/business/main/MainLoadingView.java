/*
 * FrameLayout that shows one loading image, loaded through Glide from R.drawable.loading and
 * centred at a fixed ThemeConstants.dimen270Dp by dimen100Dp size; the image is added once, in the
 * constructor.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class MainLoadingView extends FrameLayout {
    public MainLoadingView(@NonNull Context context) {
        super(context);

        addLoadingImage();
    }

    private void addLoadingImage() {
        ImageView imageView = new ImageView(getContext());
        Glide.with(getContext())
                .load(R.drawable.loading)
                .into(imageView);

        LayoutParams lp = new LayoutParams(ThemeConstants.dimen270Dp, ThemeConstants.dimen100Dp);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }
}
