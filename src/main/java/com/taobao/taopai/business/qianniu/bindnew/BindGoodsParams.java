/*
 * Empty serializable type; it declares no fields or behaviour of its own.
 */
package com.taobao.taopai.business.qianniu.bindnew;

import java.io.Serializable;

public class BindGoodsParams implements  Serializable {
}
