package com.taobao.tixel.magicwand.common.view.changespeed;

/**
 * 刻度改变监听器
 */
public interface ValueChangeListener {
    /**
     * Called on every drag move with the mark nearest the center, before any snap.
     */
    void onPreview(float currentValue); // while scrolling

    void onValueCommitted(float currentValue);// when scrolling stops
}
