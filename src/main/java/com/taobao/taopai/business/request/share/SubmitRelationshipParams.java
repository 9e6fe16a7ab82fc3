package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Parameters of the video save request; relationship is the whole model as a JSON string.
 */
@Keep
public class SubmitRelationshipParams implements Serializable {
    public String bizType;
    public String fileId;
    public String relationship;

    public SubmitRelationshipParams(String bizType, String fileId, String relationship) {
        this.bizType = bizType;
        this.fileId = fileId;
        this.relationship = relationship;
    }
}
