/*
 * Base for business screens. Its beforeCreate hook runs the parent hook, registers the application
 * with AppHolder and then calls SceneInitializer.initOnce.
 */
package com.taobao.tixel.pibusiness.common.base

import com.taobao.tixel.pibusiness.startup.SceneInitializer
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.ProtocolPresenterActivity

abstract class BaseBusinessActivity : ProtocolPresenterActivity<BasePresenter2>() {

    override fun beforeCreate() {
        super.beforeCreate()
        AppHolder.init(application)
        SceneInitializer.initOnce()
    }

}
