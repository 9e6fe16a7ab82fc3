/*
 * Connects AlbumTabView callbacks to the presenter: a settings click flags a pending permission
 * check before opening app settings, and a position change sets the indicator's date text from
 * that item.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.permission.PermissionUtils;

class PositionEventHandler implements AlbumTabView.PositionListener {
    final AlbumTabPresenter presenter;

    PositionEventHandler(AlbumTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSettingsClick() {
        presenter.pendingPermissionCheck = true;
        PermissionUtils.openAppSettings(presenter.mContext);
    }

    @Override
    public void onPositionChanged(int position) {
        // Positions past the loaded items return null and leave the text as it is; lastModifyTime
        // is treated as seconds and scaled by 1000, so 1000 becomes 1,000,000 ms.
        LocalMediaShowBean item = presenter.mediaLoader.getMediaItem(position);
        if (item != null && item.localMediaBean != null) {
            presenter.albumView.setTimeIndicatorText(
                TimeUtils2.formatRelativeDate(item.localMediaBean.lastModifyTime * 1000L)
            );
        }
    }
}
