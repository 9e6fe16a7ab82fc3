/*
 * Serializable holder for an upload page's data: an optional category string and a list of upload
 * task beans.
 */
package com.taobao.taopai.business.weex;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.request.upload.UploadTaskModel.UploadTaskBean;

import java.io.Serializable;
import java.util.List;

public class UploadPageData implements Serializable {
    public static transient volatile IpChange $ipChange;

    /**
     * May be null; CATEGORY_MATERIAL is the only category value defined here.
     */
    @Nullable
    public String category;
    public List<UploadTaskBean> bizData;
    public static final String CATEGORY_MATERIAL = "material";

}
