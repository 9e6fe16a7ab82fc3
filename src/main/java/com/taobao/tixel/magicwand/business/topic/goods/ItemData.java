/*
 * Serializable record for one goods item: id, link, price, title and picture, all kept as strings.
 */
package com.taobao.tixel.magicwand.business.topic.goods;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ItemData implements Serializable {
    public String itemId;
    public String itemUrl;
    public String itemPrice;
    public String itemTitle;
    public String itemPic;
}
