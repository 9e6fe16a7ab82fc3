/*
 * Builds the preview presenter from the launching intent's "path" extra, which must be present,
 * and its optional "paths" list, which may be null.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class ShootHighPreviewActivity : BasePresenterActivity<ShootHighPreviewPresenter>() {
    override fun createPresenter(): ShootHighPreviewPresenter {
        val path = intent.getStringExtra("path")!!
        val paths = intent.getStringArrayListExtra("paths")
        return ShootHighPreviewPresenter(this, path, paths)
    }
}
