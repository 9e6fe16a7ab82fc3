/*
 * Response wrapper whose getData override returns the typed config payload in the public data
 * field, which stays null until something sets it.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAlibabaTspeditorAppConfigGetResponse extends BaseOutDo {

    public MtopAlibabaTspeditorAppConfigGetResponseData data;

    @Override
    public MtopAlibabaTspeditorAppConfigGetResponseData getData() {
        return data;
    }

    public void setData(MtopAlibabaTspeditorAppConfigGetResponseData data) {
        this.data = data;
    }
}
