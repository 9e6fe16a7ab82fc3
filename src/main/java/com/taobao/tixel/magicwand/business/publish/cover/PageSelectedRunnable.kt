/*
 * Handles the selection of a page in the cover pager. The page at the adapter's manualImageIndex
 * counts as the manual cover, and every other page counts as a smart cover; both receive the
 * page's path.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.android.alibaba.ip.runtime.IpChange

class PageSelectedRunnable(private val presenter: CoverSelectPresenter, private val position: Int, private val path: String) : Runnable {
    override fun run() {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("5c510192", *arrayOf(this))
            return
        }
        // The index is read when run() executes, not when the runnable is built, so a change made
        // in between decides the branch.
        if (position == presenter.mCoverSelectPageAdapter.manualImageIndex) {
            presenter.onCoverManualSelected(path)
        } else {
            presenter.onSmartCoverSelect(path)
        }
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
