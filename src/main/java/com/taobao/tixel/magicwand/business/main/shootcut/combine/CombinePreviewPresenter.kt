/*
 * Drives a preview screen for videos read from QPSession, feeding a list, a grid and a strip of
 * chosen videos from two lists owned here. onCreate must run initData before refreshViews, which
 * binds mListData to the list and grid adapters and selectedList to the selected adapter. In
 * choose mode, flagged by the session boolean "shootcut_combine_select_model", toggling items
 * builds selectedList of up to five, each numbered by its position. onPrevious and onNext hand the
 * selection to ShootCutMultiDownloader for editing or publishing. Paging goes through a
 * CombinePageLoader that appends to the same mListData.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.shootcut.download.ShootCutMultiDownloader
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.magicwand.common.view.webview.jshandler.PublishVideoJsHandler
import com.taobao.tixel.magicwand.common.view.webview.jshandler.VideoEditJsHandler
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadUtils
import me.drakeet.multitype.MultiTypeAdapter
import java.net.URLEncoder

class CombinePreviewPresenter constructor(private val context: Context) : BasePresenter2(context), CombinePreviewCallback {
    private var view: CombinePreviewView? = null

    /**
     * Stays null when initData finds no token or no positive live id, and loadMore then does
     * nothing.
     */
    private var moreLoader: CombinePageLoader? = null
    /**
     * True only when the first parsed video has sourceType "tb_smart_cut"; when false,
     * refreshViews hides the choose bar.
     */
    private var smartCut = false
    private val listAdapter: MultiTypeAdapter = MultiTypeAdapter()
    private val gridAdapter: MultiTypeAdapter = MultiTypeAdapter()
    private val selectedAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * The same list object is given to the page loader and bound to the list and grid adapters, so
     * every change is shared, though each adapter still has to be notified.
     */
    private val mListData: MutableList<VideoItemInfo> = ArrayList()
    /**
     * Holds items that are also in mListData, in the order they were chosen; each item's
     * checkedNum is its index here plus one.
     */
    private val selectedList: MutableList<VideoItemInfo> = ArrayList()

    /**
     * Wraps each parsed entry in a VideoItemInfo and marks as selected the one whose videoId
     * equals the stored selected id; with an empty or missing data string the list stays empty and
     * no loader is made.
     */
    private fun initData() {
        val token = QPSession.getString("shootcut_combine_nextpage_token")
        val selectedId = QPSession.getString("shootcut_combine_selected_id")
        val data = QPSession.getString("shootcut_combine_data")
        var liveId = 0L
        if (!TextUtils.isEmpty(data)) {
            val list: List<GoodVideoPreviewInfo>? = JSON.parseArray(data, GoodVideoPreviewInfo::class.java)
            list?.forEach {
                VideoItemInfo().apply {
                    videoInfo = it
                    isChecked = false
                    isSelected = it.videoId == selectedId
                    mListData.add(this)

                    // A later digit-only liveId overwrites an earlier one, so for liveIds "12",
                    // "abc", "34" the loader gets 34; the isEmpty check is needed because
                    // isDigitsOnly accepts an empty string.
                    if (!TextUtils.isEmpty(videoInfo.liveId) && TextUtils.isDigitsOnly(videoInfo.liveId)) {
                        liveId = videoInfo.liveId.toLong()
                    }
                }
            }

            // Only the first entry decides smartCut and tab_type; any other source type leaves
            // tab_type as it was.
            list?.firstOrNull()?.apply {
                this@CombinePreviewPresenter.smartCut = sourceType == "tb_smart_cut"
                when (sourceType) {
                    "tb_smart_cut" -> QPSession.putParam("tab_type", "1")
                    "tb_live_smart_cut" -> QPSession.putParam("tab_type", "4")
                }
            }
        }

        if (!TextUtils.isEmpty(token) && liveId > 0) {
            moreLoader = CombinePageLoader(token, liveId, mListData)
        }
    }

    /**
     * Passes the list size from before the request, together with this presenter, to
     * LoadMoreCallback.
     */
    private fun loadMore() {
        BusinessLog.logd(TAG, "loadMore")
        val size = mListData.size
        moreLoader?.loadMore(LoadMoreCallback(this, size))
    }

    internal fun refreshViews() {
        listAdapter.items = mListData
        listAdapter.notifyDataSetChanged()

        gridAdapter.items = mListData
        gridAdapter.notifyDataSetChanged()

        selectedAdapter.items = selectedList
        selectedAdapter.notifyDataSetChanged()

        // Is -1 when no item has isSelected set.
        var selectPos = mListData.indexOfFirst { it.isSelected }

        view?.apply {
            setChooseMode(QPSession.getBoolean("shootcut_combine_select_model"))
            updateMergeButtons(selectedList.size)

            if (!smartCut) {
                hideChooseBar()
            }
        }

        ThreadUtils.execute(2, ProgressUpdateRunnable(this, selectPos))
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    /**
     * Sets the session flag before the grid is refreshed, so the redraw happens with choose mode
     * on.
     */
    override fun onEnterEditMode() {
        PreviewTracker.trackEvent("multi_choose3")
        QPSession.putExtra("shootcut_combine_select_model", true)
        gridAdapter.notifyDataSetChanged()
        view?.pauseAllPlayers()
    }

    /**
     * Sets ugc_scene from the first chosen item's sourceType; an unlisted type leaves any earlier
     * value in place. It differs from onNext only in the scene for "tb_live_smart_cut" and in the
     * download call.
     */
    override fun onPrevious() {
        TLog.loge("pailijian", TAG, "onMutiMergeEditClicked chooseSize:${selectedList.size}")

        if (selectedList.isEmpty()) {
            return
        }

        when (selectedList[0].videoInfo.sourceType) {
            "tb_live" -> QPSession.putExtra("ugc_scene", "QinPai_KanDian")
            "qp_shoot" -> QPSession.putExtra("ugc_scene", "QinPai_Camera")
            "tb_smart_cut" -> QPSession.putExtra("ugc_scene", "pc_livecut_fanpai")
            "tb_live_smart_cut" -> QPSession.putExtra("ugc_scene", "QinPai_livecut_edit")
        }

        QPSession.putExtra("liveId", selectedList[0].videoInfo.liveId)
        val ids = ArrayList<String>()
        val list = ArrayList<GoodVideoPreviewInfo>()
        for (selectedInfo in selectedList) {
            list.add(selectedInfo.videoInfo)
            ids.add(selectedInfo.videoInfo.videoId)
        }

        // For chosen ids a and b this yields "a,b", and the event below records the URL-encoded
        // "[a,b]" with count 2.
        val idstr = ids.joinToString(",")
        QPSession.putExtra("sourceLiveHighlightId", idstr)

        PreviewTracker.trackEvent("choose_mode", "multi_edit", mapOf("videoitem_num" to ids.size.toString(), "videoitem_list" to URLEncoder.encode("[$idstr]")))

        ShootCutMultiDownloader.downloadMultiFile4Edit(
            mContext, list, EditDownloadCallback(this, list)
        )
    }

    override fun onNext() {
        BusinessLog.logd(TAG, "onMutiMergePublishClicked chooseSize:${selectedList.size}")

        if (selectedList.isEmpty()) {
            return
        }

        when (selectedList[0].videoInfo.sourceType) {
            "tb_live" -> QPSession.putExtra("ugc_scene", "QinPai_KanDian")
            "qp_shoot" -> QPSession.putExtra("ugc_scene", "QinPai_Camera")
            "tb_smart_cut" -> QPSession.putExtra("ugc_scene", "pc_livecut_fanpai")
            "tb_live_smart_cut" -> QPSession.putExtra("ugc_scene", "QinPai_livecut")
        }

        QPSession.putExtra("liveId", selectedList[0].videoInfo.liveId)
        val ids = ArrayList<String>()
        val list = ArrayList<GoodVideoPreviewInfo>()
        for (selectedInfo in selectedList) {
            list.add(selectedInfo.videoInfo)
            ids.add(selectedInfo.videoInfo.videoId)
        }

        val idstr = ids.joinToString(",")
        QPSession.putExtra("sourceLiveHighlightId", idstr)

        PreviewTracker.trackEvent("choose_mode", "multi_publish", mapOf("videoitem_num" to ids.size.toString(), "videoitem_list" to URLEncoder.encode("[$idstr]")))
        ShootCutMultiDownloader.downloadMultiFile4Publish(
            mContext, list, PublishDownloadCallback(this)
        )
    }

    /**
     * Tracks the chosen ids before the selection is cleared, then turns choose mode off and resets
     * the checked state of every item in mListData.
     */
    override fun onExitEditMode() {
        val ids = ArrayList<String>()
        selectedList.forEach {
            ids.add(it.videoInfo.videoId)
        }

        PreviewTracker.trackEvent("cancel", "", mapOf("videoitem_num" to ids.size.toString(), "videoitem_list" to URLEncoder.encode("[${ids.joinToString(",")}]")))

        BusinessLog.logd(TAG, "onMutiMergeCancelClicked")
        QPSession.putExtra("shootcut_combine_select_model", false)
        selectedList.clear()
        for (videoInfo in mListData) {
            videoInfo.isChecked = false
            videoInfo.checkedNum = 0
        }

        gridAdapter.notifyDataSetChanged()
        view?.pauseAllPlayers()
    }

    /**
     * Reaching the end of the list asks the page loader for more items.
     */
    override fun onFinish() {
        BusinessLog.logd(TAG, "onScrollBottom")
        loadMore()
    }

    /**
     * Builds the view on the first call only; later calls return the same instance.
     */
    override fun getView(): View {
        if (view == null) {
            view = CombinePreviewView(
                context,
                this,
                listAdapter,
                gridAdapter,
                selectedAdapter
            )
        }
        return view!!
    }

    /**
     * Leaves exactly one item selected, or none if itemPo is out of range, and sets the title from
     * it.
     */
    override fun onItemSelected(itemPo: Int) {
        mListData.forEachIndexed { index, item ->
            item.isSelected = index == itemPo
            if (itemPo == index) {
                view?.setTitle(item.videoInfo?.title ?: "")
                item.videoInfo?.apply {
                    PreviewTracker.trackPageView("video_item", mapOf("videoitem_id" to videoId, "pailijian_session_id" to livesessionId))
                }
            }
        }
        gridAdapter.notifyDataSetChanged()

        // Selecting the last item triggers paging: with 10 items, itemPo 9 calls loadMore; on an
        // empty list any itemPo of -1 or more does.
        if (itemPo >= mListData.size - 1) {
            loadMore()
        }
    }

    /**
     * Toggles the item at pos in or out of selectedList, and only works in choose mode.
     */
    override fun onMoveUp(pos: Int) {
        if (!QPSession.getBoolean("shootcut_combine_select_model")) {
            return
        }

        if (pos >= mListData.size) {
            return
        }

        val videoInfo: VideoItemInfo = mListData[pos]
        if (selectedList.contains(videoInfo)) {
            selectedList.remove(videoInfo.apply {
                checkedNum = 0
                isChecked = false
            })
        } else {
            // Adding is refused once five items are chosen, and the tip toast is shown instead.
            if (selectedList.size >= 5) {
                ToastUtils.toastShowOnceResId(mContext, R.string.shootcut_merge_maxcount_tips)
                return
            }
            selectedList.add(videoInfo)
        }
        // Renumbers after every change: if A, B, C were chosen and B is removed, A keeps 1 and C
        // becomes 2.
        selectedList.forEachIndexed { index, item ->
            item.apply {
                isChecked = true
                checkedNum = index + 1
            }
        }
        selectedAdapter.notifyDataSetChanged()
        gridAdapter.notifyDataSetChanged()
        view?.pauseAllPlayers()
        view?.updateMergeButtons(selectedList.size)
    }

    /**
     * Here pos indexes selectedList, not mListData, so a tap in the chosen strip drops that item
     * and the rest are renumbered.
     */
    override fun onItemClicked(pos: Int) {
        if (!QPSession.getBoolean("shootcut_combine_select_model")) {
            return
        }

        if (pos >= selectedList.size) {
            return
        }

        val videoInfo = selectedList.removeAt(pos)
        videoInfo.apply {
            checkedNum = 0
            isChecked = false
        }

        selectedList.forEachIndexed { index, item ->
            item.apply {
                isChecked = true
                checkedNum = index + 1
            }
        }
        selectedAdapter.notifyDataSetChanged()
        gridAdapter.notifyDataSetChanged()
        view?.pauseAllPlayers()
        view?.updateMergeButtons(selectedList.size)
    }

    /**
     * Opens a single video in the editor through VideoEditJsHandler, with no choose-mode check.
     */
    override fun onMoveDown(pos: Int) {
        BusinessLog.logd(TAG, "onItemPublish pos:$pos size:${mListData.size}")
        if (pos >= mListData.size) {
            return
        }

        val info: VideoItemInfo = mListData[pos]
        TrackUtils.sendPageExposureSimple("pailijian_preview", "editing", mapOf("videoitem_id" to info.videoInfo.itemId, "pailijian_session_id" to info.videoInfo.livesessionId, "tab_type" to info.videoInfo.sourceTypeInt.toString()))
        VideoEditJsHandler.handleVideo(mContext, info.videoInfo)
    }

    /**
     * A pos past the end is ignored. When the deleted item was chosen, the rest are renumbered and
     * the merge buttons updated.
     */
    override fun onDelete(pos: Int) {
        if (mListData.size > pos) {
            val remove = mListData.removeAt(pos)
            if (selectedList.remove(remove)) {
                selectedList.forEachIndexed { index, item ->
                    item.apply {
                        isChecked = true
                        checkedNum = index + 1
                    }
                }
                selectedAdapter.notifyDataSetChanged()
                view?.updateMergeButtons(selectedList.size)
            }
            // select the item that moved into the deleted slot, or the first one
            val info = if (mListData.size > pos) {
                mListData[pos]
            } else {
                mListData.firstOrNull()
            }

            info?.isSelected = true
            gridAdapter.notifyDataSetChanged()
            listAdapter.notifyDataSetChanged()

            // Removes the content from ShootCutDataModel and sends a local
            // "action_delete_liveitem" broadcast with the source type, live id and video id.
            remove.videoInfo?.apply {
                this@CombinePreviewPresenter.let {
                    ShootCutDataModel.removeContent(videoId)
                    LocalBroadcastManager.getInstance(it.context).sendBroadcast(Intent("action_delete_liveitem").putExtra("type", sourceType).putExtra("liveId", liveId).putExtra("sourceLiveHighlightId", videoId))
                }

                TrackUtils.sendPageExposureSimple("pailijian_preview", "delete", mapOf("videoitem_id" to itemId, "pailijian_session_id" to livesessionId, "tab_type" to sourceTypeInt.toString()))
            }

        }
    }

    /**
     * Publishes a single video through PublishVideoJsHandler, with no choose-mode check.
     */
    override fun onMoveTop(pos: Int) {
        BusinessLog.logd(TAG, "onItemPublish pos:$pos size:${mListData.size}")
        if (pos >= mListData.size) {
            return
        }

        val info: VideoItemInfo = mListData[pos]
        PublishVideoJsHandler.publishVideo(mContext, info.videoInfo)
        TrackUtils.sendPageExposureSimple("pailijian_preview", "publish", mapOf("videoitem_id" to info.videoInfo.itemId, "pailijian_session_id" to info.videoInfo.livesessionId, "tab_type" to info.videoInfo.sourceTypeInt.toString()))
    }

    /**
     * The flag is set before onMoveUp is called, so the choose-mode check there passes and the
     * item at pos is toggled.
     */
    override fun onItemChecked(pos: Int) {
        PreviewTracker.trackEvent("multi_choose4")
        BusinessLog.logd(TAG, "onItemMoreMenuMerge pos:$pos")
        QPSession.putExtra("shootcut_combine_select_model", true)
        onMoveUp(pos)
        view?.setChooseMode(QPSession.getBoolean("shootcut_combine_select_model"))
        view?.updateMergeButtons(selectedList.size)
    }

    /**
     * Records a tracking event for the item at pos and changes no state.
     */
    override fun onItemUnchecked(pos: Int) {
        BusinessLog.logd(TAG, "onSmallItemClicked pos:$pos size:${mListData.size}")
        if (pos >= mListData.size) {
            return
        }

        val videoInfo: VideoItemInfo = mListData[pos]

        videoInfo.videoInfo?.apply {
            PreviewTracker.trackEvent("rightside_list", "", mapOf("videoitem_id" to videoId, "pailijian_session_id" to livesessionId))
        }
    }

    /**
     * initData has to fill the lists before refreshViews binds them to the adapters.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
        refreshViews()
    }

    /**
     * Disposes any pending page request before the view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        moreLoader?.destroy()
        view?.destroy()
    }

    companion object PresenterCompanion {
        internal const val TAG = "CombinePreviewPresenter"

        // Accessors for the Java runnables and listeners of this presenter.
        @JvmStatic
        fun getCombineView(presenter: CombinePreviewPresenter): CombinePreviewView? = presenter.view

        @JvmStatic
        fun getHostContext(presenter: CombinePreviewPresenter): Context = presenter.context
    }
}
