/*
 * Request body for querying material styles by channel code and material type.
 */
package com.taobao.taopai.business.request.mediatype;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MaterialStyleRequestParams implements Serializable {
    private static final long serialVersionUID = -3779429499764820484L;
    public int channelCode;
    public String materialType;
    /**
     * The constructor always assigns this field, so the default of 2 never reaches a request.
     */
    public int clientVersion = 2;

    public MaterialStyleRequestParams(int channelCode, String materialType, int clientVersion) {
        this.channelCode = channelCode;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
    }
}
