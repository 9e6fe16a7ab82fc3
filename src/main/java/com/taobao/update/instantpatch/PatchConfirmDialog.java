/*
 * Turns the SDK's callback-based confirm dialog into a blocking yes/no call. confirm passes a
 * fresh instance to UpdateSdk as the dialog callback, then waits on a one-count latch that
 * onConfirm or onCancel releases after recording the answer.
 */
package com.taobao.update.instantpatch;

import com.taobao.update.callback.DialogCallback;
import com.taobao.update.core.UpdateSdk;

import java.util.concurrent.CountDownLatch;

public class PatchConfirmDialog implements DialogCallback {
	private boolean confirmed = false;
	private CountDownLatch latch = new CountDownLatch(1);


	// Blocks the calling thread until the user confirms or cancels.
	public static boolean confirm(String text) {
		PatchConfirmDialog dialog = new PatchConfirmDialog();
		UpdateSdk.showConfirm(text, dialog);
		try {
			dialog.latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return dialog.confirmed;
	}

	@Override
	public String getConfirmText() {
		return "确定";
	}

	@Override
	public String getCancelText() {
		return "取消";
	}

	@Override
	public String getTitleText() {
		return "提示";
	}

	@Override
	public void onCancel() {
		confirmed = false;
		latch.countDown();
	}

	@Override
	public void onConfirm() {
		confirmed = true;
		latch.countDown();
	}

}
