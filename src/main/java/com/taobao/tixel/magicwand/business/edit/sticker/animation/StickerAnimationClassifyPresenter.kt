/*
 * Drives the sticker animation dialog and keeps entry (1), exit (2) and loop (3) durations for one
 * clip in durationMap, seeded from the clip's stored animations. Categories load through
 * CategoryLoadListener into a pager of CategoryAnimationPresenter pages. Those pages call back
 * into onAnimationSelected, which applies or clears the animation on the clip and updates
 * durationMap. The seek view reads durations through the getWordAnimation methods, writes them
 * while dragging and persists them on release. Page changes move enter and exit scope to the
 * visible page only.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationSeekView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class StickerAnimationClassifyPresenter(
        context: Context,
        private val stickerClip: StickerTextData,
        private val callback: Callback
) : BasePresenter2(context),
        ViewPager.OnPageChangeListener,
        CommonSecondClassifyTitleAdapter.OnCategorySelectedListener,
        OnStickerAnimationCallback,
        AnimationSeekView.AnimationSeekCallback {

    /**
     * StickerAnimationDialog implements this and forwards each call to its own callback.
     */
    interface Callback : PresenterBottomDialog.OnDialogCloseListener {
        /**
         * 时长修改回调
         */
        fun onDurationChanged(classifyType: Int, duration: Long)
    }

    /**
     * Index of the page currently in scope. It is passed to pagerAdapter.getPresenter when the
     * page or dialog scope changes.
     */
    private var currentPageIndex = 0

    /**
     * 分类标题
     */
    internal val classifyPresenter = CommonSecondClassifyTitleComponent(context, this)

    /**
     * 界面
     */
    internal val classifyView = StickerAnimationClassifyView(context, classifyPresenter, this)

    /**
     * Stays null until categories load, so scope and page calls before then reach no page.
     */
    internal var pagerAdapter: CategoryPagerAdapter? = null

    /**
     * 物料列表加载
     */
    private val materialHolder = MaterialRequest(context)

    /**
     * 当前动画类型
     */
    private var classifyType = 1

    /**
     * 动画时长默认参数
     */
    private val durationMap = linkedMapOf<Int, Long>()

    private val marvel = MarvelBox.factory.build(mContext)

    override fun onCreate() {
        super.onCreate()
        // initData runs first, so the seek view has a maximum and durations before any page can
        // report a selection.
        initData()
        loadCategories()
    }

    /**
     *  加载分类数据
     */
    private fun loadCategories() {
        materialHolder.loadCategories(16, CategoryLoadListener(this))
    }

    private fun initData() {
        classifyView.setMaxDuration(stickerClip.durationUs)

        var in2 = StickerAnimationHelper.getAnimationDuration(marvel, stickerClip.clipId, 1)
        var out2 = StickerAnimationHelper.getAnimationDuration(marvel, stickerClip.clipId, 2)
        var loop2 = StickerAnimationHelper.getAnimationDuration(marvel, stickerClip.clipId, 3)

        // Each stored duration is capped at the clip length; for example, 800000 becomes 500000
        // when durationUs is 500000.
        in2 = in2.coerceAtMost(stickerClip.durationUs)
        out2 = out2.coerceAtMost(stickerClip.durationUs)
        loop2 = loop2.coerceAtMost(stickerClip.durationUs)

        // Zero or negative results become -1, so every one of the three keys holds either a
        // positive duration or -1.
        durationMap[1] = if (in2 > 0) in2 else -1
        durationMap[2] = if (out2 > 0) out2 else -1
        durationMap[3] = if (loop2 > 0) loop2 else -1
        classifyView.refreshSeekView()
    }

    override fun onCategorySelected(categoryBean: MaterialCategoryBean?, position: Int) {
        classifyView.setCurrentItem(position)
        this.classifyType = StickerAnimationHelper.parseAnimationType(categoryBean?.name)
        classifyView.refreshSeekView()
    }

    //动画数据 选中
    override fun onAnimationSelected(data: AnimationData) {
        // The leading "add" entry clears this type's duration and its animation on the clip.
        if (data.mMaterialDetail == null) {
            //选中 "添加"
            durationMap[data.classifyType] = -1

            StickerAnimationHelper.clearAnimation(marvel, stickerClip.clipId, data.classifyType)
        } else {
            // A type with no entry, or a stored -1, falls back to 500 000 µs (0.5 s), capped at
            // durationUs.
            var duration = durationMap[data.classifyType] ?: 500 * 1000L
            if (duration <= 0) duration = 500 * 1000L
            duration = duration.coerceAtMost(stickerClip.durationUs)
            val classifyType = data.classifyType
            // 循环动画与入场、出场动画互斥
            if (classifyType == 3) {
                durationMap[1] = -1
                durationMap[2] = -1
            } else {
                durationMap[3] = -1
            }
            durationMap[data.classifyType] = duration

            val id = data.mMaterialDetail.tid
            val path = data.mMaterialPath
            //设置动画
            StickerAnimationHelper.applyAnimation(marvel, stickerClip.clipId, classifyType, path, duration, id, data.mMaterialDetail.name)

            // The callback is told the new duration only in this branch; clearing an animation
            // reports nothing.
            callback.onDurationChanged(data.classifyType, duration)
        }

        classifyView.refreshSeekView()
    }

    override fun onEnterScope() {
        super.onEnterScope()

        // Only the page at currentPageIndex follows the dialog's scope.
        pagerAdapter?.run {
            getPresenter(currentPageIndex)?.performEnterScope()
        }

        classifyView.refreshSeekView()
    }

    override fun onExitScope() {
        super.onExitScope()

        pagerAdapter?.run {
            getPresenter(currentPageIndex)?.performExitScope()
        }
    }

    override fun getWordAnimationType(): Int {
        return classifyType
    }

    override fun getWordAnimationDurationIn(): Long {
        // A missing key and a stored -1 both read as -1.
        return durationMap[1] ?: -1
    }

    override fun getWordAnimationDurationOut(): Long {
        return durationMap[2] ?: -1
    }

    override fun getWordAnimationDurationLoop(): Long {
        return durationMap[3] ?: -1
    }

    /**
     * 设置入场动画时长
     */
    override fun onInSeekDuration(duration: Long) {
        // Only the map changes while dragging; onSeekReleased persists the value.
        durationMap[1] = duration
    }

    /**
     * 设置出场动画时长
     */
    override fun onOutSeekDuration(duration: Long) {
        durationMap[2] = duration
    }

    /**
     * 设置循环动画时长
     */
    override fun onLoopSeekDuration(duration: Long) {
        durationMap[3] = duration
    }

    override fun getView(): View? {
        return classifyView
    }

    override fun onDialogClose(action: Int) {
        callback.onDialogClose(action)
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        //do nothing
    }

    override fun onPageSelected(position: Int) {
        // The old page exits before the index changes and the new page enters after, so at most
        // one page is in scope; selecting the same position makes it exit and re-enter.
        pagerAdapter?.getPresenter(currentPageIndex)?.performExitScope()
        currentPageIndex  = position
        pagerAdapter?.getPresenter(currentPageIndex)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(p0: Int) {
        //do nothing
    }

    override fun getPageTitle(position: Int): String {
        // CategoryAnimationPresenter passes an animation type here, not a page position, and gets
        // back the animation id applied to the clip for that type.
        return StickerAnimationHelper.getAnimationId(marvel, stickerClip.clipId, position);
    }

    /**
     * 切换动画类型，不修改后台
     */
    override fun onSeekDragging(classifyType: Int) {
        this.classifyType = classifyType
    }

    /**
     * 修改时长
     */
    override fun onSeekReleased(classifyType: Int) {
        // Does nothing for a type with no entry. Otherwise it persists whatever is stored,
        // including -1, and reports it.
        val duration = durationMap[classifyType] ?: return
        saveDuration(classifyType, duration)
        callback.onDurationChanged(classifyType, duration)
    }

    fun saveDuration(classifyType: Int, duration: Long){
        StickerAnimationHelper.setAnimationDuration(marvel, stickerClip.clipId, classifyType, duration)
    }

    internal class CategoryPagerAdapter(list: List<MaterialCategoryBean>,
                                        private val callback : OnStickerAnimationCallback)
        : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {

        override fun getTitle(item: MaterialCategoryBean): String {
            return item.name
        }

        /**
         * Each page gets its own CategoryAnimationPresenter for the category at that position, all
         * sharing the same callback.
         */
        override fun createPresenter(context: Context, position: Int): BasePresenter2 {
            val data = getItems()[position]
            return CategoryAnimationPresenter(context, data, callback)
        }

    }

}
