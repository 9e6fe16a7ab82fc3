package com.taobao.taopai.business.qianniu.upload;

import java.io.Serializable;

/**
 * What a Qianniu video upload needs: the local file and the uploader's biz code and type, and
 * the goods (item id, cover, title) the video is then bound to; without an item id the video is
 * only added to the seller's videos.
 */
public class UploadParams implements Serializable {
    public String mUploadVideoBizCode;
    public String mBizType;
    public String mLocalVideoPath;
    public String mItemId;
    public String mCoverUrl;
    public String mTitle;
}
