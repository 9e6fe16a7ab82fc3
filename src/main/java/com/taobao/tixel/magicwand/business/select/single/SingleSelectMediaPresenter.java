/*
 * Presenter for an album page that picks one video and hands its path back to the calling
 * Activity. Clicking any album item ends the screen at once with RESULT_OK and puts the path under
 * the extra key media_path. No segment presenter is created, and the base class receives a null
 * select config.
 */
package com.taobao.tixel.magicwand.business.select.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.BaseSelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;

import java.util.Collections;
import java.util.List;

/**
 * 选择单个视频专用Presenter
 */
public class SingleSelectMediaPresenter extends BaseSelectPresenter {

    private int mMediaType;

    /**
     * selectMedia casts mContext to Activity, so this presenter only works when its context is an
     * Activity.
     */
    public SingleSelectMediaPresenter(Context context, int mMediaType) {
        super(context, null);
        this.mMediaType = mMediaType;
    }

    @Override
    protected BaseSegmentPresenter createSegmentPresenter() {
        return null;
    }

    @Override
    public List<Integer> getAlbumPageTitles() {
        return Collections.singletonList(R.string.album_video);
    }

    /**
     * 选择本地item并回调
     */
    public void selectMedia(String mediaPath) {
        Intent intent = new Intent();
        intent.putExtra("media_path", mediaPath);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    @Override
    public void onAlbumItemClick(LocalMediaShowBean mediaShowBean) {
        // Every click selects the item right away; there is no toggling and no limit check.
        selectMedia(mediaShowBean.localMediaBean.mediaPath);
    }
}
