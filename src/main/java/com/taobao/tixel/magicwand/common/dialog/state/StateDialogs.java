/*
 * Static helpers that create and show state dialogs on an activity. They cover a loading dialog
 * whose icon spins from show until dismiss, a view dialog that dismisses itself after a delay, and
 * warning and failure variants built on StateDialogView. Each dialog comes from createBaseDialog:
 * a ListenerDialog with a transparent theme and no title. Every show method returns null without
 * showing when the activity is null or finishing, so callers must check the result.
 */
package com.taobao.tixel.magicwand.common.dialog.state;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;
import com.taobao.tixel.util.thread.ThreadUtils;

public class StateDialogs {

	/**
	 * Defaults: the R.string.loading message, cancelable, no close icon and no callback.
	 */
	public static Dialog showDefaultLoading(Activity activity) {
		return showLoading(activity, null);
	}

	public static Dialog showLoading(Activity activity, DismissCallback callback) {
		return showLoadingWithMessage(activity, R.string.loading, callback);
	}

	public static Dialog showLoadingWithMessage(Activity activity, int messageId, DismissCallback callback) {
		return showLoadingWithOptions(activity, messageId, true, false, callback);
	}

	public static Dialog showLoadingWithOptions(
		Activity activity,
		int msgId,
		boolean cancelable,
		boolean hasCloseIcon,
		DismissCallback controller
	) {
		if ((null == activity) || activity.isFinishing()) {
			return null;
		}
		Dialog dialog = createBaseDialog(activity, cancelable);
		StateDialogView stateDialogView = new StateDialogView(activity, R.drawable.load_more, msgId, hasCloseIcon);
		dialog.setContentView(stateDialogView);
		// The spin runs only while the dialog is shown: it starts here and is cancelled in the
		// dismiss listener.
		dialog.setOnShowListener(d -> startSpinOnShow(stateDialogView, d));
		// A back press or outside touch cancels the dialog, which also dismisses it, so onDismiss
		// fires for those too.
		dialog.setOnDismissListener(d -> stopSpinOnDismiss(stateDialogView, controller, d));
		// A close tap only notifies the controller; the dialog stays open until the controller
		// dismisses it.
		stateDialogView.setViewCallback(() -> notifyCloseClick(controller));
		dialog.show();
		return dialog;
	}

	public static Dialog showViewDialog(Activity activity, View view, long dismissDelayTime) {
		if ((null == activity) || activity.isFinishing()) {
			return null;
		}
		Dialog dialog = createDialog(activity);
		dialog.setContentView(view);
		dialog.setOnShowListener(d -> scheduleDismiss(dismissDelayTime, dialog, d));
		dialog.show();
		return dialog;
	}

	private static void scheduleDismiss(long dismissDelayTime, Dialog dialog, DialogInterface d) {
		// A delay of 0 or less means no auto-dismiss; the dialog stays until it is closed some
		// other way.
		if (dismissDelayTime <= 0) {
			return;
		}
		// The isShowing check skips dialogs that the user closed before the delay ended.
		ThreadUtils.postDelayed(2, () -> dismissIfShowingLater(dialog), dismissDelayTime);
	}

	private static void scheduleAutoDismiss(Dialog dialog, DialogInterface d) {
		ThreadUtils.postDelayed(2, () -> dismissIfShowing(dialog), 1000);
	}

	private static void startSpinOnShow(StateDialogView view, DialogInterface d) {
		startSpin(view.getIcon());
	}

	private static void stopSpinOnDismiss(StateDialogView view, DismissCallback callback, DialogInterface d) {
		stopSpin(view.getIcon());
		if (null != callback) {
			callback.onDismiss();
		}
	}

	private static void notifyCloseClick(DismissCallback controller) {
		if (null != controller) {
			controller.onCloseClick();
		}
	}

	public static Dialog showViewDialogDefault(Activity activity, View view) {
		return showViewDialog(activity, view, 1000);
	}

	/**
	 * 消失弹框
	 */
	private static void dismissIfShowing(Dialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 消失弹框
	 */
	private static void dismissIfShowingLater(final Dialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void startSpin(ImageView resultIcon) {
		// The pivot is the icon's center in pixels, taken from its current size; e.g. a 40px-wide
		// icon turns about x = 20.
		RotateAnimation rotate = new RotateAnimation(0, 360,
			resultIcon.getWidth() / 2, resultIcon.getHeight() / 2
		);
		// One turn per 1000 ms, repeated until stopSpin cancels it.
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		resultIcon.startAnimation(rotate);
	}

	private static void stopSpin(ImageView resultIcon) {
		Animation animation = resultIcon.getAnimation();
		if (null != animation) {
			animation.cancel();
		}
	}

	private static Dialog createDialog(Context context) {
		return createBaseDialog(context, true);
	}

	public static Dialog showWarning(Activity activity, int msgId) {
		Dialog dialog = showViewDialogDefault(activity, new StateDialogView(activity, R.drawable.dialog_warn_icon, msgId, false));
		if (null != dialog) {
			// Swaps in a show listener that dismisses after a fixed 1000.
			dialog.setOnShowListener(d -> scheduleAutoDismiss(dialog, d));
		}
		return dialog;
	}

	public static Dialog showFailure(Activity activity, int msgId) {
		if ((null == activity) || activity.isFinishing()) {
			return null;
		}
		Dialog dialog = createDialog(activity);
		dialog.setContentView(new StateDialogView(activity, R.drawable.dialog_fail_icon, msgId, false));
		// The auto-dismiss after 1000 comes from DismissOnShowListener rather than from
		// scheduleDismiss.
		dialog.setOnShowListener(new DismissOnShowListener(dialog));
		dialog.show();
		return dialog;
	}

	/**
	 * One flag drives both the back-press cancel and the outside-touch cancel, so false blocks
	 * both.
	 */
	private static Dialog createBaseDialog(Context context, boolean cancelable) {
		Dialog dialog = new ListenerDialog(context, R.style.DialogTransparentTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	/**
	 * One object receives both close-icon taps and dismissals.
	 */
	public interface DismissCallback extends StateDialogView.CloseListener {
		void onDismiss();
	}
}
