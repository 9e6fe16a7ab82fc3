package com.taobao.umipublish.biz.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The type Resource request.
 */
public class ResourceRequest {
    /**
     * 是否需要强制更新.
     */
    public boolean forceUpdate;
    /**
     * 业务命名空间名，不可为空.
     */
    @NonNull
    public String namespace;
    /**
     * 文件唯一编号，自动md5.
     */
    @Nullable
    public String fileName;
    /**
     * 下载文件名.
     */
    @Nullable
    public String downloadName;
    /**
     * 下载URL，不可为空.
     */
    @NonNull
    public String url;
    /**
     * 是否需要解压，如果是需要的话返回解压后的文件夹.
     */
    public boolean needUnzip;
}
