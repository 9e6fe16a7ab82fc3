/*
 * Receives the template dependency-check result and acts only once transcoding has finished
 * (dependStage 2). It then dismisses any showing progress dialog and either shows the failure
 * toast or opens the editor.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.maires.IMaiResDependListener;
import com.taobao.tixel.magicwand.R;

class CutDependListener implements IMaiResDependListener {
    final CutSelectPresenter presenter;

    CutDependListener(final CutSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMaiResDependFail(final int n, final String s) {
        // Before stage 2 nothing happens here. DependencyListenerWrapper has already stored the
        // outcome in the checker's state, and onVideoReady reads that state when the last
        // transcode ends.
        if (this.presenter.dependStage == 2) {
            if (this.presenter.progressDialog != null && this.presenter.progressDialog.isShowing()) {
                this.presenter.progressDialog.dismiss();
            }
            ToastUtil.toastShow(this.presenter.mContext, R.string.mai_check_dependency_fail);
        }
    }

    @Override
    public void onMaiResDependSuccess() {
        if (this.presenter.dependStage == 2) {
            if (this.presenter.progressDialog != null && this.presenter.progressDialog.isShowing()) {
                this.presenter.progressDialog.dismiss();
            }
            this.presenter.finishWithTemplate();
        }
    }
}
