/*
 * Builds, in code, a vertical card for state dialogs: an optional close icon at top right, an
 * image, then a centered line of text, on a rounded background. The constructor adds the views in
 * that order, so getIcon and getText return them once construction ends. A tap on the close icon
 * goes to the CloseListener set through setViewCallback. StateDialogs uses getIcon to spin the
 * loading image.
 */
package com.taobao.tixel.magicwand.common.dialog.state;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class StateDialogView extends LinearLayout {

	private CloseListener callback;

	private TextView textView;

	private ImageView iconView;

	/**
	 * addText resolves stringId at once, so it must name a string resource or construction throws
	 * Resources.NotFoundException.
	 */
	public StateDialogView(Context context, int icon, int stringId, boolean hasCloseIcon) {
		super(context);
		init(icon, stringId, hasCloseIcon);
	}

	private void addCloseIcon() {
		ImageView iconClose = new ImageView(getContext());
		iconClose.setImageResource(R.drawable.icon_close_gray);
		final LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp12, ThemeConstants.dp12);
		layoutParams.topMargin = layoutParams.rightMargin = ThemeConstants.dimen10Dp;
		layoutParams.gravity = Gravity.RIGHT;
		addView(iconClose, layoutParams);
		ViewUtils2.expandViewTouchDelegate(iconClose, ThemeConstants.dimen16Dp);
		iconClose.setOnClickListener(this::onCloseClicked);
	}

	/**
	 * Until setViewCallback is called the callback is null and close taps do nothing.
	 */
	private void onCloseClicked(View view) {
		if (null != callback) {
			callback.onCloseClick();
		}
	}

	/**
	 * 设置弹框的布局
	 *
	 * @param icon  icon的资源id
	 * @param index 字符串id
	 */
	private void init(int icon, int index, boolean hasCloseIcon) {
		// The fixed id lets other code find this content view by R.id.dialog_content_id.
		setId(R.id.dialog_content_id);
		setOrientation(LinearLayout.VERTICAL);
		setBackground(DrawableUtils.createGradientWithRadius(new int[]{ThemeConstants.colorB3000000, ThemeConstants.colorB3000000}, ThemeConstants.dp5));
		// The add order is the vertical order: close icon first, then image, then text.
		if (hasCloseIcon) {
			addCloseIcon();
		}
		addIcon(icon);
		addText(index);
	}

	private void addIcon(int icon) {
		iconView = new ImageView(getContext());
		iconView.setImageResource(icon);

		final LayoutParams iconLayoutParams = new LayoutParams(
			ThemeConstants.dimen40Dp,
			ThemeConstants.dimen40Dp
		);
		iconLayoutParams.topMargin = ThemeConstants.dimen22Dp;
		iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(iconView, iconLayoutParams);
	}

	private void addText(int index) {
		textView = new TextView(getContext());
		textView.setText(getResources().getString(index));
		// A size in dip follows screen density but, unlike sp, ignores the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setTextColor(-1);
		textView.setGravity(Gravity.CENTER);
		final LayoutParams paramText = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);

		paramText.gravity = Gravity.CENTER_HORIZONTAL;
		paramText.topMargin = ThemeConstants.dp12;
		paramText.leftMargin = paramText.rightMargin = ThemeConstants.dimen16Dp;
		paramText.bottomMargin = ThemeConstants.dimen28Dp;
		addView(textView, paramText);
	}

	public ImageView getIcon() {
		return iconView;
	}

	public TextView getText() {
		return textView;
	}

	/**
	 * Replaces the text first loaded from stringId.
	 */
	public void setText(String msg) {
		textView.setText(msg);
	}

	public void setViewCallback(CloseListener callback) {
		this.callback = callback;
	}

	public interface CloseListener {
		void onCloseClick();
	}
}
