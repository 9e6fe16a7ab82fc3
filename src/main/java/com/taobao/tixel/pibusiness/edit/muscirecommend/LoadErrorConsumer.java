/*
 * RxJava Consumer of Throwable for a MusicRecommendComponent. On an error it shows the load_fail
 * string through toastShowOnceById, dismisses the loading dialog it was built with and prints the
 * stack trace.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController;
import com.taobao.tixel.pifoundation.util.ToastUtils;

import io.reactivex.functions.Consumer;

final class LoadErrorConsumer<T> implements Consumer<Throwable> {
    final MusicRecommendComponent owner;
    final LoadingDialogController loadingDialog;

    LoadErrorConsumer(MusicRecommendComponent owner, LoadingDialogController loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void accept(Throwable e) {
        ToastUtils.toastShowOnceById(this.owner.getContext(), AppResources.StringRes2.load_fail);
        // The dialog is dismissed on every error, so it does not stay open after a failure.
        this.loadingDialog.dismiss();
        e.printStackTrace();
    }
}
