/*
 * Builds the content of a dialog window from stored title, message, button texts, item list and
 * custom view. installContent must run once the fields are set: it chooses the soft-keyboard flag,
 * inflates the layout into the window, and then either fills the standard alert layout (message,
 * buttons, title, custom view) or swaps it for an item list. The setup methods look views up by id
 * in the window, so they only work after setContentView. Key events are forwarded to the message
 * scroll view, and item clicks reach mOnClickListener through ItemClickListener.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.qui.QuiResources;

@Deprecated
public class AlertController {

	/** 对话框组件， 用来调用构建dialog中每个控件的内容 */
	private Window mWindow;
	/**
	 * Passed to mOnClickListener as the dialog argument and dismissed by ItemClickListener after
	 * an item click.
	 */
	DialogInterface dialog;
	/**
	 * Receives the clicked item index as its which argument in list mode.
	 */
	DialogInterface.OnClickListener mOnClickListener;

	/** 文本框组件. */
	private CharSequence mTitle;

	private CharSequence mMessage;
	private CharSequence[] mItems;

	private TextView mMessageView;
	/**
	 * Stays null until setupMessage runs, which never happens in list mode, so the key handlers
	 * then return false.
	 */
	private ScrollView mScrollView;
	private TextView mTitleView;
	/** Positive, Negative 和 Neutral 按钮的文字. */
	private CharSequence mButtonPositiveText;

	private CharSequence mButtonNegativeText;
	private CharSequence mButtonNeutralText;
	/** Positive, Negative 和 Neutral 按钮. */
	private TextView positiveButton;
	private TextView negativeButton;
	private View neutralButton;
	/** 自定义显示view */
	private View mView;
	/** 自定义view的边距. */
	private int mViewSpacingLeft;
	private int mViewSpacingTop;
	private int mViewSpacingRight;
	private int mViewSpacingBottom;
	/** 是否指定了自定义view的边距. */
	private boolean mViewSpacingSpecified;
	/**
	 * Zero selects the default qui_alert_dialog layout in installContent.
	 */
	private int layoutResId;
	/**
	 * Attached as-is to all three buttons in setupButtons, so it has to be assigned before
	 * installContent to take effect.
	 */
	View.OnClickListener mButtonHandler;

	AlertController(DialogInterface dialog, Window window) {
		this.dialog = dialog;
		mWindow = window;
	}

	/**
	 * When the message is null, the text view is removed from the scroll view and the whole
	 * content panel passed in is hidden.
	 */
	private void setupMessage(LinearLayout parent) {

		mScrollView = (ScrollView) mWindow.findViewById(QuiResources.id.scrollView);
		mScrollView.setFocusable(false);
		
		mMessageView = (TextView) mWindow.findViewById(QuiResources.id.alert_message);
		if (mMessageView == null) {
			return;
		}

		if (mMessage != null) {
			mMessageView.setText(mMessage);
		} else {
			mMessageView.setVisibility(TextView.GONE);
			mScrollView.removeView(mMessageView);
			parent.setVisibility(TextView.GONE);
		}

	}

	/**
	 * Returns false when mTitle is null, which setupView uses to decide about the bottom divider.
	 */
	private boolean setupTitle() {
		boolean hasTitle = true;
		mTitleView = (TextView) mWindow.findViewById(QuiResources.id.alert_title);
		if (mTitle != null) {
			mTitleView.setText(mTitle);
		} else {
			hasTitle = false;
			mTitleView.setVisibility(TextView.GONE);
		}
		return hasTitle;
	}

	/**
	 * 创建button并设置所有的点击事件
	 * 
	 * @return 是否显示buttons.
	 */
	private boolean setupButtons() {

		// One bit per button with visible text, so the combined mask tells which layout pieces to
		// hide.
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;

		int whichButtons = 0;

		positiveButton = (TextView) mWindow.findViewById(QuiResources.id.alert_positivebutton);
		positiveButton.setOnClickListener(mButtonHandler);
		if (TextUtils.isEmpty(mButtonPositiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(mButtonPositiveText);
			positiveButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}
		negativeButton = (TextView) mWindow.findViewById(QuiResources.id.alert_negativebutton);
		negativeButton.setOnClickListener(mButtonHandler);
		if (TextUtils.isEmpty(mButtonNegativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(mButtonNegativeText);
			negativeButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		neutralButton = mWindow.findViewById(QuiResources.id.alert_neutralbutton);
		neutralButton.setOnClickListener(mButtonHandler);
		if (TextUtils.isEmpty(mButtonNeutralText)) {
			neutralButton.setVisibility(View.GONE);
		} else {
			TextView neutralText = (TextView) mWindow.findViewById(QuiResources.id.neutral_title);
			neutralText.setText(mButtonNeutralText);
			neutralButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		// 只有一个positive或negative按钮时隐藏分割线， 只有neutral按钮时隐藏按钮布局
		if (whichButtons == BIT_BUTTON_POSITIVE || whichButtons == BIT_BUTTON_NEGATIVE) {
			mWindow.findViewById(QuiResources.id.button_divider).setVisibility(View.GONE);
		} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
			mWindow.findViewById(QuiResources.id.button_layout).setVisibility(View.GONE);
		} else if (whichButtons == 0) {
			// 全部不显示的时候， 按钮框隐藏
			mWindow.findViewById(QuiResources.id.buttonPanel).setVisibility(View.GONE);
		} 

		// With both positive and negative text the mask is 3, which matches no branch above, so
		// the divider stays visible; any non-zero mask returns true.
		return whichButtons != 0;
	}

	/**
	 * 设置viewItem
	 */
	private void setupItemList() {
		// List mode: the item view is built with mTitle and mItems, and the standard alert body is
		// hidden rather than filled.
		Context context = mWindow.getContext();

		View contextMenuView = ContextMenuDialog.ContextMenuViews.createView(context, this.mTitle, this.mItems,
				new ItemClickListener(this), 0);

		View alertDialog = mWindow.findViewById(QuiResources.id.alert_dialog);
		alertDialog.setVisibility(View.GONE);

		LinearLayout llRoot = (LinearLayout) mWindow.findViewById(QuiResources.id.dialog_root);
		// The item view is appended to dialog_root after any children the layout already has.
		llRoot.addView(contextMenuView);
	}

	/**
	 * 判断view是否需要进行键盘输入
	 * 
	 * @return 是否是文本输入框
	 */
	static boolean canTextInput(View v) {
		// Depth-first search that returns true at the first view reporting itself as a text
		// editor.
		if (v.onCheckIsTextEditor()) {
			return true;
		}

		if (!(v instanceof ViewGroup)) {
			return false;
		}

		ViewGroup vg = (ViewGroup) v;
		int i = vg.getChildCount();
		// Children are visited from last to first, but any match gives the same result.
		while (i > 0) {
			i--;
			v = vg.getChildAt(i);
			if (canTextInput(v)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 开始设置视图， 布局R.layout.qui_alert_dialog
	 */
	private void setupView() {

		// The message is set up before buttons and title, so mScrollView exists once the standard
		// layout is filled.
		LinearLayout contentPanel = (LinearLayout) mWindow.findViewById(QuiResources.id.contentPanel);
		setupMessage(contentPanel);
		boolean hasButtons = setupButtons();

		boolean hasTitle = setupTitle();

		View buttonPanelLayout = mWindow.findViewById(QuiResources.id.buttonPanel);
		if (!hasButtons) {
			buttonPanelLayout.setVisibility(View.GONE);
		}

		FrameLayout customPanel = (FrameLayout) mWindow.findViewById(QuiResources.id.customPanel);
		if (mView != null) {
			FrameLayout custom = (FrameLayout) mWindow.findViewById(QuiResources.id.customContent);
			custom.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Padding is applied only when spacing was flagged, and setView clears that flag.
			if (mViewSpacingSpecified) {
				custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
			}
		} else {
			customPanel.setVisibility(View.GONE);
		}

		// The bottom divider is hidden only when there is no title, no custom view and no message
		// above it.
		if (!hasTitle && mView == null && mMessage == null) {
			mWindow.findViewById(QuiResources.id.bottom_divider_line).setVisibility(View.GONE);
		}
	}

	public void installContent() {
		// FLAG_ALT_FOCUSABLE_IM is set unless the custom view contains a text editor, so the input
		// method can only attach when there is something to type into.
		if (mView == null || !canTextInput(mView)) {
			// 隐藏键盘 。默认
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		} else {
			// 可以打开键盘
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		if (layoutResId == 0) {
			mWindow.setContentView(QuiResources.layout.qui_alert_dialog);
		} else {
			mWindow.setContentView(layoutResId);
		}

		// A non-empty item array switches to list mode, and an empty array falls back to the
		// standard layout.
		if (mItems != null && mItems.length > 0) {
			setupItemList();
		} else {
			setupView();
		}

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Lets arrow keys scroll the message. The result is false before installContent or in list
		// mode.
		return mScrollView != null && mScrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mScrollView != null && mScrollView.executeKeyEvent(event);
	}

	/**
	 * 给dialog消息信息赋值
	 * 
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		// Stored for installContent. If the views already exist, the text is also pushed to the
		// message view.
		mMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
		}
	}

	/**
	 * 设置自定义显示view
	 * 
	 * @param view
	 *            extra
	 */
	public void setView(View view) {
		mView = view;
		// A new view drops any earlier spacing, so setupView leaves its container's padding alone.
		mViewSpacingSpecified = false;
	}

}
