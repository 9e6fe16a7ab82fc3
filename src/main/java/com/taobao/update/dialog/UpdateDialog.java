/*
 * Full-screen translucent dialog with an optional title, either a text message or a
 * caller-supplied content view, and up to two flat buttons. Callers set the text, listeners and
 * content before the first show, because onCreate reads these fields once to build and wire the
 * views. Showing and dismissing both animate the content panel and the root view, and the exit
 * animation's listener later calls superDismiss to remove the window. The package's listener
 * classes read this class's package-private fields directly.
 */
package com.taobao.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tao.update.res.UpdateResources.LayoutIds;
import com.taobao.tao.update.res.UpdateResources.ViewIds;
import com.taobao.update.core.UpdateSdk;

public class UpdateDialog extends Dialog {
	
	Context context;
	View rootView;
	private View contentView;
	View contentDialog;
	ButtonFlat cancelButton;
	ButtonFlat acceptButton;
	TextView titleView;
	TextView messageView;
	String title;
	String message;
	String cancelText;
	String acceptText;
	/**
	 * The constructor always overwrites this default.
	 */
	boolean cancelOnTouchOutside = true;
	View.OnClickListener acceptListener;
	View.OnClickListener cancelListener;

	public UpdateDialog(final Context context, final String title,
			String message,boolean cancelOnTouchOutside) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		this.message = message;
		this.title = title;
		this.cancelOnTouchOutside = cancelOnTouchOutside;

	}
	void superDismiss(){
		super.dismiss();
	}
	/**
	 * Only stores the view; onCreate inserts it into the content frame and hides the message area,
	 * so it must be called before the dialog is first created.
	 */
	@Override
	public void setContentView(final View view) {
		contentView = view;
	}
	
	/**
	 * Text and listener are read only in onCreate, and a null text leaves the cancel button
	 * hidden.
	 */
	public void setCancelButton(String text,View.OnClickListener listener){
		this.cancelText = text;
		this.cancelListener = listener;
	}
	public void setAcceptButton(String text,View.OnClickListener listener){
		this.acceptText = text;
		this.acceptListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any window content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Calls the superclass setter because this class's override only records the view.
		super.setContentView(LayoutInflater.from(UpdateSdk.getApplication()).inflate(LayoutIds.update_dialog, null));
		contentDialog = (RelativeLayout)findViewById(ViewIds.update_contentDialog);
		rootView = (FrameLayout)findViewById(ViewIds.update_dialog_rootView);
		rootView.setOnTouchListener(new TouchOutsideListener(this));
		titleView = (TextView) this.findViewById(ViewIds.update_title);
		setTitle(title);
		if (contentView != null) {
			FrameLayout frameLayout = (FrameLayout) this.findViewById(ViewIds.update_dialog_content);
			frameLayout.addView(contentView);
			this.findViewById(ViewIds.message_scrollView).setVisibility(View.GONE);
		} else{
			// messageView is assigned only in this branch, so setMessage works only when no custom
			// content view was given.
			messageView = (TextView) this.findViewById(ViewIds.update_message);
			setMessage(message);
		}
		if (cancelText != null) {
			cancelButton = (ButtonFlat) this.findViewById(ViewIds.update_button_cancel);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
			cancelButton.setOnClickListener(new CancelClickListener(this));
		}
		if (acceptText != null) {
			acceptButton = (ButtonFlat) this.findViewById(ViewIds.update_button_accept);
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText(acceptText);
			acceptButton.setOnClickListener(new AcceptClickListener(this));
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Here the cancel listener receives a null view rather than a button.
		if (this.cancelListener != null) {
			this.cancelListener.onClick(null);
		}
	}

	@Override
	public void dismiss() {
		// Does not close the window itself: both exit animations start, and the content panel's
		// animation listener calls superDismiss when it ends. contentDialog and rootView must
		// already be set by onCreate.
		Animation anim1 = AnimationUtils.loadAnimation(
				context.getApplicationContext(), R.anim.dialog_main_hide_amination);
		anim1.setAnimationListener(new DismissAnimationListener(this));
		Animation anim2 = AnimationUtils.loadAnimation(
				context.getApplicationContext(), R.anim.dialog_root_hide_amin);
		contentDialog.startAnimation(anim1);
		rootView.startAnimation(anim2);
	}
	public View getContentView(){
		return this.contentView;
	}

	/**
	 * Overloads Dialog.setTitle rather than overriding it; it needs titleView, which onCreate
	 * assigns before calling it.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (title == null)
			titleView.setVisibility(View.GONE);
		else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	public void setMessage(String message) {
		this.message = message;
		messageView.setText(message);
	}

	@Override
	public void show() {
		Log.e("UIConfirmImpl", "dialog show");
		// super.show runs onCreate on the first show, so the views these animations target exist
		// before they start.
		super.show();
		Animation anim1 = AnimationUtils.loadAnimation(
				context.getApplicationContext(), R.anim.dialog_main_show_amination);
		contentDialog.startAnimation(anim1);
		Animation anim2 = AnimationUtils.loadAnimation(
				context.getApplicationContext(), R.anim.dialog_root_show_amin);
		rootView.startAnimation(anim2);
	}

}
