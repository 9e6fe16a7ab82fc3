/*
 * Sets up a default picker that shows album titles and has a single picture tab, and turns any
 * pick into an activity result. Both insertMedia and syncSelection lead to finishWithMedia. That
 * method puts the media's thumbnail path under "selected_img_path", sets RESULT_OK and finishes
 * the hosting activity, so the screen closes on the first pick.
 */
package com.taobao.tixel.pibusiness.cover.manual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.BaseSelectView;
import com.taobao.tixel.pibusiness.select.base.SelectConfig;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;

import java.util.Collections;
import java.util.List;

public class ManualSelectPresenter extends BaseSelectView {

    public ManualSelectPresenter(Context context) {
        super(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true));
    }

    /**
     * mContext must be an Activity because it is cast here; the constructor receives the hosting
     * activity. A null media throws when its thumbnail path is read.
     */
    private void finishWithMedia(BaseLocalMediaBean media) {
        Intent intent = new Intent();
        intent.putExtra("selected_img_path", media.thumbnailPath);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    @Override
    public void insertMedia(int index, LocalMediaShowBean media) {
        // index is ignored; any insert ends the screen with that item.
        finishWithMedia(media.localMediaBean);
    }

    @Override
    public boolean syncSelection(BaseLocalMediaBean localMediaBean, boolean isAddOrCancelMedia) {
        // Only a true flag finishes the screen. A false flag does nothing, yet true is returned
        // either way.
        if (isAddOrCancelMedia) {
            finishWithMedia(localMediaBean);
        }
        return true;
    }

    @Override
    public List<Integer> getTabIds() {
        // Exactly one tab, for album pictures.
        return Collections.singletonList(AppResources.StringRes2.album_picture);
    }

    @Override
    protected BaseSegmentManager createSegmentPresenter() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
