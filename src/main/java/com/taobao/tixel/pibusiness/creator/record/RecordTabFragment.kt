/*
 * Hosts a shooting presenter in a tab fragment, building a new one each time the view is created
 * and destroying it with the fragment. A tab event stores the tab type, and for the photo or video
 * tab it sets the record mode, enters the presenter's scope and sends a click track. If the last
 * tab event came while no presenter existed, onCreateView enters the scope itself once the
 * presenter is built.
 */
package com.taobao.tixel.pibusiness.creator.record

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.creator.TabFragmentCallback
import com.taobao.tixel.pibusiness.shoothigh.ShootHighPresenter

class RecordTabFragment : Fragment(), TabFragmentCallback{

    private var shootHighPresenter: ShootHighPresenter? = null
    private var presenterCreated: Boolean  = false
    private var tabType: String = ""

    private fun enterScopeForTab() {
        if (TextUtils.equals(tabType, "photo") or TextUtils.equals(tabType, "video")) {
            shootHighPresenter?.setRecordState(TextUtils.equals(tabType, "photo"))
            shootHighPresenter?.performEnterScope()
            TrackUtils.sendPageClickSimple("directshooting", "", mapOf("type" to if (TextUtils.equals(tabType, "photo")) "video" else "article"))
        }
    }

    override fun handleTabEvent(tabType: String, index: Int) {
        this.tabType = tabType
        // When this is false, no presenter exists yet, so onCreateView must run the scope entry
        // after it creates one.
        presenterCreated = shootHighPresenter != null
        enterScopeForTab()
    }

    override fun onBackPressed(): Boolean {
        // Without a presenter the back press is not consumed.
        return shootHighPresenter?.handleBack(1) ?: false

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null container no presenter is built and no view is returned.
        container?.let {
            // Releases the presenter from an earlier view before it is replaced.
            shootHighPresenter?.performDestroy()
            shootHighPresenter = ShootHighPresenter(it.context, "qianniu", 0L, 0, null)
            shootHighPresenter?.performCreate()
            if (!presenterCreated && !TextUtils.isEmpty(tabType)) {
                enterScopeForTab()
            }

            return shootHighPresenter?.view
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        shootHighPresenter?.performDestroy()
    }
}
