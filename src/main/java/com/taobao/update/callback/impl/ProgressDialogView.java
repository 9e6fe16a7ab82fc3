/*
 * Shows update progress in a dialog created lazily on the top activity, and reports errors as
 * toasts. setProgress creates the dialog on its first call and reuses it after that. showError and
 * dismissDialog dismiss it and set the field to null, so the next setProgress opens a new dialog.
 */
package com.taobao.update.callback.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.tao.update.res.UpdateResources;
import com.taobao.update.callback.Toaster;
import com.taobao.update.callback.UpdateView;
import com.taobao.update.core.ServiceLocator;
import com.taobao.update.core.UpdateSdk;
import com.taobao.update.dialog.UpdateDialog;
import com.taobao.update.activity.ActivityStack;

public class ProgressDialogView implements UpdateView {
    private UpdateDialog dialog;

    /**
     * Looked up once when the view is constructed; if no Toaster is registered, showError falls
     * back to a short system Toast.
     */
    private Toaster toaster= ServiceLocator.getService(Toaster.class);

    private void reset(){
        dialog = null;
    }

    public void showError(String errorMsg){
        if(dialog!=null)
            dialog.dismiss();
        reset();
        if(toaster==null){
            android.widget.Toast.makeText(UpdateSdk.getApplication(), errorMsg, android.widget.Toast.LENGTH_SHORT).show();
        }else {
            toaster.toast(errorMsg);
        }
    }

    public void dismissDialog(String arg){
        // A failure to dismiss is swallowed, so the reference is still cleared.
        try{
            if(dialog!=null)
                dialog.dismiss();
        }catch (Throwable t){
            // dismissing a stale dialog may fail; ignore
        }
        reset();
    }

    public void setProgress(int progress){
        try {
            if (dialog == null) {
                Activity ct = ActivityStack.getInstance().getTop();
                // Without a live top activity no dialog is created and this update is dropped; the
                // next call tries again.
                if (ct == null || ct.isFinishing()) return;
                final LayoutInflater inflater = LayoutInflater.from(ct);
                dialog = new UpdateDialog(ct, "正在更新", "", false);
                dialog.setContentView(inflater.inflate(UpdateResources.LayoutIds.update_coerce, null));
                dialog.show();
            }
            // For example, progress 42 sets the bar to 42 and the label to 42%.
            ProgressBar pros = (ProgressBar) dialog.getContentView().findViewById(UpdateResources.ViewIds.pb1);
            TextView tv = (TextView) dialog.getContentView().findViewById(UpdateResources.ViewIds.tvUpdatePercent);
            pros.setProgress(progress);
            tv.setText(progress+"%");
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
}
