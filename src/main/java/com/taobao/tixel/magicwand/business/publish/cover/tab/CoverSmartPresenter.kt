/*
 * Uploads the video file named by the session's "filePath", asks a smart-cover task for eight
 * cover images of the uploaded file, and shows them as a horizontal row of selectable thumbnails.
 * Control runs from onCreate through the upload listener into the smart-cover listener, which
 * fills mList; the adapter reads that same list, so each change to it is followed by
 * notifyDataSetChanged. Selecting an item stores its url in the Session, downloads the image and
 * passes the local path to the callback. The ids of the upload and smart-cover tasks are collected
 * in submitIds so that onDestroy can cancel them.
 */
package com.taobao.tixel.magicwand.business.publish.cover.tab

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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Gear
import com.taobao.tixel.gear.core.Task
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.extern.download.DownloadTask
import com.taobao.tixel.gear.extern.smartcover.SmartCoverTask
import com.taobao.tixel.gear.extern.upload.UploadTask
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView
import com.taobao.tixel.magicwand.business.publish.cover.SmartCoverCallback
import com.taobao.tixel.magicwand.business.session.Session
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.thread.DelayedTaskScheduler
import com.taobao.tixel.widget.roundimg.RoundedImageView
import com.brinoro.export.ITaskResult
import me.drakeet.multitype.MultiTypeAdapter

internal class CoverSmartPresenter(context: Context, val callback: SmartCoverCallback) : BasePresenter2(context) {
    private val mList = mutableListOf<SmartCoverItemData>()
    private val mAdapter = MultiTypeAdapter()
    /**
     * Must stay below mList and mAdapter: SmartCoverView's init registers the binder on mAdapter
     * and assigns mList, so both have to be initialized before this view is built.
     */
    private val mView = SmartCoverView(context)
    /**
     * Gets the upload id once that task is submitted, and the smart-cover id only after the upload
     * succeeds. An onDestroy that runs before that success therefore cancels only the upload.
     */
    private val submitIds = mutableListOf<Int>()

    /**
     * Sets isSelect on each item for which == data holds and clears it on all others. It saves the
     * url under "smartCoverUrl" so that selectSmartCoverIfNeed can restore the choice later, then
     * starts a download of the image. The path is set and the callback called only when the
     * download succeeds, so getPath gives no new path until then.
     */
    private fun selectItem(data: SmartCoverItemData) {
        mList.forEach {
            it.isSelect = (it == data)
            if (it.isSelect) {
                Session.putExtra("smartCoverUrl", data.url)
            }
        }
        mAdapter.notifyDataSetChanged()
        
        // 下载选中的封面图片
        val bizContext = DownloadTask.config(true)
                      .params("url", data.url)
                      .build()

        Gear.submit(bizContext, object : TaskListener<String> {
            // The String result is the local file path of the downloaded image; a null result
            // leaves the path and callback untouched.
            override fun onTaskSucceed(task: Task<String>) {
                task.getResult()?.let {
                    data.path = it
                    callback.onSmartCoverSelect(it)
                }
            }

            override fun onTaskFailed(task: Task<String>, throwable: Throwable?) {

            }
        })
    }

    // 选择之前智能填充的效果
    private fun selectSmartCoverIfNeed() {
        // Reads the url that selectItem saved earlier; when it is null or empty there is nothing
        // to restore.
        val selectSmartCoverUrl = Session.getStringExtra("smartCoverUrl")
        if (TextUtils.isEmpty(selectSmartCoverUrl)) {
            return
        }
        
        // The lookup runs after a 500 ms delay, against mList as it stands then, and matches items
        // by url. When no item has that url, nothing is selected.
        DelayedTaskScheduler.postDelayed(2, Runnable {
            mList.firstOrNull { TextUtils.equals(it.url, selectSmartCoverUrl) }?.let {
                selectItem(it)
            }
        }, 500L)
    }

