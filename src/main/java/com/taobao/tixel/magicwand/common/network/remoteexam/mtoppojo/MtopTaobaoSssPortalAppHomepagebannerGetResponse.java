/*
 * MTOP response wrapper whose getData override returns the typed banner payload stored by setData,
 * or null if nothing was set.
 */
package com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoSssPortalAppHomepagebannerGetResponse extends BaseOutDo {
    private MtopTaobaoSssPortalAppHomepagebannerGetResponseData data;

    @Override
    public MtopTaobaoSssPortalAppHomepagebannerGetResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoSssPortalAppHomepagebannerGetResponseData data) {
        this.data = data;
    }

}
