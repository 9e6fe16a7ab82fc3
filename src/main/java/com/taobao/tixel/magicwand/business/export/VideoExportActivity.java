/*
 * Hosts a video export screen. It reads a box id, a video path, a publish type and a source type
 * from the launching intent, then builds a VideoExportPresenter from those values.
 */
package com.taobao.tixel.magicwand.business.export;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class VideoExportActivity extends BasePresenterActivity {
    private String mVideoPath;
    private int publishType;
    private int fromType;
    private int boxId;
    @Override
    protected BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * Reads the fields that checkData fills in. If it runs before checkData, it gets their
     * defaults: 0 for the ints and null for the path.
     */
    protected VideoExportPresenter newPresenter() {
        return new VideoExportPresenter(this,boxId,mVideoPath,publishType,fromType);
    }

    @Override
    protected boolean checkData() {
        // Missing int extras fall back to 0, and a missing path gives null.
        boxId = getIntent().getIntExtra("marvel_box_id", 0);
        mVideoPath = getIntent().getStringExtra("path");
        publishType = getIntent().getIntExtra("publish_type", 0);
        fromType = getIntent().getIntExtra("from_type", 0);
        // Accepts the intent when either source is present. For example, box id 0 with path
        // "a.mp4" passes, while box id 0 with a null or empty path returns false.
        return boxId != 0 || !TextUtils.isEmpty(mVideoPath);
    }

    @Override
    public void finish() {
        super.finish();
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
