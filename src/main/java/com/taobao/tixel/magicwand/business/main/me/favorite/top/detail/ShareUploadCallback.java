/*
 * Download callback that, on success, stores the downloaded file path in QPSession under
 * "reference_path" and opens the base edit pick screen with the presenter's context. Progress and
 * failure are ignored.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

import com.taobao.tixel.magicwand.common.download.DownloadCallback;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.QPSession;

public final class ShareUploadCallback implements DownloadCallback {
    final TopFavoriteDetailPresenter host;

    ShareUploadCallback(TopFavoriteDetailPresenter topFavoriteDetailPresenter) {
        this.host = topFavoriteDetailPresenter;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String path) {
        // Stored before navigating, so the value is already set when the pick screen opens.
        QPSession.putExtra("reference_path",path);
        Navigator.openBaseEditPick(host.getContext());
    }

    @Override
    public void onFail(String reason, String description) {

    }
}
