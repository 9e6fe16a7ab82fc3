package com.taobao.tixel.pibusiness.shoothigh;

import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pifoundation.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * Error consumer of the segment join: tells the user that the video could not be made.
 */
final class ImportErrorConsumer implements Consumer<Throwable> {
    final ShootHighPresenter presenter;

    ImportErrorConsumer(ShootHighPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) {
        ToastUtils.toastShowOnceById(presenter.mContext, R.string.video_import_fail);
    }
}
