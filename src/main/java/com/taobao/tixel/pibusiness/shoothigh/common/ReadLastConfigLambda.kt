/*
 * Applies the saved filter, if one was found, to the presenter and camera. The custom parameters
 * are applied either way, so a missing filter does not skip them.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean

internal class ReadLastConfigLambda(private val presenter: BaseShootRecordPresenter) : (ShootFilterBean?) -> Unit {


    override fun invoke(filterBean: ShootFilterBean?) {
        if (filterBean != null) {
            presenter.filterBean = filterBean
            presenter.cameraController?.applyFilter(filterBean.path)
            presenter.cameraController?.setFilterIntensity(filterBean.intensity)
        }
        presenter.applyCustomParams()
    }
}
