/*
 * Callbacks for each shooting-control tap, plus a report when the safe area is shown or hidden.
 */
package com.taobao.tixel.magicwand.business.shoot.common

interface OnBaseRecordCallback {
    fun onSafeAreaStateChanged(isShow: Boolean)
    fun onCloseClick()
    fun onFilterClick()
    fun onRatioClick()
    fun onRecordBtnClick()
    fun onAdjustClick()
    fun onAntibandingClick()
    fun onReverseClick()
    fun onBeautyClick()
}
