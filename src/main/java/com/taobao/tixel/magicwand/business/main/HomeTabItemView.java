package com.taobao.tixel.magicwand.business.main;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeTabItemView extends FrameLayout {
    public ImageView mImageView;
    public TextView mTextView;
    private ImageView badgeView;

    /**
     * Puts the icon back at its rest offset and full opacity and hides the badge.
     */
    public void resetState() {
        mImageView.setTranslationY(0f);
        mImageView.setAlpha(1f);
        badgeView.setVisibility(GONE);
    }

    protected HomeTabItemView() {
        super(null);
    }
}
