/*
 * Builds the list of background picture choices and turns taps on them into picks for the dialog.
 * The list always starts with a "no background" entry at index 0 and a local-album entry at index
 * 1, followed by material items fetched when the presenter is created. A tap on an empty entry
 * reports null. A local tap reuses the saved path or asks for an album pick. A material tap
 * downloads the image with Glide, copies it into the material cache and reports it only if that
 * item is still selected. mList is shared with the adapter, which reads and redraws from it.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.filecache.PathConfig
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

/**
 * 高级背景中选择图片对应的presenter
 */
class CanvasBgPicPresenter(context: Context, val mCallback: CanvasBgPicView.PicCallback) : BasePresenter2(context), CanvasBgPicAdapter.PicClickListener {

    private val view: CanvasBgPicView
    private val mList: MutableList<PicData> = ArrayList()
    private val materialRequester: MaterialRequest = MaterialRequest(context)
    private val adapter: CanvasBgPicAdapter

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        loadMaterialList()
    }

    /**
     * 请求默认的图片分组
     */
    private fun loadMaterialList() {
        // The result arrives in PicListLoader, which fills mList.
        materialRequester.loadMaterialList(0, 1000, 836001L, 14, PicListLoader(this))
    }

    /**
     * 图片点击的回调
     */
    override fun onItemClick(data: PicData) {
        data.apply {
            when (type) {
                PicData.TYPE_EMPTY -> {
                    // 不带背景效果
                    mCallback.onPicSelected(null)
                }
                PicData.TYPE_LOCAL -> {
                    val cachedPath = PrefsHelper.getString(mContext, "deepediting_bg_path", null)
                    // Tapping the local entry again while it is already selected, or when the
                    // saved file is gone, opens the album. Otherwise the saved path is reused. For
                    // example, the first tap with a valid saved file selects it, and a second tap
                    // opens the album.
                    if (mIsCurValue || !FileUtils2.isFileExist(cachedPath)) {
                        mCallback.onLocalPickRequest()
                    } else {
                        mCallback.onPicSelected(cachedPath)
                    }
                }
                PicData.TYPE_ITEM -> {
                    // 素材中心图片，先下载到本地
                    Glide.with(mContext).downloadOnly().load(mMaterialDetail?.getResourceUrl())
                            .listener(PicGlideListener(this@CanvasBgPicPresenter, this)).submit()
                }
                else -> return
            }
            // Marks the item as current right away, even before a download finishes.
            // PicCallbackRunnable checks this mark later to drop stale downloads.
            adapter.setCurValue(this)
        }
    }

    /**
     * 更新本地图片项的路径并写入缓存
     */
    fun setImagePath(path: String) {
        // Index 1 is the local entry only once the list has loaded. The loader adds indexes 0 and
        // 1 together, so a size above 1 means loaded. Before that, the path is neither shown nor
        // saved.
        if (mList.size > 1) {
            mList[1].mMaterialPath = path
            adapter.notifyItemChanged(1)
            PrefsHelper.putString(mContext, "deepediting_bg_path", path)
        }
    }

    /**
     * 图片下载完毕后复制到素材缓存目录
     */
    private fun copyMaterialToCache(bitmapFile: File?, detail: MaterialDetail?, url: String?) {
        // If any of the three is null, nothing is copied and no pick is reported.
        if (bitmapFile != null && detail != null && url != null) {
            val filePath = PathConfig.getMaterialFileCachePath(detail.getTid().toString(), true)
            val fileName = FileUtils2.getFileNameFromUrl(url)
            // The target is the cache folder for this material's tid plus the file name taken from
            // the URL.
            val filePath2 = filePath + File.separator + fileName
            FileUtils2.copyFile(bitmapFile.absolutePath, filePath2)
            // Matched by identity with the detail that was passed in, so only the tapped item gets
            // the cached path.
            mList.firstOrNull { it.mMaterialDetail === detail }?.mMaterialPath = filePath2
            // 下载图片完成，显示图片
            ThreadUtils.runOnThread(2, PicCallbackRunnable(this, filePath2))
        }
    }

    companion object {
        class PicListLoader(private val presenter: CanvasBgPicPresenter) : IMaterialListListener {
            /**
             * 素材列表信息拉取成功的回调
             */
            override fun onSuccess(bean: MaterialListBean?) {
                // A null bean still yields the two fixed entries, with no material items.
                val materialList = bean?.model
                val tmpList = mutableListOf<PicData>()
                tmpList.add(PicData(PicData.TYPE_EMPTY))
                tmpList.add(PicData(PicData.TYPE_LOCAL))
                materialList?.forEach { detail ->
                    tmpList.add(PicData(PicData.TYPE_ITEM).apply { mMaterialDetail = detail })
                }
                // Appends to any entries already present instead of replacing them.
                presenter.mList.addAll(tmpList)
                presenter.adapter.notifyDataSetChanged()
            }

            /**
             * On failure the list stays as it was. If it is still empty, setImagePath does
             * nothing.
             */
            override fun onFail(errorCode: String?, errorMsg: String?) {
            }
        }

        class PicGlideListener(private val presenter: CanvasBgPicPresenter,
                               private val selectedDate: PicData?) : RequestListener<File?> {
            /**
             * 图片下载完毕的回调
             *
             * @param resource 下载后的文件
             * @param model 数据对象(图片的url)
             * @param target 目标资源
             * @param dataSource 数据源(Local or others)
             */
            override fun onResourceReady(resource: File?,
                                         model: Any?,
                                         target: Target<File?>?,
                                         dataSource: DataSource?,
                                         isFirstResource: Boolean): Boolean {
                // model is the URL given to load(). Returning false lets Glide carry on with its
                // normal handling.
                presenter.copyMaterialToCache(resource, selectedDate?.mMaterialDetail, model?.toString())
                return false
            }

            /**
             * 图片加载失败的回调
             */
            override fun onLoadFailed(e: GlideException?,
                                      model: Any?,
                                      target: Target<File?>?,
                                      isFirstResource: Boolean): Boolean {
                // A failed download reports nothing, and the item stays marked as current.
                return false
            }
        }

        class PicCallbackRunnable(private val presenter: CanvasBgPicPresenter, private val filePath: String?) : Runnable {
            override fun run() {
                // Reports the file only if the item selected now points to it. If the user
                // switches items during the download, the late result is ignored.
                if (presenter.mList.firstOrNull { it.mIsCurValue }?.mMaterialPath == filePath) {
                    presenter.mCallback.onPicSelected(filePath)
                }
            }
        }
    }

    init {
        // Runs after mList is initialised, since Kotlin runs property initialisers and init blocks
        // in order of declaration.
        adapter = CanvasBgPicAdapter(mList, this)
        view = CanvasBgPicView(context, adapter, mCallback)
    }
}
