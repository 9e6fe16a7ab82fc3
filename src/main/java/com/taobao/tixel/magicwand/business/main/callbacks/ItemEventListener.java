/*
 * Callback for an item event, given as a type code and a material string.
 */
package com.taobao.tixel.magicwand.business.main.callbacks;

public interface ItemEventListener {
    void onItemEvent(int eventType, String material);
}
