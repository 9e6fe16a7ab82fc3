/*
 * Hosts the extract-audio screen, which shows a go-to button above a list of recently extracted
 * audio. The presenter builds a RecentExtractManager whose load callback pushes each result list
 * into the RecentExtractPage, and that page is given the same manager. Create, destroy,
 * enter-scope and exit-scope calls are forwarded to the page after the base handling. Creation
 * also starts the first load.
 */
package com.taobao.tixel.magicwand.business.edit.music

import android.content.Context
import android.view.View
import com.taobao.taopai.base.BasePresenter
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.business.edit.ftrans.CopyrightDialog
import com.taobao.tixel.magicwand.business.edit.ftrans.CopyrightPreferences
import com.taobao.tixel.magicwand.business.edit.music.extract.RecentExtractManager
import com.taobao.tixel.magicwand.business.edit.music.extract.RecentExtractPage
import com.taobao.tixel.magicwand.common.navigation.Navigator

internal class ExtractAudioPresenter(context: Context) : BasePresenter(context), ExtractAudioView.GoToListener {
    private lateinit var recentPresenter: RecentExtractPage
    private val audioView: ExtractAudioView
    /**
     * The lambda reads recentPresenter only when it is invoked, so no result may arrive before
     * init assigns it. extractManager below is built with this lambda before that happens, because
     * property initializers run before init.
     */
    private var mCallback: (List<MusicInfo>) -> Unit = { list -> recentPresenter.updateMusicList(list) }
    private val extractManager = RecentExtractManager(mCallback)

    /** The presenter's context, for listeners outside the presenter's package tree. */
    val hostContext: Context
        get() = mContext

    init {
        recentPresenter = RecentExtractPage(context, extractManager)
        audioView = ExtractAudioView(mContext, recentPresenter.view, this)
    }

    /**
     * Reloads the recent list; the results reach the page through mCallback.
     */
    fun refresh() {
        extractManager.loadAsync()
    }

    override fun onGoToClick() {
        if (!CopyrightPreferences.isCopyrightShown()) {
            CopyrightDialog(mContext).also { dialog ->
                dialog.show()
                dialog.setOnDismissListener(MusicDismissListener(this))
                CopyrightPreferences.markCopyrightShown()
            }
        } else {
            Navigator.openExtractAudioSelect(mContext)
        }
    }

    override fun getView(): View {
        return audioView
    }

    override fun performCreate() {
        super.performCreate()
        recentPresenter.performCreate()
        extractManager.loadAsync()
    }

    override fun performDestroy() {
        super.performDestroy()
        recentPresenter.performDestroy()
    }

    override fun performEnterScope() {
        super.performEnterScope()
        recentPresenter.performEnterScope()
    }

    override fun performExitScope() {
        super.performExitScope()
        recentPresenter.performExitScope()
    }
}
