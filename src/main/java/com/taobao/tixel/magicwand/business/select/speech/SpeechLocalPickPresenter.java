/*
 * Album presenter for choosing up to five videos for speech handling. Clicking a selected item
 * again removes it. A new pick is refused past five items or when a video is longer than 20
 * minutes. If a mutually exclusive tab already has a selection, the user must confirm before this
 * pick replaces it.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.content.Context;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.AlbumSelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.tab.IMutexTabItemCallback;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.util.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeechLocalPickPresenter extends AlbumSelectPresenter implements IMutexTabItemCallback {

    public SpeechLocalPickPresenter(Context context, SelectConfig selectConfig) {
        super(context, selectConfig);
    }

    @Override
    public List<Integer> getAlbumPageTitles() {
        return Collections.singletonList(R.string.album_video);
    }

    @Override
    public void onAlbumItemClick(LocalMediaShowBean mediaShowBean) {
        // Removal is checked before any limit, so an item can still be deselected when the list is
        // at the five-item cap.
        if (mSelectMediaList.contains(mediaShowBean)) {
            removeItem(mediaShowBean);
            return;
        }

        if (mSelectMediaList.size() >= 5) {
            ToastUtils.toastShow(mContext, String.format(ResourceUtil.getString(R.string.max_select_tips), 5));
            return;
        }

        // 20 minutes is 1,200,000 ms. A video of exactly 20 minutes is still allowed; only
        // non-video items skip this check.
        if (mediaShowBean.isVideo() && mediaShowBean.getDuration() > TimeUnit.MINUTES.toMillis(20)) {
            ToastUtil.toastShowOnce(mContext, "选择视频不能超过20分钟");
            return;
        }

        // hashCode identifies this presenter to the shared callback. On confirmation, the item is
        // added first and the other tab's selection is cleared afterwards. Without confirmation,
        // nothing changes.
        if (mCallback.hasMutexSelected(hashCode())) {
            mCallback.showConfirmDialog(view -> {
                addMediaItem(mediaShowBean);
                mCallback.unSelectMutexSelected(hashCode());
            });
        } else {
            addMediaItem(mediaShowBean);
        }
    }

    @Override
    public void onNextButtonClick() {
        mCallback.onImportBtnClick(0);
    }
}
