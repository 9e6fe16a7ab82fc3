/*
 * Shows a horizontal strip of suggested cover images and lets the user pick one. onCreate uploads
 * the file named by Session's filePath. On success, SmartUploadListener reads the returned file id
 * and schedules the cover task. SmartCoverListener then fills mList, refreshes the adapter and
 * tries to reselect a cover url saved in Session. Picking an item marks it selected, stores its
 * url and downloads it, and CoverPathListener hands the local path to the cover select presenter;
 * SmartCoverView switches between loading, error and list along the way.
 */
package com.taobao.tixel.pibusiness.cover.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.extern.smartcover.IntelligentCoverTask
import com.taobao.tixel.gear.extern.upload.UploadTask2
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder
import com.taobao.tixel.pibusiness.cover.ICoverSelectPresenter
import com.taobao.tixel.pibusiness.material.MaterialStateView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView
import me.drakeet.multitype.MultiTypeAdapter

class CoverSmartPresenter(context: Context, val mBaseEnv: EditorModelHolder) : BasePresenter2(context) {

    /**
     * Shared between the task listeners, which append to it, and the adapter, which gets it as its
     * items in SmartCoverView's init; selection state lives on the items themselves.
     */
    val mList: MutableList<SmartCoverItemData> = ArrayList()
    private val adapter = MultiTypeAdapter()
    /**
     * Must stay declared after mList and adapter: Kotlin runs property initializers in order, and
     * SmartCoverView's init reads both, so moving this line up would hand it uninitialized fields.
     */
    private val smartCoverView: SmartCoverView = SmartCoverView(context)
    /**
     * Collects the upload and cover task ids so onDestroy can cancel whichever is still pending.
     */
    private val requestIds: MutableList<Int> = ArrayList()

    override fun getView(): View = smartCoverView

    override fun onCreate() {
        super.onCreate()
        // bizType comes from Session's smart_cover_biztype when present, otherwise from the fixed
        // fallback string.
        val uploadTask = UploadTask2.newTask()
                .putParam("bizType", Session.getStringOrDefault("smart_cover_biztype", null) ?: "s_upload_guangguang")
                .putParam("filePath", Session.getStringExtra("filePath"))
                .build()
        // Loading is shown before scheduling so the first state the user sees is the spinner, not
        // the empty list.
        smartCoverView.showLoading()
        val requestId = GearManager.schedule(uploadTask, SmartUploadListener(this))
        requestIds.add(requestId)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestIds.forEach {
            GearManager.cancel(it)
        }
    }

    /**
     * Matching uses the data class equality over url, path and select rather than identity, so
     * only items equal by value to data end up selected; the chosen url is saved in Session for
     * restoreSavedCover.
     */
    fun selectCover(data: SmartCoverItemData) {
        for (it in mList) {
            it.select = it == data
            if (it.select) {
                Session.putExtra("smart_cover_url", data.url)
            }
        }
        adapter.notifyDataSetChanged()

        // The download runs even if the item was already downloaded; its result arrives in
        // CoverPathListener.
        val downloadTask = TaskBuilder().setName("downloadFile").setRunInMainThread(true)
                .putParam("url", data.url)
                .build()
        GearManager.schedule(downloadTask, CoverPathListener(this, data))
    }

    /**
     * Called after the cover list is shown; an empty or missing saved url does nothing, otherwise
     * SmartSelectByUrlTask is posted after a delay.
     */
    private fun restoreSavedCover() {
        val url = Session.getStringExtra("smart_cover_url")
        if (TextUtils.isEmpty(url)) {
            return
        }
        ThreadManager.postDelayed(2, SmartSelectByUrlTask(this, url), 500)
    }

    private class SmartUploadListener(val presenter: CoverSmartPresenter) : TaskListener<com.brinoro.core.e> {

        override fun onFailure(task: Task2<com.brinoro.core.e>, throwable: Throwable?) {
            Log.d(TAG, "uploadFile onTaskFailed")
            presenter.smartCoverView.showErrorView()
        }

