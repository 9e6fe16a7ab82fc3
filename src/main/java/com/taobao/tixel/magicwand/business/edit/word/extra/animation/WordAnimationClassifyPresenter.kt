/*
 * Edits the in, out and loop text animations of the selected word clip, keyed by classifyType 1, 2
 * and 3. On entering scope it reads the clip's animation resources, durations and stored id/name
 * extras from the MarvelBox editor into animationDataMap. Selections made on the category pages
 * and drags on the seek bar then change that map and write it back through applyAnimation and
 * removeTypeAnimation. In/out and loop exclude each other, so choosing one side removes the other.
 * classifyType tracks which kind the user is working on, and only the visible page's presenter is
 * kept in scope.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alibaba.marvel.java.TextType
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class WordAnimationClassifyPresenter(private val context: Context, operatorManager: TrackOperatorManager)
    : BasePresenter2(context),
        ViewPager.OnPageChangeListener,
        CommonSecondClassifyTitleAdapter.OnCategorySelectedListener,
        WordAnimationListener {
    private val trackOperatorManager = operatorManager
    private var currentPosition = 0
    internal var pagerAdapter: WordAnimationClassifyPagerAdapter? = null

    private val materialRepository = MaterialRequest(context)
    internal val classifyAdapter = CommonSecondClassifyTitleComponent(context, this)
    internal val classifyView = WordAnimationClassifyView(context, classifyAdapter, this, this)
    /**
     * Type currently being worked on: 1 in, 2 out, 3 loop; it starts at in.
     */
    private var classifyType = 1
    private val marvelBox = MarvelBox.factory.build(context)

    /**
     * Clip length in microseconds; it stays 3000000 until a WordItem clip is loaded and then
     * becomes that clip's duration.
     */
    private var maxDuration = 3000000L
    /**
     * Holds at most one entry per animation type present on the clip, keyed by classifyType.
     */
    private val animationDataMap = LinkedHashMap<Int, WordAnimationData>()

    companion object {
        // Writes one animation to a clip. It sets the text resource from path and records the
        // material tid and name as clip extras suffixed by the type, so loadClipAnimations can
        // read them back. It then sets that type's duration property. Any type other than 2 or 3
        // writes the in-duration key.
        fun applyAnimation(marvelBox: MarvelBox,
                           clipId: String,
                           path: String,
                           classifyType: Int,
                           duration: Long,
                           materialTid: Int,
                           materialName: String) {
            marvelBox.editor.setTextProperties(clipId, path, PassResourceInspector.INSTANCE)

            marvelBox.editor.setClipExtra(clipId, "qinpai_word_animation_id_$classifyType", materialTid.toString())
            marvelBox.editor.setClipExtra(clipId, "qinpai_word_animation_name_$classifyType", materialName)
            val property = when (classifyType) {
                1 -> "In_DurationUs"
                2 -> "Out_DurationUs"
                3 -> "Loop_DurationUs"
                else -> "In_DurationUs"
            }

            marvelBox.editor.setLongProperty(clipId, "text", property, duration)
        }
    }


    override fun getView(): View {
        return classifyView
    }

    private fun requestCategories() {
        // Categories arrive through a WordAnimationCategoryListener that is handed this presenter.
        materialRepository.loadCategories(15, WordAnimationCategoryListener(this))
    }

    private fun loadClipAnimations() {
        // Only WordItem selections are read; any other selection leaves maxDuration and the map as
        // they were.
        val any = trackOperatorManager.selectedClip
        if (any is WordItem) {
            maxDuration = any.durationUs
            classifyView.setMaxDuration(maxDuration)
            animationDataMap.clear()
            // Types are walked by index, so AnimationData.classifyTypes, getResKeys() and
            // getTypeKeys() must list the types in the same order. A type with an empty resource
            // path gets no entry.
            for (i in 0 until AnimationData.classifyTypes.size) {
                val clipAnimationPath = marvelBox.editor.getTextProperty(any.clipId, WordAnimationData.getResKeys()[i])
                if (!TextUtils.isEmpty(clipAnimationPath)) {
                    val clipAnimationDuration = marvelBox.editor.getLongProperty(any.clipId, "text", WordAnimationData.getTypeKeys()[i])

                    val data = WordAnimationData()
                    data.classifyType = AnimationData.classifyTypes[i]
                    // itemType 2 marks a real animation; selectAnimation treats itemType 1 as a
                    // request to remove the type.
                    data.itemType = 2
                    data.durationUS = clipAnimationDuration
                    data.mMaterialPath = marvelBox.editor.getResPath(clipAnimationPath)

                    val materialDetail = MaterialDetail()
                    val tid = marvelBox.editor.getClipExtra(any.clipId, "qinpai_word_animation_id_${AnimationData.classifyTypes[i]}")
                    // A missing or non-numeric stored id leaves tid at MaterialDetail's default.
                    if (!TextUtils.isEmpty(tid) && TextUtils.isDigitsOnly(tid)) {
                        materialDetail.tid = tid!!.toInt()
                    }
                    materialDetail.name = marvelBox.editor.getClipExtra(any.clipId, "qinpai_word_animation_name_${AnimationData.classifyTypes[i]}")
                    data.mMaterialDetail = materialDetail

                    animationDataMap[AnimationData.classifyTypes[i]] = data
                }
            }
        }
    }

    private fun refreshView() {
        classifyView.updateSeek()
    }

    /**
     * Updates the map first, then writes to the clip only if one is selected. A missing detail is
     * written as tid 0 with an empty name.
     */
    private fun putAnimationData(data: WordAnimationData) {
        animationDataMap[data.classifyType] = data
        trackOperatorManager.selectedClip?.also {
            applyAnimation(marvelBox, it.clipId, data.mMaterialPath, data.classifyType, data.durationUS, data.mMaterialDetail?.tid ?: 0, data.mMaterialDetail?.name ?: "")
        }
    }

    /**
     * For in or out, sets the duration to the smaller of 500000 and what is left of a fixed
     * 3000000 budget after the opposite side. For example, with out at 2800000, in gets
     * min(200000, 500000) = 200000; with out at 4000000, max(0, -1000000) gives 0. Loop keeps its
     * own duration. The local maxDuration below hides the field.
     */
    private fun adjustDuration(data: WordAnimationData) {
        var durationOther = 0L
        when (data.classifyType) {
            1 -> {
                val data1 = animationDataMap[2]
                durationOther = data1?.durationUS ?: 0
            }
            2 -> {
                val data1 = animationDataMap[1]
                durationOther = data1?.durationUS ?: 0
            }
            else -> return
        }
        val maxDuration = Math.max(0L, 3000000L - durationOther)
        data.durationUS = Math.min(maxDuration, 500000L)
    }

    /**
     * Keeps the two groups exclusive: choosing loop clears in and out, and choosing in or out
     * clears loop, both from the map and from the clip.
     */
    private fun resetOtherAnimations(classifyType: Int) {
        when (classifyType) {
            3 -> {
                animationDataMap.remove(1)
                animationDataMap.remove(2)

                removeTypeAnimation(1)
                removeTypeAnimation(2)
            }
            else -> {
                animationDataMap.remove(3)
                removeTypeAnimation(3)
            }
        }
    }

    /**
     * Clears one type from the map and, if a clip is selected, from the clip: it sets that type's
     * animation JSON to empty and its duration to 0. Unknown types fall back to in.
     */
    private fun removeTypeAnimation(classifyType: Int) {
        animationDataMap.remove(classifyType)

        trackOperatorManager.selectedClip?.also {
            val animationType = when (classifyType) {
                1 -> TextType.kTextAnimationIn
                2 -> TextType.kTextAnimationOut
                3 -> TextType.kTextAnimationLoop
                else -> TextType.kTextAnimationIn
            }

            marvelBox.editor.setTextPropertiesByJson(it.clipId, animationType, "", PassAllResourceInspector.INSTANCE)

            val property = when (classifyType) {
                1 -> "In_DurationUs"
                2 -> "Out_DurationUs"
                3 -> "Loop_DurationUs"
                else -> "In_DurationUs"
            }
            marvelBox.editor.setLongProperty(it.clipId, "text", property, 0)
        }
    }


    /**
     * Turns the pager to the tapped title and makes that category's type current; a null bean only
     * turns the page.
     */
    override fun onCategorySelected(bean: MaterialCategoryBean?, position: Int) {
        classifyView.setCurrentItem(position)
        bean?.also { classifyType = indexOfCategory(it);refreshView() }
    }


    /**
     * There are four cases. If the type is present and itemType is 1, it is removed. If it is
     * present and another item is picked, the new item replaces the old one, keeps the old
     * duration and clears the other group. If it is absent and itemType is 1, only a refresh
     * happens. If it is absent otherwise, the duration is capped by adjustDuration, the item is
     * stored and applied, and the other group is cleared.
     */
    override fun selectAnimation(data: WordAnimationData) {
        // The field is updated before the local below hides it, so getWordAnimationType reports
        // the latest selection.
        classifyType = data.classifyType
        val classifyType = data.classifyType
        val itemType = data.itemType

        if (animationDataMap.containsKey(classifyType)) {
            if (itemType == 1) {
                removeTypeAnimation(data.classifyType)
            } else {
                val prevData = animationDataMap[classifyType]
                // containsKey above guarantees an entry here.
                val duration = prevData!!.durationUS

                val newData = WordAnimationData.copyWithDuration(data, duration)
                // The old resource is cleared from the clip before the new one is written.
                removeTypeAnimation(data.classifyType)
                putAnimationData(newData)
                resetOtherAnimations(classifyType)
            }
        } else if (itemType != 1) {
            adjustDuration(data)

            val newData = WordAnimationData.duplicate(data)
            putAnimationData(newData)
            resetOtherAnimations(classifyType)
        }
        refreshView()
    }


    /**
     * Reloads from the clip each time the panel opens, then forwards scope entry only to the
     * visible page's presenter.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        loadClipAnimations()
        classifyView.updateSeek()

        val pagerPresenter = pagerAdapter?.getPresenter(currentPosition)
        pagerPresenter?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        val pagerPresenter = pagerAdapter?.getPresenter(currentPosition)
        pagerPresenter?.performExitScope()
    }

    override fun getWordAnimationType(): Int {
        return classifyType
    }

    override fun getWordAnimationDurationIn(): Long {
        // -1 means the clip has no animation of that type; the out and loop getters below follow
        // the same rule.
        return animationDataMap[1]?.durationUS ?: -1L
    }

    override fun getWordAnimationDurationOut(): Long {
        return animationDataMap[2]?.durationUS ?: -1L
    }

    override fun getWordAnimationDurationLoop(): Long {
        return animationDataMap[3]?.durationUS ?: -1L
    }

    /**
     * Matches the category name against the app's string resources; any unmatched name counts as
     * in.
     */
    override fun indexOfCategory(bean: MaterialCategoryBean): Int {
        return when (bean.name) {
            ResourceUtils.getString(R.string.word_animation_in) -> {
                1
            }
            ResourceUtils.getString(R.string.word_animation_out) -> {
                2
            }
            ResourceUtils.getString(R.string.word_animation_loop) -> {
                3
            }
            else -> 1
        }
    }

    override fun onDialogClose(result: Int) {

    }


    /**
     * Seek callbacks change only the map, and the clip is written in onSeekReleased. A type with
     * no entry ignores the seek.
     */
    override fun onInSeekDuration(duration: Long) {
        animationDataMap[1]?.durationUS = duration
    }

    override fun onOutSeekDuration(duration: Long) {
        animationDataMap[2]?.durationUS = duration
    }

    override fun onLoopSeekDuration(duration: Long) {
        animationDataMap[3]?.durationUS = duration
    }

    override fun onSeekDragging(classifyType: Int) {
        this.classifyType = classifyType
    }

    /**
     * Writes the released type's current duration to the clip; a type with no map entry is written
     * as 0.
     */
    override fun onSeekReleased(classifyType: Int) {
        trackOperatorManager.selectedClip?.also {

            val property = when (classifyType) {
                1 -> "In_DurationUs"
                2 -> "Out_DurationUs"
                3 -> "Loop_DurationUs"
                else -> "In_DurationUs"
            }
            marvelBox.editor.setLongProperty(it.clipId, "text", property, animationDataMap[classifyType]?.durationUS
                    ?: 0)
        }
    }

    override fun getAnimation(classifyType: Int): WordAnimationData? {
        return animationDataMap[classifyType]
    }


    //ViewPager.OnPageChangeListener
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Moves scope from the old page's presenter to the new one, so at most one page is in scope.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.getPresenter(currentPosition)?.performExitScope()

        this.currentPosition = position
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Refreshes the seek view right away, then starts loading categories.
     */
    override fun onCreate() {
        refreshView()
        requestCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the page presenters the adapter created.
        pagerAdapter?.destroyAll()
    }

}
