package com.taobao.taopai.business.module.upload;

import java.io.Serializable;

/**
 * Business result of an upload, parsed from the uploader's result JSON: the media cloud file id.
 */
public class UploadBizResult implements Serializable {
    public String mediaCloudFileId;
}
