/*
 * A tile for the home shortcut row: a vertical, centred column holding a 24 dp icon above an 11 dp
 * grey title, with a small badge pinned to the top-right corner of the frame. The constructor
 * builds every child view at once, so the setters can be called right after construction. The
 * setters only forward to ImageSupport or to the TextView.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.util.drawable.DrawableUtils;

class HeadEntryView extends FrameLayout {

	private TextView titleView;
	private ImageView iconView;
	private ImageView badgeView;
	private LinearLayout contentLayout;

	HeadEntryView(@NonNull Context context) {
        super(context);
		// The dark rounded background is applied only when the topic config is off; otherwise the
		// tile has no background of its own.
		if (!QinpaiConfig.isQinpaiShowTopic()) {
            setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color1D1D1D, ThemeConstants.dp8));
        }
        initView();
	}

	private void initContainer() {
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		// The column fills the whole frame (-1 is MATCH_PARENT), so its CENTER gravity centres the
		// icon and title inside the tile.
		addView(contentLayout, -1, -1);
	}

	private void initIcon() {
		iconView = new ImageView(getContext());
		contentLayout.addView(iconView, ThemeConstants.dp24, ThemeConstants.dp24);
	}

	private void initBadge() {
		badgeView = new ImageView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeConstants.dimen25Dp, ThemeConstants.dp12);
		// RIGHT gravity with top and right margins keeps the badge 3 dp in from the tile's
		// top-right corner, outside the centred column.
		params.gravity = Gravity.RIGHT;
		params.topMargin = ThemeConstants.dimen3Dp;
		params.rightMargin = ThemeConstants.dimen3Dp;
		addView(badgeView, params);
	}

	private void initTitle() {
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		titleView.setTextColor(ThemeConstants.color999999);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ThemeConstants.dimen10Dp;
		contentLayout.addView(titleView, params);
	}

	/**
	 * initContainer must come first because the icon and the title are added to contentLayout. The
	 * badge is added last, straight to the frame, so it is drawn above the column.
	 */
	private void initView() {
		initContainer();
		initIcon();
		initTitle();
		initBadge();
	}

	public void setBadgeResource(int resId) {
		ImageSupport.setImageResource(badgeView, resId);
	}

    public void setIconResource(int resId) {
		ImageSupport.setImageResource(iconView, resId);
    }

    public void setIconUrl(String url) {
		ImageSupport.setImageUrl(iconView, url);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
