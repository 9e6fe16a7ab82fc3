/*
 * Hosts the detail screen for one favorited top video. checkData reads the VideoInfo from the
 * "top_videos" extra and succeeds only if it is present, and createPresenter then builds a
 * TopFavoriteDetailPresenter from it. An OK result that carries data opens the editor with its
 * "paths" list.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import android.content.Intent
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity

class TopFavoriteDetailActivity : BasePresenterActivity<BasePresenter2>() {
    private var videoInfo: VideoInfo? = null

    override fun createPresenter(): BasePresenter2? {
        return createDetailPresenter()
    }

    protected fun createDetailPresenter(): TopFavoriteDetailPresenter {
        // createPresenter needs checkData to have stored a non-null VideoInfo first; otherwise the
        // assertion throws.
        return TopFavoriteDetailPresenter(this, videoInfo!!)
    }

    /**
     * @return if the data if loaded ok, here we can do something about data check.
     */
    override fun checkData(): Boolean {
        videoInfo = intent.getSerializableExtra("top_videos") as VideoInfo?
        return videoInfo != null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCode
            && resultCode == RESULT_OK
            && data != null
        ) {
            val paths = data.getStringArrayListExtra("paths")
            Navigator.openEditorWithPaths(this, paths)
        }
    }
}
