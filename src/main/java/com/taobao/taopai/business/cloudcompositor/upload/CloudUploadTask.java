/*
 * Upload request for one media item: the path, business type and file type all come from the
 * wrapped CloudComposeMediaItem, and the caller supplies the id.
 */
package com.taobao.taopai.business.cloudcompositor.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.brinoro.core.k;

import java.util.Map;

public class CloudUploadTask implements k {

    private int mId;
    private CloudComposeMediaItem mItem;

    public CloudUploadTask(int id, CloudComposeMediaItem item) {
        mId = id;
        mItem = item;
    }

    /**
     * Returns the text from the last dot to the end, so "clip.final.mp4" gives ".mp4". A null or
     * empty path, or one with no dot, gives an empty string.
     */
    private String getFileSuffix(String path) {
        String strSuffix = "";
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            strSuffix = path.substring(path.lastIndexOf("."));
        }

        return strSuffix;
    }

    @NonNull
    @Override
    public String getBizType() {
        return mItem.getBizCode();
    }

    @NonNull
    @Override
    public String getFilePath() {
        return mItem.getResourcePath();
    }

    @NonNull
    @Override
    public String getFileType() {
        return getFileSuffix(mItem.getResourcePath());
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    public int getId() {
        return mId;
    }

    public CloudComposeMediaItem getItem() {
        return mItem;
    }
}
