/*
 * Edits the in, out and loop animations of the selected text clip. The animation map, keyed 1 in,
 * 2 out and 3 loop, mirrors what is stored on the clip, and initAnimationData rebuilds it each
 * time the scope is entered. Picking an item writes the resource, the id/name extras and the
 * duration through applyAnimation, then clears whichever types conflict with it, since loop
 * excludes in and out. Slider drags change only the map, and onThumbReleased writes the final
 * duration to the clip. Category pages enter and exit scope as the pager selection changes.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alibaba.marvel.java.TextType
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordTextData

class WordAnimationClassifyPresenter(internal val context: Context, private val baseEnv: EditorModelHolder)
    : BasePresenter2(context),
        ViewPager.OnPageChangeListener,
        CommonSecondClassifyTitleAdapter.OnCategorySelectListener,
        AnimationCategoryCallback {

    companion object {
        /**
         * 给文字片段设置动画资源、素材信息和时长
         * @param cate 1 入场, 2 出场, 3 循环
         */
        fun applyAnimation(marvel: MarvelBox, uuid: String, resId: String, cate: Int, durationUS: Long, tid: Int, name: String) {
            // Stores the tid and name as clip extras under a key suffixed with the type, which is
            // how initAnimationData reads them back.
            marvel.editor.setTextProperties(uuid, resId, PassResourceInspector.INSTANCE)
            marvel.editor.setClipExtra(uuid, "qinpai_qn_word_animation_id_" + cate, tid.toString())
            marvel.editor.setClipExtra(uuid, "qinpai_qn_word_animation_name_" + cate, name)
            // Any cate other than 2 or 3 falls back to the in key, so a cate of 0 writes
            // In_DurationUs.
            val key = when (cate) {
                2 -> "Out_DurationUs"
                3 -> "Loop_DurationUs"
                else -> "In_DurationUs"
            }
            marvel.editor.setLongProperty(uuid, "text", key, durationUS)
        }
    }

    /**
     * Holds the applied animation per type; a missing key means that type has none.
     */
    private val animation: MutableMap<Int, WordAnimationItemData> = LinkedHashMap()
    internal var pagerAdapter: WordAnimationClassifyPagerAdapter? = null
    private var currentPage: Int = 0
    private val materialRequest: MaterialRequest = MaterialRequest(context)
    internal val classifyController = CommonSecondClassifyController(context, this)
    internal val classifyView = WordAnimationClassifyView(context, classifyController, this, this)
    /**
     * Reported by getMode; category selection, thumb touches and picks each change it.
     */
    private var currentType = 1
    private val editor: MarvelBox = baseEnv.marvel
    /**
     * Null when the extras hold no such entry, in which case setRange is skipped; a value of
     * another type throws ClassCastException here.
     */
    private val editCallback = baseEnv.extras["EditCallBack"] as EditorView2?

    private var duration = 3000000L

    override fun getMode() = currentType

    /**
     * Each getter returns -1 when that type has no animation, which keeps it apart from a stored
     * duration of 0.
     */
    override fun getInDuration(): Long {
        return animation[1]?.durationUS ?: -1
    }

    override fun getOutDuration(): Long {
        return animation[2]?.durationUS ?: -1
    }

    override fun getLoopDuration(): Long {
        return animation[3]?.durationUS ?: -1
    }

    /**
     * Compares the name with the localized in/out/loop strings; an unmatched name maps to 1.
     */
    override fun indexOfCategory(category: MaterialCategoryBean): Int {
        val cname: String = category.name
        return when (cname) {
            ResourceUtils.getString(AppResources.StringRes2.word_animation_in) -> 1
            ResourceUtils.getString(AppResources.StringRes2.word_animation_out) -> 2
            ResourceUtils.getString(AppResources.StringRes2.word_animation_loop) -> 3
            else -> 1
        }
    }

    private fun loadCategories() {
        // Categories arrive through WordAnimationCategoryListener, which is given this presenter.
        materialRequest.loadDefaultCategories(15, WordAnimationCategoryListener(this))
    }

    private fun initAnimationData() {
        // With no text clip selected, nothing changes and the previous map and duration stay.
        val textClip = getTextClip(baseEnv)
        if (textClip != null) {
            duration = textClip.durationUs
            classifyView.setMaxDuration(duration)
            run {
                animation.clear()
                // Walks the type list in step with animatePathKeys and durationKeys, so all three
                // must share index order.
                val END_TYPE = WordAnimationData2.classifyTypes.size
                for (i in 0 until END_TYPE) {
                    var path: String? = editor.editor.getTextProperty(textClip.clipId, WordAnimationItemData.animatePathKeys[i])
                    // A null or empty path leaves that type out of the map.
                    if (!path.isNullOrEmpty()) {
                        val duration = editor.editor.getLongProperty(textClip.clipId, "text", WordAnimationItemData.durationKeys[i])
                        val item = WordAnimationItemData()
                        item.classifyType = WordAnimationData2.classifyTypes[i]
                        // onAnimationPicked treats itemType 1 as "none", so a restored item is
                        // marked 2.
                        item.itemType = 2
                        item.durationUS = duration
                        item.mMaterialPath = editor.editor.getResPath(path)
                        val tid: String? = editor.editor.getClipExtra(textClip.clipId, "qinpai_qn_word_animation_id_" + WordAnimationData2.classifyTypes[i])
                        val detal = MaterialDetail()
                        // The tid is parsed only when the text is all digits; otherwise the detail
                        // keeps its default tid.
                        if (!tid.isNullOrEmpty() && TextUtils.isDigitsOnly(tid)) {
                            detal.tid = tid.toInt()
                        }
                        detal.name = editor.editor.getClipExtra(textClip.clipId, "qinpai_qn_word_animation_name_" + WordAnimationData2.classifyTypes[i])
                        item.mMaterialDetail = detal
                        animation[WordAnimationData2.classifyTypes[i]] = item
                    }
                }
            }
        }
    }

    private fun getTextClip(baseEnv: EditorModelHolder): WordTextData? {
        // Yields the selection only when it is a WordTextData, and null otherwise.
        var word = baseEnv.exporter.getSelectedClip<BaseClip>()
        word?.run {
            if (this is WordTextData)
                return this
        }
        return null
    }

    /**
     * 设置动画
     */
    private fun setWordAnimation(item: WordAnimationItemData) {
        // The map is updated first; the editor write and the range update run only when a text
        // clip is selected.
        animation[item.classifyType] = item
        getTextClip(baseEnv)?.let {
            WordAnimationClassifyPresenter.applyAnimation(editor,
                    it.clipId!!,
                    item.mMaterialPath,
                    item.classifyType,
                    item.durationUS,
                    item.mMaterialDetail?.tid ?: 0,
                    item.mMaterialDetail?.name ?: ""
            )
            editCallback?.setRange(it.startTimeUs, it.endTimeUs)
        }
    }

    /**
     * 调整动画时长, 不能超过默认时长
     */
    private fun adjustDuration(item: WordAnimationItemData) {
        // In and out are each capped at 500,000 µs and at whatever the other leaves of 3,000,000
        // µs. For example, with out at 2,800,000 a new in gets min(200,000, 500,000) = 200,000,
        // while loop keeps its own duration.
        when (item.classifyType) {
            1 -> {
                val outDuration = animation[2]?.durationUS ?: 0L
                item.durationUS = Math.min(Math.max(0L, 3000000L - outDuration), 500000L)
            }
            2 -> {
                val inDuration = animation[1]?.durationUS ?: 0L
                item.durationUS = Math.min(Math.max(0L, 3000000L - inDuration), 500000L)
            }
        }
    }

    /**
     * 设置相互排斥的动画
     */
    private fun updateDependents(mode: Int) {
        // Picking in or out drops loop, and picking loop drops both in and out, from the map and
        // from the clip.
        if (mode != 3) {
            animation.remove(3)
            clearWordAnimation(3)
        } else {
            animation.remove(1)
            animation.remove(2)
            clearWordAnimation(1)
            clearWordAnimation(2)
        }
    }

    /**
     * 清除动画
     * @param type in/out/loop
     */
    private fun clearWordAnimation(type: Int) {
        // The map entry is removed even without a selected clip; the editor is touched only when
        // one exists.
        animation.remove(type)
        getTextClip(baseEnv)?.run {
            val animType: TextType = when (type) {
                2 -> {
                    TextType.kTextAnimationOut
                }
                3 -> {
                    TextType.kTextAnimationLoop
                }
                else -> {
                    TextType.kTextAnimationIn
                }
            }
            // Writes empty JSON for this type's TextType, then sets its duration to 0; the id and
            // name extras stay as they were.
            editor.editor.setTextPropertiesByJson(clipId!!, animType, "", PassResourceInspectorAlt.INSTANCE)
            val key = when (type) {
                2 -> {
                    "Out_DurationUs"
                }
                3 -> {
                    "Loop_DurationUs"
                }
                else -> {
                    "In_DurationUs"
                }
            }
            editor.editor.setLongProperty(clipId, "text", key, 0L)

        }
    }

    override fun onCategorySelected(category: MaterialCategoryBean?, position: Int) {
        classifyView.setCurrentItem(position)
        // A null category only moves the page and leaves currentType as it was.
        if (category != null) {
            currentType = indexOfCategory(category)
            classifyView.reset()
        }
    }


    override fun onThumbTouched(type: Int) {
        currentType = type
    }

    /**
     * During a drag the seek methods change only the map, and the duration reaches the clip here;
     * a type with no animation writes 0.
     */
    override fun onThumbReleased(mode: Int) {
        getTextClip(baseEnv)?.run {
            val key = when (mode) {
                2 -> {
                    "Out_DurationUs"
                }
                3 -> {
                    "Loop_DurationUs"
                }
                else -> {
                    "In_DurationUs"
                }
            }
            editor.editor.setLongProperty(clipId, "text", key, animation[mode]?.durationUS ?: 0L)
        }
    }


    /**
     * Ignored when that type has no animation, and the same holds for seekOut and seekLoop.
     */
    override fun seekIn(duration: Long) {
        animation[1]?.durationUS = duration
    }

    override fun seekOut(duration: Long) {
        animation[2]?.durationUS = duration

    }

    override fun seekLoop(duration: Long) {
        animation[3]?.durationUS = duration

    }

    override fun getAnimationAt(mode: Int): WordAnimationItemData? {
        return animation[mode]
    }

    /**
     * There are four cases. An existing type with item 1 is cleared. An existing type with another
     * item swaps the material but keeps the old duration. A new type with item 1 does nothing. A
     * new type with another item gets a capped duration and is applied, and both apply paths then
     * drop the conflicting types.
     */
    override fun onAnimationPicked(data: WordAnimationItemData) {
        currentType = data.classifyType
        val key = data.classifyType
        val type = data.itemType
        if (animation.containsKey(key)) {
            if (type == 1) {
                //无
                clearWordAnimation(data.classifyType)
            } else {
                //更改格式
                val dd = animation[key]!!.durationUS
                val current = WordAnimationItemData.copyWithDuration(data, dd)
                // Clearing first removes the old resource and duration from the clip before the
                // replacement is written.
                clearWordAnimation(data.classifyType)
                setWordAnimation(current)
                updateDependents(key)
            }
        } else {
            if (type != 1) {
                // adjustDuration changes the caller's data in place, so the copy carries the
                // capped duration.
                adjustDuration(data)
                val current = WordAnimationItemData.copy(data)
                setWordAnimation(current)
                updateDependents(key)
            }
        }
        classifyView.reset()
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onCreate() {
        classifyView.reset()
        loadCategories()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Rebuilds the map from the currently selected clip each time the scope is entered, before
        // the visible page enters scope.
        initAnimationData()
        classifyView.reset()
        pagerAdapter?.getItemAt(currentPage)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getItemAt(currentPage)?.performExitScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        pagerAdapter?.destroyCachedItems()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The old page exits scope before the new page enters it.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.getItemAt(currentPage)?.performExitScope()
        currentPage = position
        pagerAdapter?.getItemAt(currentPage)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
