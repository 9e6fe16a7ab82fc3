package com.taobao.tixel.magicwand.common.network.speechresult;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer's body; its callers read the data object of the raw answer.
 */
public class SpeechQueryResponse extends BaseOutDo {
    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
