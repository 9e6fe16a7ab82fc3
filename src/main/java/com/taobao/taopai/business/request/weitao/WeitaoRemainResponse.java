/*
 * Mtop response envelope whose data field holds the parsed WeitaoRemainModel, returned by getData.
 */
package com.taobao.taopai.business.request.weitao;

import mtopsdk.mtop.domain.BaseOutDo;

public class WeitaoRemainResponse extends BaseOutDo {
    public WeitaoRemainModel data;

    @Override
    public WeitaoRemainModel getData() {
        return data;
    }
}
