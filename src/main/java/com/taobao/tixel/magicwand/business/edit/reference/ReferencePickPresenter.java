/*
 * Media picker presenter that lists only the video tab and returns the first item tapped to the
 * calling activity, then finishes it. It relies on BaseSelectPresenter to load and show the media
 * and adds no extra panel, since createExtraPanel returns null.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.BaseSelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferencePickPresenter extends BaseSelectPresenter {

    public ReferencePickPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    protected BasePresenter2 createExtraPanel() {
        return null;
    }

    @Override
    public void selectItem(LocalMediaShowBean data) {
        // The result is always a list with exactly one path under the key "paths", and RESULT_OK
        // is set before finish so the caller receives it.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(data.localMediaBean.mediaPath);
        Intent intent = new Intent();
        intent.putExtra("paths", paths);
        ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
        ((Activity)mContext).finish();
    }

    @Override public void onCreate() {
        // The base onCreate starts loading the media.
        super.onCreate();
    }

    @Override public int getSelectedCount() {
        return 2;
    }

    @Override
    public List<Integer> getTabTitles() {
        // A single tab title is returned, so the picker shows only the album video tab.
        return Collections.singletonList(R.string.album_video);
    }
}
