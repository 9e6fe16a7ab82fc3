/*
 * Builds one bottom-bar tab cell as a FrameLayout with three children: a 24dp icon pinned to the
 * top centre, a 10sp label pinned to the bottom centre, and a 6dp red square badge. The icon and
 * label are public, so the owning tab bar sets their images, text and colours directly. resetState
 * puts the icon and badge back to a resting state.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class HomeTabItemView extends FrameLayout {
    public ImageView mImageView;
    public TextView mTextView;
    private ImageView badgeView;

    /**
     * Undoes any translation or fade applied to the icon and hides the badge.
     */
    public void resetState() {
        mImageView.setTranslationY(0f);
        mImageView.setAlpha(1f);
        badgeView.setVisibility(GONE);
    }

    /**
     * Icon over its label, with a small badge at the icon's top right that starts hidden.
     */
    public HomeTabItemView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(UIConst.dp24, UIConst.dp24);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        iconParams.topMargin = UIConst.dp8;
        addView(mImageView, iconParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(10);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textParams.bottomMargin = UIConst.dp6;
        addView(mTextView, textParams);

        badgeView = new ImageView(context);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(UIConst.dp6, UIConst.dp6);
        badgeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Taking each UIConst.dpN as N dp, centre-horizontal gravity plus a 14dp left margin moves
        // the 6dp badge from centre−3..centre+3 to centre+11..centre+17. The icon ends at
        // centre+12, so the badge overlaps its right edge by 1dp and sits 2dp above its top.
        badgeParams.leftMargin = UIConst.dp14;
        badgeParams.topMargin = UIConst.dp6;
        addView(badgeView, badgeParams);
    }
}
