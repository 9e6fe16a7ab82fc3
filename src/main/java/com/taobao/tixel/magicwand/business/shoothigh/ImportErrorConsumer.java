/*
 * RxJava error consumer for a video import that ignores the throwable's details and shows the
 * import-failed toast once, using the presenter's context from a static accessor.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.ToastUtils;

import io.reactivex.functions.Consumer;

final class ImportErrorConsumer implements Consumer<Throwable> {
    final ShootHighPresenter activity;

    ImportErrorConsumer(ShootHighPresenter activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Throwable th) {
        ToastUtils.toastShowOnceResId(ShootHighPresenter.getContext(this.activity), R.string.video_import_fail);
    }
}
