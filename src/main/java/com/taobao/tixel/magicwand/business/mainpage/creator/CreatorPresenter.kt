/*
 * Builds the creator page from three child presenters: an entries section, the tabbed pager and an
 * upload presenter, with the first two views placed inside a CreatorView. Lifecycle calls reach
 * the children after the parent's own handling. The upload presenter gets create and destroy but
 * not scope enter and exit. Callers can switch tabs by key, or route an intent to the template-cut
 * tab so that it opens a given category.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.shootcut.upload.ShootCutUploadPresenter
import com.taobao.tixel.magicwand.business.mainpage.creator.cut.MainTemplateCutPresenter
import com.taobao.tixel.magicwand.business.mainpage.creator.entrys.EntrysPresenter
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerConfig
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class CreatorPresenter(context: Context) : BasePresenter2(context) {

    private val uploadPresenter: ShootCutUploadPresenter = ShootCutUploadPresenter(context)

    private val entrysPresenter: EntrysPresenter = EntrysPresenter(context)

    /**
     * Declared before creatorView because its view is passed to the CreatorView constructor, and
     * property initialisers run in declaration order.
     */
    internal val pagerAdapter: CreatorPagerAdapter = CreatorPagerAdapter(context, context)

    private val creatorView: CreatorView = CreatorView(context, entrysPresenter.view, pagerAdapter.view)

    companion object {

        // List order is tab order, and each id must have a branch in CreatorPagerAdapter's
        // createPage and getKey.
        val tabTitles: List<Int> = listOf(R.string.template_cut, R.string.live_record, R.string.tb_live_cut)

        val tabConfig = TabViewPagerConfig().apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ThemeConstants.dimen45Dp)
            titleViewFactory = CreatorTitleViewFactory
            spmFormatter = CreatorSpmFormatter
            clickSpmFormatter = CreatorClickSpmFormatter
            indicatorColor = ThemeConstants.colorFB393F
        }
    }

    init {
        // Runs after all property initialisers above, so the fetcher gets a presenter whose
        // children and view already exist.
        creatorView.mScrollerFetcher = CreatorScrollerFetcher(this)
    }

    override fun getView(): View {
        return creatorView
    }

    override fun onCreate() {
        super.onCreate()
        entrysPresenter.performCreate()
        pagerAdapter.performCreate()
        uploadPresenter.performCreate()

        ShootCutDataModel.initShootCutEnable(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        entrysPresenter.performDestroy()
        pagerAdapter.performDestroy()
        uploadPresenter.performDestroy()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        entrysPresenter.performEnterScope()
        pagerAdapter.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        entrysPresenter.performExitScope()
        pagerAdapter.performExitScope()
    }

    fun selectTab(tabKey: String) {
        pagerAdapter.selectTab(tabKey)
    }

    fun dispatchIntent(tabKey: String, intent: Intent) {
        if (TextUtils.equals(tabKey, "creator_template")) {
            // Nothing happens unless both extras are present, and the selection is applied only if
            // the tab's presenter exists and is a MainTemplateCutPresenter.
            if (intent.hasExtra("template_group_id") && intent.hasExtra("category_id")) {
                val categoryGroupId = intent.getIntExtra("template_group_id", 0)
                val categoryId = intent.getIntExtra("category_id", 0)
                pagerAdapter.getPresenterByKey(tabKey)?.let {
                    if (it is MainTemplateCutPresenter) {
                        it.selectCategoryAndPosition(categoryGroupId, categoryId)
                    }
                }
            }
        }
    }

    fun refreshView() {
        // A refresh only toggles the view's expanded state and reloads no data here.
        creatorView.toggleExpanded()
    }
}
