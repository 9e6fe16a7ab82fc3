package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

/**
 * One media element a flow is started with (the "elements" parameter, a JSON array): the local
 * file, its CDN copy, the media id and the draft it belongs to. Read by fastjson through the
 * setters.
 */
public class Elements implements Serializable {

    private String fileUrl;
    private String cdnUrl;
    private String mediaId;
    private String draftId;

    /** The local file. */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }
}
