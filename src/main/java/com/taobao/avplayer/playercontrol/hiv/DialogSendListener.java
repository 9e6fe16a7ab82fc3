/*
 * Sends the text typed in the dialog to the pending danmaku send callback, then closes the dialog.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;
import android.widget.Toast;

import com.taobao.avplayer.playercontrol.danmaku.DanmakuPanel;

class DialogSendListener implements View.OnClickListener {
	final DialogActivity activity;

	DialogSendListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String msg = activity.inputEditText.getText().toString();
		// getAndSet(null) takes and clears the shared callback in one step, so it runs at most
		// once; with none set, a failure toast is shown instead.
		DanmakuPanel.SendCallback c = DialogActivity.inputRef.getAndSet(null);
		if (c != null) {
			c.callback(msg);
		} else {
			Toast.makeText(activity, "发送失败了，再试一下", Toast.LENGTH_LONG).show();
		}
		activity.finish();
	}

}
