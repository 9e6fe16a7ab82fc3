/*
 * Presents the cloud video picker. getView asks the cloud video service for a choose fragment
 * limited to nine items and mounts it in a padded container. A CloudAlbumSelectView confirm bar is
 * created hidden and follows this presenter's create, scope and destroy calls.
 */
package com.taobao.tixel.pibusiness.creator.cloud.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.taobao.qianniu.framework.cloud.video.ChooseVideoConfig
import com.taobao.qianniu.framework.cloud.video.IQnCloudVideoService
import com.taobao.qianniu.framework.service.QnServiceManager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.UiStyles

class CloudAlbumSelectPresenter(context: Context) : BasePresenter2(context) {

    private val selectView = CloudAlbumSelectView(context)

    /**
     * The bar starts hidden and shows itself on scope entry only once it has a selection.
     */
    override fun onCreate() {
        super.onCreate()
        selectView.performCreate()
        selectView.hide()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        selectView.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        selectView.performExitScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        selectView.performDestroy()
    }

    /**
     * Each call builds a new fragment; with no service or no fragment, an empty FrameLayout is
     * returned. The add is committed asynchronously and finds its container by id, so the returned
     * layout must be in the FragmentActivity's hierarchy by then.
     */
    override fun getView(): View? {
        val videoService = QnServiceManager.getInstance().getService(IQnCloudVideoService::class.java)
        val config = ChooseVideoConfig()
        config.maxSelectCount = 9
        val fragment = videoService?.getChooseFragment(mContext, config, AlbumChooseCallback(this))
        return if (fragment == null) {
            FrameLayout(mContext)
        } else {
            val layout = LayoutInflater.from(mContext).inflate(AppResources.AppLayouts.fragment_container, null)
            layout.setPadding(0, 0, 0, UiStyles.dimen55dp)
            (mContext as FragmentActivity).supportFragmentManager.beginTransaction().add(AppResources.IdRes.fragment_container, fragment).commit()
            layout
        }
    }
}
