/*
 * Serializable request parameter type with no fields; both constructors have empty bodies.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

public class FetchGoodsListParams implements Serializable {

    public FetchGoodsListParams (){

    }

    public FetchGoodsListParams(int pageSize, int pageNum, long lastTime) {
    }
}
