/*
 * View contract taking a publish flag Int, a resolution Int, and an argument-less statExposure
 * call.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

interface IPublishAlternativeView {
    /**
     *
     * 更新状态信息，通知view显示、隐藏相对应的按钮
     *
     * @param publishValue
     */
    fun updateState(publishValue: Int)

    fun setResolution(resolution: Int)

    fun statExposure()
}
