/*
 * Plain mutable holder for one resource request, read field by field by
 * ResourceManager.loadResource.
 */
package com.taobao.ugcvision.liteeffect.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 资源请求
 */
public class ResourceRequest {

    @NonNull
    public String namespace;
    
    /**
     * When empty, the folder name is derived from url.
     */
    @Nullable
    public String resName;

    /**
     * Becomes the download item's name and may be null.
     */
    @Nullable
    public String fileName;
    /**
     * 资源的URL
     */
    @NonNull
    public String url;
    /**
     * 是否强制更新，默认不更新，存在缓存就不再下载
     */
    public boolean forceUpdate;
    /**
     * 是否是zip包，是的话就解压返回解压资源目录
     */
    public boolean needUnzip;
}
