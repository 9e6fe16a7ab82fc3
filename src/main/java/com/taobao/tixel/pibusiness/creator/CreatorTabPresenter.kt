/*
 * Builds the creator screen: a pager of album, record and template pages under a four-tab strip,
 * wired to an app-wide event bus. Construction runs in a fixed order: the fragment classes are
 * listed, then the layout and pager adapter are built from them, then the tabs are created and the
 * starting tab is selected, and last the presenter subscribes to the bus. Tab taps go through
 * TabSelectListener, which maps tab indexes onto pager pages. Bus events show or hide the strip
 * and add a template recommendation banner, and the entry mode decides which album tab is locked
 * or limited.
 */
package com.taobao.tixel.pibusiness.creator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.thread.UIPoster
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.b.ParamKeys
import com.taobao.tixel.pibusiness.creator.album.AlbumTabFragment
import com.taobao.tixel.pibusiness.creator.banner.TemplateRecommendBanner
import com.taobao.tixel.pibusiness.creator.record.RecordTabFragment
import com.taobao.tixel.pibusiness.creator.template.TemplateTabFragment
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.umipublish.framework.EventBus
import com.taobao.umipublish.framework.Params

class CreatorTabPresenter(
        context: Context,
        private val entryMode: Int,
        private val defaultPosition: Int
) : BasePresenter2(context), EventBus.Listener {
    private lateinit var creatorTabView: FrameLayout
    private lateinit var bottomTabContainer: View
    var tabManager: TabStrip? = null
    private var recordTabLayout: LinearLayout? = null
    var recommendBanner: TemplateRecommendBanner? = null

    /**
     * The order here sets the page indexes: album is page 0, record is page 1 and template is page
     * 2. initView hands this list to the adapter, so the list must be filled first.
     */
    private val fragmentClasses: ArrayList<Class<out Fragment>> = ArrayList()
    private val tabs: ArrayList<TabStrip.Tab> = ArrayList()

    private val pageChangeListener = CreatorTabPageChangeListener(this)
    private val tabSelectListener = TabSelectListener(this)

    lateinit var creatorAdapter: CreatorAdapter

    var viewPager: ViewPager? = null

    /**
     * Holds a tab index from 0 to 3, not a pager page; selectPage converts it to a page.
     */
    var currentPosition = defaultPosition

    val presenterContext: Context
        get() = mContext

    init {
        initFragmentClasses()
        initView()
        initTabs()
        registerEventListener()
        // updateLimitedTabs runs 200 ms later through the UI poster, not inside init.
        UIPoster.postDelayed(Runnable { updateLimitedTabs() }, 200)
    }

    /**
     * Needs a MaterialDetail under the recommend-template key, and returns without doing anything
     * if the data is null, that entry is missing or there is no tab strip. The banner is anchored
     * at the x center of tab 3, the template tab, and the share id from the event becomes the
     * callback's position.
     */
    private fun handleBannerEvent(data: Params?) {
        data ?: return
        data.get(ParamKeys.instance.recommendTemplateKey) ?: return
        val tabManager = tabManager ?: return
        val materialDetail = data.get(ParamKeys.instance.recommendTemplateKey) as MaterialDetail
        val shareId = data.get(ParamKeys.instance.recommendTemplateShareIdKey) as Int
        val rect = tabManager.getTabCenter(3)
        val callback = RecommendBannerCallback(shareId, materialDetail, this, data)
        val banner = TemplateRecommendBanner(mContext, materialDetail, rect[0], callback)
        recommendBanner = banner
        TrackUtils.sendPageClick("album", "TemplatePop", "show", mapOf("t_id" to materialDetail.tid.toString()))
        val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
            // Sets the bottom margin to the strip's measured height minus 16dp, so the banner
            // overlaps the strip's top edge; for example, a 150 px strip with a 48 px dimen16dp
            // gives a 102 px margin. The measured height is zero if the strip has not been laid
            // out yet.
            bottomMargin = this@CreatorTabPresenter.bottomTabContainer.measuredHeight -
                Dimens.dimen16dp
        }
        creatorTabView.addView(banner, lp)
        SharedPrefs.putLong(mContext, "sp_recommend_banner_show_time", System.currentTimeMillis())
    }

    private fun registerEventListener() {
        EventBus.getInstance().addListener(this)
    }

    fun updateLimitedTabs() {
        // Entry mode 2 applies no tab limits
        if (entryMode == 2) {
            return
        }

        // Every entry mode except 2 turns off album multi-select.
        creatorAdapter.findAlbumFragment()?.setMultiSelect(false)

        // Mode 1 limits album tab 0 with the video tips and puts the video interceptor on the
        // strip. Every other mode that reaches this point limits tab 1 with the image tips and
        // interceptor. Each step is skipped if the album fragment or the strip is null.
        if (entryMode == 1) {
            creatorAdapter.findAlbumFragment()?.run {
                setLimitedTab(0, mContext.resources.getString(AppResources.string.topic_video_limited_tips))
            }
            tabManager?.let {
                it.setInterceptor(VideoLimitInterceptor(this))
            }
        } else {
            creatorAdapter.findAlbumFragment()?.run {
                setLimitedTab(1, mContext.resources.getString(AppResources.string.topic_image_limited_tips))
            }
            tabManager?.let {
                it.setInterceptor(ImageLimitInterceptor(this))
            }
        }
    }

    private fun initFragmentClasses() {
        fragmentClasses.add(AlbumTabFragment::class.java)
        fragmentClasses.add(RecordTabFragment::class.java)
        fragmentClasses.add(TemplateTabFragment::class.java)
    }

    private fun initTabs() {
        // Uses creatorTabView from initView, and selectPage needs viewPager, so this must run
        // after initView.
        recordTabLayout = creatorTabView.findViewById<View>(AppResources.id.lc_record_tab_layout) as LinearLayout
        tabManager = TabStrip(recordTabLayout).apply {
            setTabListener(tabSelectListener)
        }
        // Four tabs share three pages: photo (index 1) and video (index 2) both land on the record
        // page.
        tabs.add(tabManager!!.createTab("album", "相册", 0))
        tabs.add(tabManager!!.createTab("photo", "拍照", 1))
        tabs.add(tabManager!!.createTab("video", "拍视频", 2))
        tabs.add(tabManager!!.createTab("template", "模板", 3))
        tabManager!!.setTabs(tabs, currentPosition)
        selectPage(currentPosition)
        // With four tabs the strip is always visible here; INVISIBLE, not GONE, would keep its
        // space if only one tab existed.
        tabManager!!.setStripVisibility(if (tabs.size <= 1) View.INVISIBLE else View.VISIBLE)
    }

    private fun initView() {
        creatorTabView = LayoutInflater.from(mContext).inflate(AppResources.layout.activity_creator, null) as FrameLayout
        bottomTabContainer = creatorTabView.findViewById(AppResources.id.tab_manager_container)
        bottomTabContainer.setOnClickListener(NoOpClickListener.INSTANCE)

        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        val fragmentManager = (mContext as FragmentActivity).supportFragmentManager
        val intent = (mContext as Activity).intent
        creatorAdapter = CreatorAdapter(fragmentManager, intent)
        creatorAdapter.setFragments(fragmentClasses)

        viewPager = creatorTabView.findViewById<View>(AppResources.id.record_view_pager) as ViewPager
        viewPager!!.adapter = creatorAdapter
        viewPager!!.addOnPageChangeListener(pageChangeListener)
        // A limit of 4 is more than the three pages, so every page stays attached once it has been
        // created.
        viewPager!!.offscreenPageLimit = 4

        // Only mode 0 locks the album tab.
        if (entryMode == 0) {
            creatorAdapter.findAlbumFragment()?.lockTab()
        }
    }

    /**
     * Turns a tab index into its tracking id; a null or out-of-range position gives an empty
     * string.
     */
    internal fun getTabId(position: Int?): String {
        return when (position) {
            0 -> {
                "album"
            }
            1 -> {
                "picture"
            }
            2 -> {
                "video"
            }
            3 -> {
                "template"
            }
            else -> {
                ""
            }
        }
    }

    // Photo and video tabs share the record page, so tab indexes map onto fewer pages
    private fun selectPage(index: Int) {
        // For example, index 3 becomes page 2 and index 2 becomes page 1, while 0 and 1 stay the
        // same. TabSelectListener.onTabSelected uses the same mapping, so both must change
        // together.
        var position = index
        if (position == 2) {
            position = 1
        }
        if (position == 3) {
            position = 2
        }
        viewPager!!.setCurrentItem(position, true)
    }

    override fun getView(): View {
        if (creatorTabView == null) {
            initView()
        }
        return creatorTabView
    }

    override fun onEvent(event: String?, data: Params?) {
        when {
            // Hiding the strip also hides the banner, but the show event brings back only the
            // strip, so the banner stays hidden.
            TextUtils.equals(event, ParamKeys.instance.hideCreatorTabKey) -> {
                recordTabLayout?.visibility = View.GONE
                recommendBanner?.visibility = View.GONE
            }
            TextUtils.equals(event, ParamKeys.instance.showCreatorTabKey) -> {
                recordTabLayout?.visibility = View.VISIBLE
            }
            TextUtils.equals(event, ParamKeys.instance.showTemplateRecommendBannerKey) -> {
                handleBannerEvent(data)
            }
            TextUtils.equals(event, ParamKeys.instance.albumSelectMediaKey) -> {
                recommendBanner?.visibility = View.GONE
            }
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        PageSpmTracker.getInstance().clearPairs()
    }

    /**
     * Only type 1 lets the adapter handle back first; for other types, or when the adapter
     * declines, the base presenter decides.
     */
    override fun handleBack(type: Int): Boolean {
        when (type) {
            1 -> {
                if (creatorAdapter.dispatchBackPressed()) {
                    return true
                }
            }
        }
        return super.handleBack(type)
    }

    override fun onCreate() {
        super.onCreate()
        QuickEditTracker.INSTANCE.trackUmiPublishStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in init, so the bus no longer holds or calls this presenter.
        EventBus.getInstance().removeListener(this)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        creatorAdapter.onActivityResult(requestCode, resultCode, data)
    }
}
