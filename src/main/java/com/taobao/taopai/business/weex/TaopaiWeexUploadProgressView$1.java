package com.taobao.taopai.business.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Click handler for the retry button, bound to one progress view.
 */
public class TaopaiWeexUploadProgressView$1 implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;
    public final TaopaiWeexUploadProgressView progressView;
    public final Context context;

    public TaopaiWeexUploadProgressView$1(TaopaiWeexUploadProgressView progressView, Context context) {
        this.progressView = progressView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // ask the uploader to retry this task, then show the uploading state again
            Intent intent = new Intent("com.taobao.android.taopai.broadcast.reupload");
            // taskKey tells the receiver which task to retry. A local broadcast reaches only
            // receivers in this process.
            intent.putExtra("taskKey", TaopaiWeexUploadProgressView.access$000(progressView));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // The rows switch at once, without waiting for the uploader. A later update with
            // status 3 or 4 shows the retry row again.
            TaopaiWeexUploadProgressView.access$100(progressView).setVisibility(View.GONE);
            TaopaiWeexUploadProgressView.access$200(progressView).setVisibility(View.VISIBLE);
            return;
        }
        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
    }
}
