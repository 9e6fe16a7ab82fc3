/*
 * Serializable goods detail model with an empty nested Item class.
 */
package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

public class GoodsDetailModel implements Serializable {

    public static class Item implements Serializable {
    }
}
