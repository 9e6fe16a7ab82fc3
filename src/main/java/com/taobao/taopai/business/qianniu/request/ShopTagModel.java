/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

public class ShopTagModel implements Serializable {
}
