/*
 * Callback contract for the high-shoot recording screen, which adds confirm, playback, one-key
 * template and play/pause actions to the base record callbacks.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.tixel.magicwand.business.shoot.common.OnBaseRecordCallback

interface OnShootHighRecordCallback : OnBaseRecordCallback {

    /**
     * 确定按钮点击的回调
     */
    fun onSureClick()

    /**
     * 预览按钮点击事件
     */
    fun onPlayBackClick()

    /**
     * 一键模板按钮点击事件
     */
    fun onOneKeyTemplateClick()

    /**
     * 播放或者暂停视频的回调
     */
    fun onPlayToggle()
}
