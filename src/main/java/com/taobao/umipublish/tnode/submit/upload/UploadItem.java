/*
 * Describes one file to upload and exposes it through the k getters: its path, bizType, file type
 * and the size read when the path is set. start passes this item, its current listener and a
 * Handler on the main looper to n.bMc().a. cancel passes the item to n.bMc().b.
 */
package com.taobao.umipublish.tnode.submit.upload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.core.d;
import com.brinoro.core.k;
import com.brinoro.core.n;

import java.io.File;
import java.util.Map;

public class UploadItem implements k {


    private String mFilePath;
    private String mBizType;
    private String fileType;
    private long fileSize;
    private d uploadListener;

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public void setUploadListener(d uploadListener) {
        this.uploadListener = uploadListener;
    }

    public long getFileSize() {

        return fileSize;
    }

    public d getUploadListener() {
        return uploadListener;
    }

    public void cancel() {
        n.bMc().b(this);
    }


    @NonNull
    @Override
    public String getBizType() {
        return mBizType;
    }

    @NonNull
    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return fileType;
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }


    public void setBizType(String mBizType) {
        this.mBizType = mBizType;
    }


    public void setFilePath(@NonNull String mFilePath) {
        this.mFilePath = mFilePath;
        File file = new File(this.mFilePath);
        // File.length returns 0 for a missing file. The size is read only here, so it is not
        // refreshed if the file changes later.
        this.fileSize = file.length();
    }


    public void start() {
        // Passes the listener set at this moment. If UploadBatch.addUpload has not yet wrapped it,
        // batch counting will not see this item's events.
        n.bMc().a(this, this.uploadListener, new Handler(Looper.getMainLooper()));
    }

}
