/*
 * Callback contract for the HD record page, adding four button-click hooks to the shared record
 * callback; the click listeners call these hooks.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.tixel.magicwand.business.shoot.common.ShootRecordCallback;

/**
 * 高清拍摄录制页面回调
 */
public interface ShootHighCallback extends ShootRecordCallback {
    void onLeftButtonClick();

    void onCenterButtonClick();

    void onRightButtonClick();

    void onSwitchButtonClick();
}
