package com.taobao.tixel.pibusiness.edit.word.extra.effect

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore
import com.taobao.tixel.pibusiness.edit.word.WordStyleUtils
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.widget.CommonClassifyView

/**
 * Builds the pager once the category list arrives. A null list changes nothing, and a failure only
 * shows a toast.
 */
class WordEffectCategoryListener(private val presenter: WordEffectClassifyPresenter) : ICategoryListListener {
    override fun onFail(code: String, message: String) {
        ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.sticker_data_load_fail)
    }

    override fun onSuccess(list: MutableList<MaterialCategoryBean>?) {
        list?.let {
            // Capacity is one more than the list size: the favorites category goes in front of
            // the fetched ones.
            presenter.categories = ArrayList<MaterialCategoryBean>(list.size + 1)
            presenter.insertFavoriteCategory(presenter.categories!!)
            presenter.categories!!.addAll(list)
            presenter.pagerAdapter = WordEffectPagerAdapter(presenter.mBaseEnv, presenter.recentStore, presenter.categories!!, presenter)
            // The adapter must be in place before setCurrentItem(1) below.
            presenter.viewPager.setAdapter(presenter.pagerAdapter)
            presenter.categoryView.setCategories(presenter.categories)
            // Opens on the second page (index 1), not the first, and keeps the category bar in
            // step.
            presenter.viewPager.setCurrentItem(1)
            presenter.categoryView.selectCategory(1)
        }
    }
}

/**
 * Word-effect panel: the category titles over a pager of effect pages (page 0 is the favorites).
 * A picked effect is applied to the selected word clip and recorded in the recent list.
 */
class WordEffectClassifyPresenter(
    context: Context,
    private val config: WordEffectConfig,
    internal val mBaseEnv: EditorModelHolder
) : BasePresenter2(context), ViewPager.OnPageChangeListener,
    CommonSecondClassifyTitleAdapter.OnCategorySelectListener, WordEffectSelectListener {

    internal var categories: MutableList<MaterialCategoryBean>? = null
    internal var pagerAdapter: WordEffectPagerAdapter? = null
    internal val recentStore = RecentMaterialStore("recent_word_effect.json", 6)
    internal val categoryView = CommonSecondClassifyController(context, this)
    internal val viewPager = CommonClassifyView(context, categoryView, this)
    private var currentPosition = 0

    // The favorites category uses id -2 and goes in at index 0.
    internal fun insertFavoriteCategory(list: MutableList<MaterialCategoryBean>) {
        val bean = MaterialCategoryBean()
        bean.setCategoryId(-2L)
        bean.name = ResourceUtils.getString(AppResources.StringRes.favorite)
        list.add(0, bean)
    }

    override fun onSelect(item: WordEffectModel) {
        if (!config.isEnabled) {
            return
        }
        WordStyleUtils.applyStyle(mBaseEnv, 800, item, WordStyleUtils.isApplyAllSubtitles())
        // Only category effects with a detail go into recents, and the list is saved at once.
        val detail = item.mMaterialDetail
        if (item.mType == 0 && detail != null) {
            recentStore.recordUsage(detail)
            recentStore.save()
        }
    }

    override fun getView(): View = viewPager

    override fun onCreate() {
        super.onCreate()
        viewPager.setViewPagerMarginTop(Dimens.VIEW_PAGER_MARGIN_TOP)
        MaterialRequest(mContext).loadDefaultCategories(8, WordEffectCategoryListener(this))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        pagerAdapter?.getItemAt(currentPosition)?.performEnterScope()
        // Effects applied elsewhere show up in the recent row on every entry.
        pagerAdapter?.refreshRecentPage()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter?.getItemAt(currentPosition)?.performExitScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        pagerAdapter?.destroyCachedItems()
    }

    override fun onCategorySelected(categoryBean: MaterialCategoryBean?, position: Int) {
        viewPager.setCurrentItem(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The old page leaves scope before currentPosition moves, so only one page is in scope.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.getItemAt(currentPosition)?.performExitScope()
        currentPosition = position
        categoryView.selectCategory(position)
        pagerAdapter?.getItemAt(currentPosition)?.performEnterScope()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
