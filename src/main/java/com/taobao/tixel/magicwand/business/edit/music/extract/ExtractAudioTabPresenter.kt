/*
 * Runs the two-tab extract-audio screen: a title strip over a pager whose pages share one
 * RecentExtractManager. A title tap moves the pager. Each page change, through onPageSelected,
 * moves scope from the old page to the new one and highlights the matching title. The recent list
 * loads only on the first visit to the second tab, and its results flow from the manager's
 * callback into the adapter's recent page.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

internal class ExtractAudioTabPresenter(context: Context) : BasePresenter2(context),
        ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnTitleSelectedListener {

    private val pagerAdapter: ExtractAudioTabPagerAdapter
    private val classifyPresenter: CommonClassifyTitleComponent
    private val tabView: ExtractAudioTabView
    private var currentPosition = 0
    private val extractManager: RecentExtractManager
    private var recentLoaded = false

    /**
     * The callback reads pagerAdapter only when it is invoked. init creates the manager first and
     * assigns the adapter on the next line, so no result may arrive inside the constructor.
     */
    private var mCallback: (List<MusicInfo>) -> Unit = { list ->  pagerAdapter.updateRecentList(list) }
    private val list = arrayListOf(ResourceUtils.getString(R.string.album_video), ResourceUtils.getString(R.string.extract_audio_record))

    init {
        extractManager = RecentExtractManager(mCallback)
        pagerAdapter = ExtractAudioTabPagerAdapter(list, extractManager)
        classifyPresenter = CommonClassifyTitleComponent(mContext, 2, this)
        tabView = ExtractAudioTabView(mContext, classifyPresenter, this)
    }


    /**
     * Only the page currently shown gets scope events; the others stay out of scope.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        pagerAdapter.getPresenter(currentPosition)?.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        pagerAdapter.getPresenter(currentPosition)?.performExitScope()
    }

    override fun getView(): View {
        return tabView
    }

    override fun onTitleSelected(position: Int) {
        tabView.setCurrentItem(position)
    }

    override fun onCreate() {
        super.onCreate()
        classifyPresenter.setData(list)
        tabView.setAdapter(pagerAdapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        pagerAdapter.destroyAll()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Order matters: the old page must exit while currentPosition still points at it, and only
     * then is the position updated and the new page entered. For example, switching from 0 to 1
     * exits page 0, enters page 1 and, the first time only, starts the recent load.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter.getPresenter(currentPosition)?.performExitScope()
        currentPosition = position
        pagerAdapter.getPresenter(currentPosition)?.performEnterScope()
        classifyPresenter.selectItem(position)
        if (position == 1 && !recentLoaded) {
            recentLoaded = true
            extractManager.loadAsync()
        }
    }

    override fun onDialogClose(position: Int) {

    }
}
