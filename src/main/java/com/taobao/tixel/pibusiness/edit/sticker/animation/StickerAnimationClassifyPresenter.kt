/*
 * Drives the sticker animation panel for the exporter's selected sticker clip. It keeps a duration
 * per animation type in a map: key 1 backs the in getters and setters, key 2 the out ones, key 3
 * the loop ones, and -1 means no animation. onCreate first seeds that map from the clip's current
 * animations through StickerAnimationHelper, then loads categories into a pager with one
 * StickerAnimationClassifyPresenter2 per category. Picking an animation writes it to the MarvelBox
 * and updates the map. The seek view reads the map through the getters, changes it through seek*,
 * and saveDuration writes a value back when a thumb is released. Page changes move enter and exit
 * scope between the child presenters.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pibusiness.edit.word.extra.animation.AnimationSeekView
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationData2
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter

class StickerAnimationClassifyPresenter(
    context: Context,
    private val mBaseEnv: EditorModelHolder,
    private val mCallback: PresenterDialog.DialogCloseListener

) :
    BasePresenter2(context),
    ViewPager.OnPageChangeListener,
    CommonSecondClassifyTitleAdapter.OnCategorySelectListener,
    OnStickerAnimationCallback,
    AnimationSeekView.SeekCallback {

    /**
     * Pager index whose child presenter is currently in scope; 0 matches the setCurrentItem(0)
     * done after loading.
     */
    private var currentPosition: Int = 0
    private val materialRequester = MaterialRequest(context)

    private val classifyView: StickerAnimationClassifyView
    private val classifyAdapter: CommonSecondClassifyController
    private var pagerAdapter: StickerAnimationPagerAdapter? = null
    /**
     * Mode reported to the seek view by getMode; set by category selection or by touching a thumb.
     */
    private var categoryId = 1
    /**
     * Values use the same unit as stickerModel.durationUs; a missing key reads as -1 through the
     * getters.
     */
    private val durations = mutableMapOf<Int, Long>()

    private val marvel: MarvelBox
    private val editCallBack: EditorView2?
    private val stickerModel: StickerData2

    init {
        classifyAdapter = CommonSecondClassifyController(context, this)
        classifyView = StickerAnimationClassifyView(context, classifyAdapter, this)

        marvel = mBaseEnv.marvel
        // The selected clip is read once at construction, so every later edit targets this clip's
        // clipId.
        stickerModel = mBaseEnv.exporter.getSelectedClip<StickerData2>()
        // May be null when no EditorView2 is stored under "EditCallBack"; its calls are null-safe.
        editCallBack = mBaseEnv.extras["EditCallBack"] as EditorView2?
    }

    private fun loadCategories() {
        materialRequester.loadDefaultCategories(
            16,
            object : ICategoryListListener {
                // A null list leaves the pager empty. Otherwise the same list feeds both the pager
                // and the title controller, so page and title positions line up.
                override fun onSuccess(categories: MutableList<MaterialCategoryBean>?) {
                    if (categories != null) {
                        val pagerAdapter = StickerAnimationPagerAdapter(
                            categories,
                            this@StickerAnimationClassifyPresenter
                        )
                        this@StickerAnimationClassifyPresenter.pagerAdapter = pagerAdapter
                        classifyView.setAdapter(pagerAdapter)
                        classifyView.setCurrentItem(0)
                        classifyAdapter.setCategories(categories)
                    }
                }

                // Failure only shows a toast; the pager stays unset and the page-scope calls skip
                // it.
                override fun onFail(s: String, s1: String) {
                    ToastUtil.toastShow(
                        mContext,
                        R.string.data_load_fail
                    )
                }
            }
        )
    }

    private fun initData() {
        classifyView.setMaxDuration(stickerModel.durationUs)

        val inDuration = StickerAnimationHelper.getAnimationDuration(
            marvel,
            stickerModel.clipId,
            1
        )

        val outDuration = StickerAnimationHelper.getAnimationDuration(
            marvel,
            stickerModel.clipId,
            2
        )
        val loopDuration = StickerAnimationHelper.getAnimationDuration(
            marvel,
            stickerModel.clipId,
            3
        )

        // Each stored duration is capped at the clip length. For example, a clipdurationUs of
        // 400000 with a 600000 in-animation stores 400000; zero or a negative result stores -1.
        val inDur = inDuration.coerceAtMost(stickerModel.durationUs)
        val outDur = outDuration.coerceAtMost(stickerModel.durationUs)
        val loopDur = loopDuration.coerceAtMost(stickerModel.durationUs)
        durations[1] = if (inDur > 0) inDur else -1
        durations[2] = if (outDur > 0) outDur else -1
        durations[3] = if (loopDur > 0) loopDur else -1

        // Makes the seek view re-read the durations just stored.
        classifyView.refreshState()
    }

    // 分类选择
    override fun onCategorySelected(categoryBean: MaterialCategoryBean?, position: Int) {
        classifyView.setCurrentItem(position)

        // The mode comes from the category name, so the pager position and the seek mode change
        // together.
        categoryId = StickerAnimationHelper.getAnimationType(categoryBean?.name)
        classifyView.refreshState()
    }

    // 动画素材选择
    override fun onAnimationSelected(data: WordAnimationData2) {

        if (data.mMaterialDetail != null) {
            // E.g. a clip of 300000 with no stored duration gets min(500000, 300000) = 300000.
            var duration = DEFAULT_DURATION.coerceAtMost(stickerModel.durationUs)
            // A positive stored duration is reused. Otherwise DEFAULT_DURATION (500000, same unit
            // as durationUs) applies, capped at durationUs.
            if (durations[data.classifyType] != null && durations[data.classifyType]!! > 0) {
                duration = durations[data.classifyType]!!
            }

            // 循环动画不能和入场、出场动画同时存在
            when (data.classifyType) {
                3 -> {
                    durations[1] = -1
                    durations[2] = -1
                }
                else -> {
                    durations[3] = -1
                }
            }
            durations[data.classifyType] = duration
            StickerAnimationHelper.addAnimation(
                marvel,
                stickerModel.clipId!!,
                data.classifyType,
                data.mMaterialPath,
                duration,
                data.mMaterialDetail.tid,
                data.mMaterialDetail.name
            )

            // The editor's range is then set to the clip's start and end times.
            editCallBack?.setRange(
                stickerModel.startTimeUs,
                stickerModel.endTimeUs
            )
        } else {

            // A null detail stands for choosing no animation: the type's entry becomes -1 and its
            // animation is removed from the clip.
            durations[data.classifyType] = -1
            StickerAnimationHelper.removeAnimation(
                marvel,
                stickerModel.clipId,
                data.classifyType
            )
        }
        classifyView.refreshState()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Only the child presenter on the current page receives the scope change.
        pagerAdapter?.let {
            val controller = it.getItemAt(currentPosition)
            controller?.performEnterScope()
        }
        classifyView.refreshState()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.let {
            val controller = it.getItemAt(currentPosition)
            controller?.performExitScope()
        }
    }

    override fun getMode(): Int {
        return categoryId
    }

    override fun getInDuration(): Long {
        // After onCreate all three keys exist, so the -1 branch covers only calls made before
        // initData.
        return if (durations.containsKey(1)) {
            durations[1]!!
        } else {
            -1
        }
    }

    override fun getOutDuration(): Long {
        return if (durations.containsKey(2)) {
            durations[2]!!
        } else {
            -1
        }
    }

    override fun getLoopDuration(): Long {
        return if (durations.containsKey(3)) {
            durations[3]!!
        } else {
            -1
        }
    }

    /**
     * The seek* methods change only the map; nothing reaches the MarvelBox until onThumbReleased
     * calls saveDuration.
     */
    override fun seekIn(time: Long) {
        durations[1] = time
    }

    override fun seekOut(time: Long) {
        durations[2] = time
    }

    override fun seekLoop(time: Long) {
        durations[3] = time
    }

    override fun getView(): View? {
        return classifyView
    }

    override fun getCategoryName(mode: Int): String {
        return StickerAnimationHelper.getAnimationId(marvel, stickerModel.clipId!!, mode)
    }

    override fun onThumbTouched(mode: Int) {
        // getMode then reports the type of the thumb being dragged.
        categoryId = mode
    }

    override fun onThumbReleased(mode: Int) {
        // 保存滑动的各个时间值
        val duration = durations[mode]
        // Nothing is saved when the mode has no entry in the map.
        if (duration != null) {
            saveDuration(mode, duration)
        }
    }

    fun saveDuration(mode: Int, duration: Long) {
        StickerAnimationHelper.setAnimationDuration(
            marvel,
            stickerModel.clipId!!,
            mode,
            duration
        )
    }
    
    /**
     * initData must run before loadCategories so durations and the seek maximum exist before pages
     * are shown.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
        loadCategories()
    }

    override fun onDialogClose(state: Int) {
        mCallback.onDialogClose(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The old page exits scope before currentPosition changes; then the new page enters scope.
        this.pagerAdapter?.let {
            val controller = it.getItemAt(currentPosition)
            controller?.performExitScope()
        }
        currentPosition = position
        this.pagerAdapter?.let {
            val controller = it.getItemAt(currentPosition)
            controller?.performEnterScope()
        }
    }

    /**
     * The title key for each page is the category name, and each page is a
     * StickerAnimationClassifyPresenter2 that shares this presenter's callback.
     */
    private class StickerAnimationPagerAdapter(
        items: List<MaterialCategoryBean>?,
        private val callback: OnStickerAnimationCallback
    ) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(items) {

        override fun getItemKey(data: MaterialCategoryBean): String {
            return getCategoryTitle(data)
        }

        override fun createItem(context: Context, pos: Int): BasePresenter2 {
            val materialBean = items[pos]
            return StickerAnimationClassifyPresenter2(context, materialBean, callback)
        }

        protected fun getCategoryTitle(item: MaterialCategoryBean): String {
            return item.name
        }
    }

    internal companion object {
        private const val DEFAULT_DURATION = 500000L

    }
}