        override fun onSuccess(task: Task2<com.brinoro.core.e>) {
            Log.d(TAG, "uploadFile onTaskSucceed task: ${task.resultJson()?.toJSONString()}")
            // bizResult is a JSON string; a null result or unparsable-to-null JSON shows the error
            // view and stops the chain.
            val uploadResult = task.getResult()
            val bizResultJson = JSON.parseObject(uploadResult?.bizResult)
            if (bizResultJson == null) {
                presenter.smartCoverView.showErrorView()
                return
            }
            // The mediaCloudFileId from the upload becomes the fileId input of the cover task.
            val fileId = bizResultJson.getString("mediaCloudFileId")
            val smartCover = IntelligentCoverTask.buildCoverFunction()
                    .putParam("bizLine", "guangguang")
                    .putParam("fileId", fileId)
                    .putParam("num", 8)
                    .build()
            // The new id joins requestIds so onDestroy also cancels this second stage.
            val requestId = GearManager.schedule(smartCover, SmartCoverListener(this))
            presenter.requestIds.add(requestId)
        }
    }

    /**
     * Reaches the presenter through the upload listener that created it.
     */
    private class SmartCoverListener(val uploadListener: SmartUploadListener) : TaskListener<JSONObject> {

        override fun onFailure(task: Task2<JSONObject>, throwable: Throwable?) {
            Log.d(TAG, "smartCover onTaskFailed throwable: ${throwable?.message}")
            uploadListener.presenter.smartCoverView.showErrorView()
        }

        override fun onSuccess(task: Task2<JSONObject>) {
            Log.d(TAG, "smartCover task: ${task.getResult()}")
            try {
                val taskResult = task.getResult()
                // Expects results[0].value to be an array of objects each carrying imgUrl; any
                // missing level leaves imgList null and no items are added.
                val imgList = taskResult?.getJSONArray("results")
                        ?.getJSONObject(0)
                        ?.getJSONArray("value")
                if (imgList != null) {
                    for (index in 0 until imgList.size) {
                        // Entries without imgUrl are skipped rather than added with a null url.
                        imgList.getJSONObject(index).getString("imgUrl")
                                ?.let { url ->
                                    uploadListener.presenter.mList.add(SmartCoverItemData(url))
                                }
                    }
                }
            } catch (throwable: Throwable) {
                // a malformed result keeps the covers parsed so far
            }

            // Runs even when nothing was parsed, so an empty result shows an empty list rather
            // than the error view.
            uploadListener.presenter.adapter.notifyDataSetChanged()
            uploadListener.presenter.smartCoverView.showContent()

            // Restoring must follow the list fill, since the saved url can only match items
            // already in mList.
            uploadListener.presenter.restoreSavedCover()
        }
    }

    private class CoverPathListener(val presenter: CoverSmartPresenter, val item: SmartCoverItemData) : TaskListener<String> {
        override fun onSuccess(task: Task2<String>) {
            val result = task.getResult()
            // A null result leaves path unchanged, so getPath keeps returning the old value for
            // this item.
            if (result != null) {
                item.path = result
                // The cover select presenter is looked up from the editor extras; if none is
                // registered, the path is stored but nobody is notified.
                val tab = presenter.mBaseEnv.getExtra("cover_select_presenter") as ICoverSelectPresenter?
                tab?.onSmartCoverPicked(result)
            }
        }

        override fun onFailure(task: Task2<String>, throwable: Throwable?) {
            // a failed download leaves the item unchanged
        }

    }

    /**
     * Returns the local path of the first selected item, or an empty string when nothing is
     * selected or its path is null; before the download finishes, this is the item's initial path.
     */
    fun getPath(): String {
        for (it in mList) {
            if (it.select) {
                return it.path ?: ""
            }
        }
        return ""
    }

    /**
     * Only clears the flags and redraws; the url saved in Session is not touched.
     */
    fun clearSelection() {
        for (it in mList) {
            it.select = false
        }
        adapter.notifyDataSetChanged()
    }

