package com.taobao.taopai.business.qianniu.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response envelope of the goods list request.
 */
public class FetchGoodsListResponse extends BaseOutDo {
    public FetchGoodsResultModel data;

    @Override
    public FetchGoodsResultModel getData() {
        return data;
    }
}
