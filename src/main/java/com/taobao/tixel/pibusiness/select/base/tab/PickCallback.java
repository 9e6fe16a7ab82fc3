/*
 * Actions the picker page reports: the first tab reselected and the close button.
 */
package com.taobao.tixel.pibusiness.select.base.tab;

/**
 * 选择页的关闭和首个标签重选回调
 */

public interface PickCallback {
    void onFirstTabReselected();

    void onCloseBtnClick();
}
