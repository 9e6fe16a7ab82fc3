package com.taobao.taopai.business.qianniu.bind;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * End of a Qianniu upload: the video was uploaded and added or bound to its goods, or it failed
 * (fileId is null when the upload itself failed; cause may be null).
 */
public interface QNBindVideoListener {
    void onCompleted(ShareVideoInfo video, String fileId);

    void onError(ShareVideoInfo video, String fileId, Throwable cause);
}