    /**
     * Clears only the flags: the "smartCoverUrl" session entry and each item's path stay as they
     * are, while getPath returns "" until the next selection.
     */
    fun clearSelection() {
        mList.forEach {
            it.isSelect = false
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Takes the first selected item; with nothing selected it falls back to an empty string.
     */
    fun getPath(): String {
        return mList.firstOrNull { it.isSelect }?.path ?: ""
    }

    override fun onCreate() {
        super.onCreate()
        
        // The file to upload comes from the Session, so "filePath" has to be set before this
        // presenter is created.
        val bizContext = UploadTask.config()
                      .params("bizType", "wireless_video_seller_publish")
                      .params("filePath", Session.getStringExtra("filePath"))
                      .build()

        // Loading is shown before the task is submitted, so it is the first state the user sees;
        // each listener later switches to content or error.
        mView.showLoading()
        val submitId = Gear.submit(bizContext, object : TaskListener<ITaskResult> {
            override fun onTaskFailed(task: Task<ITaskResult>, throwable: Throwable?) {
                Log.d("CoverSmartPresenter", "uploadFile onTaskFailed")
                mView.showErrorView()
            }

            override fun onTaskSucceed(task: Task<ITaskResult>) {
                Log.d("CoverSmartPresenter", "uploadFile onTaskSucceed task: ${task.getResultJson()?.toJSONString()}")
                // When parsing the bizResult string yields null, the flow stops here with the
                // error view and no smart-cover task is submitted.
                val bizResultJson = JSON.parseObject(task.getResult()?.bizResult)
                if (bizResultJson == null) {
                    mView.showErrorView()
                    return
                }
                // This id of the uploaded file is what the smart-cover task works on; it is passed
                // on even when the key is absent.
                val mediaCloudFileId = bizResultJson.getString("mediaCloudFileId")

                // 提交id
                val smartCoverConfig = SmartCoverTask.config()
                        .params("bizCode", "qinpai")
                        .params("fileId", mediaCloudFileId)
                        .params("num", 8)
                        .build()

                val smartCoverSubmitId = Gear.submit(smartCoverConfig, object : TaskListener<JSONObject> {

                    override fun onTaskFailed(task: Task<JSONObject>, throwable: Throwable?) {
                        Log.d("CoverSmartPresenter", "smartCover onTaskFailed throwable: ${throwable?.message}")
                        mView.showErrorView()
                    }

                    override fun onTaskSucceed(task: Task<JSONObject>) {
                        Log.d("CoverSmartPresenter", "smartCover task: ${task.getResult()}")
                        try {
                            // Each entry of "data" that has an "imgUrl" becomes one item, and
                            // entries without one are skipped. Any exception is swallowed, but
                            // items added before it stay: if the third entry throws, the first two
                            // are still shown.
                            task.getResult()?.getJSONArray("data")?.let {
                                for (i in 0 until it.size) {
                                    it.getJSONObject(i).getString("imgUrl")?.let { imgUrl -> mList.add(SmartCoverItemData(imgUrl)) }
                                }
                            }
                        } catch (ignore: Throwable) {

                        }
                        // Content is shown even when no item was parsed, so an empty result gives
                        // an empty row rather than the error view.
                        mAdapter.notifyDataSetChanged()
                        mView.showDataContent()
                        // Runs after the list is filled, so the saved url can be matched against
                        // the new items.
                        selectSmartCoverIfNeed()
                    }
                })

                submitIds.add(smartCoverSubmitId)
            }
        })

        submitIds.add(submitId)
    }

    override fun onDestroy() {
        super.onDestroy()

        submitIds.forEach {
            Gear.cancel(it)
        }
    }

    override fun getView(): View = mView

    companion object {
    }

    /**
     * A rounded thumbnail that draws a white border over the image while its item is selected.
     */
    internal inner class SmartCoverItem(context: Context) : RoundedImageView(context) {
        private val mPaint: Paint = Paint()
        private var showOrder: Boolean = false
        /**
         * Example: a border width of 2 and a gap of 2 give a stroke of 4.
         */
        private val strokeWidth: Int = UIConst.borderWidth + UIConst.borderGap


        init {
            mPaint.strokeWidth = strokeWidth.toFloat()
            mPaint.style = Paint.Style.STROKE
            mPaint.color = Color.WHITE
            cornerRadius = UIConst.cornerRadius.toFloat()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            if (showOrder) {
                // A stroke is centered on its path, so the rectangle is inset by half the stroke
                // width to keep the border inside the view. A stroke of 4 draws from 2 to width -
                // 2; integer division makes a stroke of 5 inset by 2.
                canvas.drawRoundRect((strokeWidth / 2).toFloat(),
                        (strokeWidth / 2).toFloat(),
                        (width - strokeWidth / 2).toFloat(),
                        (height - strokeWidth / 2).toFloat(),
                        UIConst.cornerRadius.toFloat(),
                        UIConst.cornerRadius.toFloat(),
                        mPaint)
            }
        }

        fun setShoworder(v: Boolean) {
            showOrder = v
        }
    }

    internal inner class ItemHolder(private val item: SmartCoverItem) : BaseItemBinder.ViewHolder<SmartCoverItemData>(item) {
        override fun setData(data: SmartCoverItemData) {
            item.setShoworder(data.isSelect)
            // The listener captures the item bound this time, so a recycled view always selects
            // its current data.
            item.setOnClickListener { selectItem(data) }
        }
    }

    /**
     * Stacks the list, the loading row and the error text, all centered, in one frame; each show
     * method makes exactly one of them visible.
     */
    internal inner class SmartCoverView(context: Context) : FrameLayout(context) {

        private val recyclerView: RecyclerView = RecyclerView(context)
        private val loadingView = object : LinearLayout(context) {
            // Passes the new visibility on to every child, including the state icon, instead of
            // only hiding the container.
            override fun setVisibility(v: Int) {
                super.setVisibility(v)
                for (i in 0 until childCount) {
                    getChildAt(i).visibility = v
                }
            }
        }
        private val errorView: TextView = ViewFactory.createTextView(context, Color.WHITE, 11)

        init {
            errorView.text = ResUtils.getString(R.string.cover_select_smart_error)
            loadingView.gravity = Gravity.CENTER_VERTICAL
            loadingView.addView(MaterialStateView(context), UIConst.loadingIconSize, UIConst.loadingIconSize)

            val loadingText = ViewFactory.createTextView(context, Color.WHITE, 11).apply {
                text = ResUtils.getString(R.string.cover_select_smart_loading)
            }
            // -2 is WRAP_CONTENT; the margin separates the text from the loading icon.
            loadingView.addView(loadingText, LinearLayout.LayoutParams(-2, -2).apply {
                leftMargin = UIConst.dp8
            })

            recyclerView.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Every item, the first included, gets a 12 dp gap on its left.
                    outRect.left = UIConst.dp12
                }
            })
            mAdapter.register(SmartCoverItemData::class.java, object : BaseItemBinder<SmartCoverItemData, ItemHolder>() {
                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder {
                    return ItemHolder(SmartCoverItem(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(UIConst.dp31, UIConst.dp50)
                    })
                }
            })
            // The adapter holds mList itself, so items that onCreate adds show up once
            // notifyDataSetChanged is called.
            mAdapter.items = mList
            recyclerView.adapter = mAdapter

            addView(recyclerView, LayoutParams(-2, -2, Gravity.CENTER))
            addView(loadingView, LayoutParams(-2, -2, Gravity.CENTER))
            addView(errorView, LayoutParams(-2, -2, Gravity.CENTER))
        }

        fun showDataContent() {
            recyclerView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
        }
        
        fun showErrorView() {
            recyclerView.visibility = View.GONE
            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        }

        fun showLoading() {
            recyclerView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
        }
    }

}
