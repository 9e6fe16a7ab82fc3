package com.taobao.tixel.magicwand.business.select.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.BaseMediaSelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.util.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * Picks one media item and returns its path to the caller under "media_path".
 */
public class SingleSelectPresenter extends BaseMediaSelectPresenter {
    private int mMediaType;

    /**
     * Minimum video duration in milliseconds. Any value of 0 or less disables the check.
     */
    private long minDuration = -1 ;

    public SingleSelectPresenter(@NonNull final Context context, int mediaType) {
        super(context, null);
        this.mMediaType = mediaType;
    }

    @Override
    public void selectItem(final LocalMediaShowBean localMediaShowBean) {
        // Only videos shorter than the minimum are rejected, with a toast, and the picker stays
        // open. Seconds use integer division: 6500 ms shows as "6".
        if(localMediaShowBean.isVideo() && minDuration > 0  && localMediaShowBean.getDuration() < minDuration){
            ToastUtils.toastShow(mContext,String.format(mContext.getResources().getString(R.string.video_min_time),String.valueOf(minDuration/1000)));
        }else {
            returnMediaPath(localMediaShowBean.localMediaBean.mediaPath);
        }
    }

    /**
     * A picker asked for pictures (media type MEDIA_TYPE_IMAGE) lists the album's pictures, any other its videos.
     * The base class asks while it is built, before mMediaType is set, so the type is read from the page's start.
     */
    @Override
    public List<Integer> getTabTitles() {
        int mediaType = ((Activity) mContext).getIntent().getIntExtra("media_type", 0);
        return Collections.singletonList(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                ? R.string.album_picture : R.string.album_video);
    }

    @Override
    protected SegmentController createSegmentPresenter() {
        return null;
    }

    public void setLimitDuration(long limitDuration) {
        this.minDuration = limitDuration;
    }

    /**
     * mContext must be an Activity. The result is always RESULT_OK, and the activity finishes.
     */
    public void returnMediaPath(String mediaPath) {
        Intent resultData = new Intent();
        resultData.putExtra("media_path", mediaPath);
        ((Activity) mContext).setResult(Activity.RESULT_OK, resultData);
        ((Activity) mContext).finish();
    }

    /**
     * This page picks media for one picked video; it offers no one-key template.
     */
    @Override
    public void onTemplateClicked() {
    }
}
