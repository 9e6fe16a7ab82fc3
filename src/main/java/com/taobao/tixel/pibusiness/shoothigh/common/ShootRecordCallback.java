/*
 * The actions the shoot record screen reports to its controller, plus a setter that enables or
 * disables recording.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
public interface ShootRecordCallback {
    void onAdjustClick();

    void onBackClick();

    void onCloseClick();

    void onFilterClick();

    void onFlashClick();

    void onMusicClick();

    void onPreviewClick();

    void onRecordBtnClick();

    void onSwitchCameraClick();

    void setRecordEnabled(boolean z);
}
