package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

/**
 * Parameters of the weitao quota request: which parts of the answer are wanted ("true"/"false").
 */
public class WeitaoRemainParams implements Serializable {
    /** Whether the remaining weitao count is wanted. */
    public String needWeitaoCount;
    /** Whether the user's identity is wanted. */
    public String needIdentity;

    public WeitaoRemainParams(String needWeitaoCount, String needIdentity) {
        this.needWeitaoCount = needWeitaoCount;
        this.needIdentity = needIdentity;
    }
}
