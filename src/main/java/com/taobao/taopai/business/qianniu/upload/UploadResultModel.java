package com.taobao.taopai.business.qianniu.upload;

import java.io.Serializable;

/**
 * An uploaded Qianniu video: its media cloud file id and url, and the goods it is for.
 */
public class UploadResultModel implements Serializable {
    public String mFileId;
    public String mFileUrl;
    public String mItemId;
    public String mCoverUrl;
    public String mTitle;

    public UploadResultModel(String fileId, String fileUrl) {
        mFileId = fileId;
        mFileUrl = fileUrl;
    }
}
