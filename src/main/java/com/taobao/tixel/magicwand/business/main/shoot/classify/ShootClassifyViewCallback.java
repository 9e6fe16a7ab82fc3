/*
 * Lets a classify view report item clicks by position.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

public interface ShootClassifyViewCallback {
    //这个方法是在点击item的时候调用
    void onItemClick(int position);
}
