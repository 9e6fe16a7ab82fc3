/*
 * Runs the text effect panel. It requests effect categories through MaterialRequest, and
 * WordEffectCategoryListener builds the pager adapter and fills the title strip through the
 * companion accessors. The title strip and the ViewPager stay in step: picking a title moves the
 * pager, and a page change exits the old page's scope and enters the new one's. A chosen effect
 * goes to the WordExtraFlagListener with the apply-all state. It is also stored in a RecentHistory
 * file when it qualifies, and an effect with sound reports a range change as well.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleComponent
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory
import com.taobao.tixel.magicwand.business.edit.word.WordTabs
import com.taobao.tixel.magicwand.business.edit.word.RangeListener
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraController
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraFlagListener
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraPresenter
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordEffectClassifyPresenter(
    private val context: Context,
    private val config: WordEffectOptions,
    private val callback: WordExtraFlagListener
) : BasePresenter2(context), ViewPager.OnPageChangeListener,
    CommonSecondClassifyTitleAdapter.OnCategorySelectedListener,
    WordEffectCallback {

    private val materialLoader: MaterialRequest = MaterialRequest(context)
    /**
     * Stays null until the category listener sets it through setPagerAdapter, so every use here is
     * null-safe.
     */
    private var pagerAdapter: WordEffectPagerAdapter? = null
    private val classifyAdapter: CommonSecondClassifyTitleComponent = CommonSecondClassifyTitleComponent(context, this)
    private var selectedData: WordEffectData? = null
    /**
     * Index of the page whose scope is active; onExitScope and onEnterScope act on the page at
     * this index.
     */
    private var currentPosition: Int = 0
    private val view: WordEffectClassifyView = WordEffectClassifyView(context, classifyAdapter, this)
    private val recentStore = RecentHistory("recent_word_effect.json", 6)

    /**
     * A style provider exists only when the callback is a WordExtraController; any other callback
     * gives null.
     */
    override fun getStyleProvider(): WordStyleData? {
        val cb = callback
        return if (cb is WordExtraController) {
            cb.styleProvider
        } else null
    }

    /**
     * True only while the effect tab is the callback's current position; with any other tab
     * showing, or a callback of another type, it is false.
     */
    override fun isEditable(): Boolean {
        val cb = callback
        return cb is WordExtraPresenter.ExtraCallback
                && cb.currentPos == WordTabs.INSTANCE.effectTabIndex
    }

    override fun onEffectSelected(data: WordEffectData?) {
        selectedData = data
        // Clearing the selection reports id -1 and an empty string; otherwise the tid is reported,
        // or -1 if the item has no detail. In both cases the apply-all flag is read from the view
        // at call time.
        if (data == null) {
            callback.onValueChanged(-1, 800, "", view.isApplyAllSelected())
        } else {
            callback.onValueChanged(data.mMaterialDetail?.tid ?: -1, 800, data, view.isApplyAllSelected())
        }

        if (data != null) {
            // Only type 0 items that have a detail are added to the recent list, and the list is
            // saved right away.
            if (data.mType == 0 && data.mMaterialDetail != null) {
                recentStore.addRecent(data.mMaterialDetail)
                recentStore.save()
            }

            if (data.isContainSound) {
                (callback as? RangeListener)?.onRangeChanged(-1L, 1000000L)
            }
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        // Forwards the exit to the presenter of the active page, if the adapter and that page
        // exist.
        val page = pagerAdapter?.getPresenter(currentPosition)
        page?.performExitScope()
    }

    override fun onDialogClose(position: Int) {

    }

    override fun onCreate() {
        // Categories arrive asynchronously, so pagerAdapter stays null until the listener
        // responds.
        requestCategories()
    }

    override fun getView(): View = view

    override fun onEnterScope() {
        super.onEnterScope()
        // The apply-all toggle shows only when the options include audio and the callback's flag
        // is on.
        view.setApplyAllViewVisibility(if (config.isIncludeAudio && callback.isFlagOn) View.VISIBLE else View.GONE)
        // Re-reads apply-all from EditorUtils and refreshes the recent tab on every entry, so
        // effects chosen elsewhere since the last visit appear.
        view.setApplyAllSubtitles(EditorUtils.isApplyAllSubtitles())
        pagerAdapter?.getPresenter(currentPosition)?.performEnterScope()
        pagerAdapter?.refreshRecentTab()
    }

    override fun onCategorySelected(bean: MaterialCategoryBean?, position: Int) {
        // Moving the pager raises onPageSelected when the position changes, and that method does
        // the scope switch.
        view.setCurrentItem(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Leaving and re-entering this scope switches the active page
        if (pagerAdapter?.getPresenter(currentPosition) != null) {
            // Order matters here. The exit runs while currentPosition still names the old page,
            // and the entry runs after it names the new one. For example, going from page 1 to
            // page 3 exits page 1 and enters page 3.
            performExitScope()
        }
        currentPosition = position
        if (pagerAdapter?.getPresenter(currentPosition) != null) {
            performEnterScope()
        }
    }

    private fun requestCategories() {
        // The result goes to WordEffectCategoryListener, which holds this presenter.
        materialLoader.loadCategories(8, WordEffectCategoryListener(this))
    }

    // Favorites are pinned as the first category
    private fun insertFavoriteCategory(list: MutableList<MaterialCategoryBean>) {
        val bean = MaterialCategoryBean()
        // Inserted at index 0 with id -2 and the localized favorite name, so every loaded category
        // moves up one place: [A, B] becomes [Favorite, A, B].
        bean.setCategoryId(-2L)
        bean.setName(ResourceUtils.getString(R.string.favorite))
        list.add(0, bean)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys all page presenters the adapter holds, if the adapter was ever built.
        pagerAdapter?.destroyAll()
    }

    // Static access for the category callback
    companion object {
        @JvmStatic
        internal fun getPagerAdapter(presenter: WordEffectClassifyPresenter): WordEffectPagerAdapter? {
            return presenter.pagerAdapter;
        }

        @JvmStatic
        internal fun setPagerAdapter(presenter: WordEffectClassifyPresenter,
            adapter: WordEffectPagerAdapter?) {
            presenter.pagerAdapter = adapter;
        }

        @JvmStatic
        fun insertFavoriteCategory(presenter: WordEffectClassifyPresenter,
            list: MutableList<MaterialCategoryBean>) {
            presenter.insertFavoriteCategory(list);
        }

        @JvmStatic
        fun getRecentStore(presenter: WordEffectClassifyPresenter): RecentHistory {
            return presenter.recentStore;
        }

        @JvmStatic
        fun getClassifyView(presenter: WordEffectClassifyPresenter): WordEffectClassifyView {
            return presenter.view;
        }

        @JvmStatic
        fun getClassifyAdapter(presenter: WordEffectClassifyPresenter): CommonSecondClassifyTitleComponent {
            return presenter.classifyAdapter;
        }

        @JvmStatic
        fun getContext(presenter: WordEffectClassifyPresenter): Context? {
            return presenter.mContext;
        }
    }
}
