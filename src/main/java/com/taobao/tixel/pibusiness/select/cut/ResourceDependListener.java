/*
 * Receives the outcome of the template's remote dependency check. It acts only once every
 * oversized pick has been transcoded: on success it opens the editor, and on failure it shows a
 * toast, closing any open progress dialog in both cases.
 */
package com.taobao.tixel.pibusiness.select.cut;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.maires.IMaiResDependListener;

/**
 * Maifile依赖结果监听器
 */
class ResourceDependListener implements IMaiResDependListener {

    final SplitSelectPresenter cutPage;

    ResourceDependListener(SplitSelectPresenter cutHomePage) {
        this.cutPage = cutHomePage;
    }
    @Override
    public void onMaiResDependSuccess() {
        // resourceState is 2 only after onTranscodeResult handles the last pending transcode; in
        // other states the result is left to checkResourcesThenFinish or onTranscodeResult, which
        // poll the checker themselves.
        if (this.cutPage.resourceState == 2) {
            // The dialog may never have been created, or may already be closed.
            if (this.cutPage.progressDialog != null && this.cutPage.progressDialog.isShowing()) {
                this.cutPage.progressDialog.dismiss();
            }
            this.cutPage.navigateToEdit();
        }

    }

    @Override
    public void onMaiResDependFail(int errorCode, String errorMsg) {
        if (this.cutPage.resourceState == 2) {
            if (this.cutPage.progressDialog != null && this.cutPage.progressDialog.isShowing()) {
                this.cutPage.progressDialog.dismiss();
            }
            ToastUtil.toastShow(this.cutPage.mContext, "请求资源失败，请稍后重试");
        }

    }
}