    inner class ItemHolder(itemView: SmartCoverItem) : BaseItemBinder.ViewHolder<SmartCoverItemData>(itemView) {

        /**
         * Binding runs on every adapter refresh, so the border flag and image always reflect the
         * current item state.
         */
        override fun setData(data: SmartCoverItemData) {
            super.setData(data)
            val item = itemView as SmartCoverItem
            item.showorder = data.select
            // Prefers the downloaded local file over the remote url once path is non-empty.
            val url = if (TextUtils.isEmpty(data.path)) {
                data.url
            } else {
                data.path
            }
            ImageSupport.setImageUrl(item, url)
            // A new listener per bind ties the click to the data currently shown in this recycled
            // view.
            item.setOnClickListener(SmartItemClickListener(this, data))
        }

    }

    private inner class SmartItemClickListener(val holder: ItemHolder, val item: SmartCoverItemData) : View.OnClickListener {
        override fun onClick(v: View?) {
            selectCover(item)
        }

    }

    private inner class SmartCoverBinder : BaseItemBinder<SmartCoverItemData, ItemHolder>() {

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder {
            val itemView = SmartCoverItem(parent.context)
            itemView.layoutParams = ViewGroup.LayoutParams(UiStyles.dimen31dp, UiStyles.dimen50dp)
            return ItemHolder(itemView)
        }
    }

    inner class SmartCoverItem(context: Context) : RoundedImageView(context) {

        private val mPaint: Paint = Paint()
        /**
         * Stroke is one and a half dp, drawn only on selected items.
         */
        private val strokeWidth = UiStyles.dimen1dp + UiStyles.dimen0_5dp

        var showorder = false

        init {
            mPaint.strokeWidth = strokeWidth.toFloat()
            mPaint.style = Paint.Style.STROKE
            mPaint.color = Color.WHITE
            cornerRadius = UiStyles.dimen4dp.toFloat()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (showorder) {
                // The rectangle is inset by half the stroke so the whole line stays inside the
                // view; for a 4px stroke it spans 2 to width-2 horizontally.
                canvas.drawRoundRect((strokeWidth / 2).toFloat(), (strokeWidth / 2).toFloat(),
                        (width - strokeWidth / 2).toFloat(),
                        (height - strokeWidth / 2).toFloat(),
                        UiStyles.dimen4dp.toFloat(),
                        UiStyles.dimen4dp.toFloat(),
                        mPaint)
            }
        }
    }

    inner class SmartCoverView(context: Context) : FrameLayout(context) {
        private val recyclerView = RecyclerView(context)
        /**
         * Overrides setVisibility so each child mirrors the container, e.g. hiding the loading row
         * also sets the state view and its text to GONE.
         */
        private val loadingView = object : LinearLayout(context) {

            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                val childCount = childCount
                for (index in 0 until childCount) {
                    getChildAt(index).visibility = visibility
                }
            }
        }
        private val errorView = UiViewFactory.createTextView(context, Color.WHITE, 11)

        init {
            errorView.text = ResourceUtils.getString(R.string.cover_select_smart_error)
            loadingView.gravity = Gravity.CENTER_VERTICAL
            loadingView.addView(MaterialStateView(context),
                    UiStyles.dimen16dp,
                    UiStyles.dimen16dp)

            val loadingText = UiViewFactory.createTextView(context, Color.WHITE, 11)
            loadingText.text = ResourceUtils.getString(R.string.cover_select_smart_loading)
            loadingView.addView(loadingText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        leftMargin = UiStyles.dp8
                    })

            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager

            // Every item, including the first, gets a 12dp left gap.
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.left = UiStyles.dp12
                }
            })
            adapter.register(SmartCoverItemData::class.java, SmartCoverBinder())
            adapter.setItems(mList)
            recyclerView.adapter = adapter

            // The three children are stacked and centered in the frame; the show methods below
            // keep exactly one of them visible.
            addView(recyclerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        }

        fun showContent() {
            recyclerView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
        }

        fun showLoading() {
            recyclerView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
        }

        fun showErrorView() {
            recyclerView.visibility = View.GONE
            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        }

    }

    companion object {
        private const val TAG = "CoverSmartPresenter"
    }
}
