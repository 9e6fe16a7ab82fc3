/*
 * Hosts the preview screen and builds its presenter from the launching intent's "path" string and
 * "paths" list extras; getStringExtra and getStringArrayListExtra return null when an extra is
 * absent.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class ShootHighPreviewActivity : BaseBusinessActivity() {

    override fun createPresenter(): BasePresenter2 {
        return buildPresenter()
    }

    protected fun buildPresenter(): ShootHighPreviewPresenter {
        return ShootHighPreviewPresenter(this, intent.getStringExtra("path"),
                intent.getStringArrayListExtra("paths"))
    }
}
