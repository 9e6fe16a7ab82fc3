/*
 * Shows a product's top videos as a vertical ViewPager2 of detail pages next to a RecyclerView of
 * small thumbnails, with both adapters sharing one items list. bindData fills that list and must
 * run before getVideoInfo, which reads the lateinit topVideosInfo. Selection moves both ways. A
 * swipe fires onPageSelected, which calls selectItem to flag the video and scroll the small list.
 * A thumbnail click calls selectItem and jumps the pager, which fires onPageSelected in turn. The
 * autoScrolling and selectedByClick flags let tracking tell user gestures apart from moves made in
 * code.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.storage.PrefsHelper
import me.drakeet.multitype.MultiTypeAdapter

class TopVideoDetailView(context: Context, val presenter: TopVideoDetailPresenter) : FrameLayout(context) {
    lateinit var videoPlayerManager: PlayCenterController
    /**
     * Position last passed to scrollToPosition; comparing it with the new target tells whether the
     * selection moved down the list.
     */
    private var lastSelectedPos = 0
    var currentSelectedPos = 0
        private set
    /**
     * Page shown before the current one; onPageSelected updates it only after reportItemSelection
     * has read it.
     */
    private var previousSelectedPos = 0
    /**
     * True from the moment this view starts a smooth scroll of the small list until that list goes
     * idle, so the idle callback does not report the scroll as a user gesture.
     */
    private var autoScrolling = false
    /**
     * Set by a thumbnail click before the pager moves and cleared at the end of onPageSelected, so
     * that page change is not reported as a slide gesture.
     */
    private var selectedByClick = false

    private val ivBack: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }
    private val ivIcon: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_icon)
    }
    private val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvSubTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_sub_title)
    }
    private val videoDetailViewPager: ViewPager2 by lazy {
        findViewById<ViewPager2>(R.id.vp_video_detail)
    }

    private val detailAdapter = MultiTypeAdapter()

    private val videoListRv: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_video_list)
    }

    private val smallVideoAdapter = MultiTypeAdapter()

    private val slideGuideView: TopVideoSlideGuideView by lazy {
        findViewById<TopVideoSlideGuideView>(R.id.view_slide_guide)
    }

    private lateinit var topVideosInfo: GoodTopVideosInfo

    private val items = mutableListOf<Any>()

    init {
        LayoutInflater.from(context).inflate(R.layout.top_video_detail_layout, this, true)
        // The guide stays hidden once TopVideoSlideGuideView has written true under this key.
        if(!PrefsHelper.getBoolean(MagicWandApplication.getContext(),"key_has_show_top_video_slide_new_guide", false)) {
            slideGuideView.visibility = View.VISIBLE
        }
        setupDetailPager()
        initRightSmallVideoList(context)

        videoDetailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Order matters: currentSelectedPos must be set before reporting, and
            // previousSelectedPos changes only after, so the report compares the new page against
            // the old one.
            override fun onPageSelected(position: Int) {
                selectItem(position)
                currentSelectedPos = position
                reportItemSelection(position)
                selectedByClick = false
                previousSelectedPos = currentSelectedPos
            }
        })
    }

    private fun scrollToPosition(view: RecyclerView, position: Int) {
        val selectView = view

        val firstPos = selectView.getChildLayoutPosition(selectView.getChildAt(0))
        val lastPos = selectView.getChildLayoutPosition(selectView.getChildAt(selectView.childCount - 1))
        if (firstPos == -1 && lastPos == -1) {
            // In the initial state, the childCount is zero, which means no view can be selected.
            return
        }

        val firstCompleteVisiblePos = firstPos + 2
        val firstView = selectView.getChildAt(0)

        val firstViewHeight = firstView.height

        // If the target is above the third attached row, the list smooth-scrolls to it when moving
        // down; otherwise it scrolls up by one first-row height.
        if (position < firstCompleteVisiblePos) {
            if (lastSelectedPos < position) {
                selectView.smoothScrollToPosition(position)
                autoScrolling = true
            } else {
                scrollByOffset(selectView, -firstViewHeight)
            }
        } else {
            // Scrolls the row two above the target to the top, so the target lands third; e.g.
            // firstPos 3, position 7 gives movePosition 2, the child at layout position 5. If
            // movePosition is not an attached child, nothing scrolls.
            val movePosition = position - firstCompleteVisiblePos

            if (movePosition >= 0 && movePosition < selectView.childCount) {
                val childView = selectView.getChildAt(movePosition)
                scrollByOffset(selectView, childView.top)
            }
        }

        lastSelectedPos = position
    }

    /**
     * A zero offset returns before setting autoScrolling, because no scroll would start and the
     * list would never reach idle to clear the flag.
     */
    private fun scrollByOffset(view: RecyclerView, offset: Int) {
        if (offset == 0) {
            return
        }

        view.smoothScrollBy(0, offset)
        autoScrolling = true
    }

    private fun setupDetailPager() {
        videoDetailViewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        detailAdapter.register(VideoInfo::class.java, TopVideoDetailBinder(this))
        videoDetailViewPager.adapter = detailAdapter
    }

    private fun initRightSmallVideoList(context: Context) {
        videoListRv.layoutManager = LinearLayoutManager(context)
        smallVideoAdapter.register(VideoInfo::class.java, object : BaseItemBinder<Any, TopVideoSmallHolder>() {
            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopVideoSmallHolder {
                val itemView = inflater.inflate(R.layout.top_video_small_item_layout, parent, false)
                // Clicking a small item jumps the pager to it without animation
                return TopVideoSmallHolder(itemView).apply { selectionCallback = { position ->
                    selectItem(position)
                    selectedByClick = true
                    videoDetailViewPager.setCurrentItem(position, false)
                    TopVideoTracker.reportRightSlideClick(getVideoInfo(position), position)
                } }
            }
        })
        // When the list settles, a right-slide gesture is reported only if the scroll was not
        // started in code; the flag is cleared either way.
        videoListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!autoScrolling) {
                        TopVideoTracker.reportRightSlideGesture()
                    }

                    autoScrolling = false
                }
            }
        })

        // String entries in the shared list are drawn by the footer binder.
        smallVideoAdapter.register(String::class.java, TopVideoFooterBinder())
        videoListRv.adapter = smallVideoAdapter
    }

    /**
     * Clears the flag on every VideoInfo, sets it on the item at position, scrolls the list and
     * redraws it whole. Negative positions are ignored, and a position at or past items.size
     * throws.
     */
    private fun selectItem(position: Int) {
        if (position < 0) {
            return
        }
        for (item in items) {
            if (item is VideoInfo) {
                item.isSelected = false
            }
        }

        val item = items[position]
        if (item is VideoInfo) {
            item.isSelected = true
        }
        scrollToPosition(videoListRv, position)
        smallVideoAdapter.notifyDataSetChanged()
    }

    /**
     * The exposure uses the parameter, while the check reads the field; onPageSelected has set
     * both to the same value. Swiping from page 2 to page 3 reports exposure for video 3 and a
     * slide gesture for video 2.
     */
    private fun reportItemSelection(currentSelectedPos: Int) {
        TopVideoTracker.reportItemExposure(getVideoInfo(currentSelectedPos), currentSelectedPos)
        if (!selectedByClick && previousSelectedPos != this.currentSelectedPos) {
            TopVideoTracker.reportSlideGesture(getVideoInfo(previousSelectedPos))
        }
    }

    /**
     * items is appended to, not replaced, and both adapters hold that same list. So the selection
     * flags set in selectItem show in both adapters.
     */
    fun bindData(goodTopVideosInfo: GoodTopVideosInfo) {
        this.topVideosInfo = goodTopVideosInfo
        Glide.with(context).load(goodTopVideosInfo.icon).into(ivIcon)
        tvTitle.text = goodTopVideosInfo.title
        tvSubTitle.text = ResourceUtils.getString(R.string.goods_id_text, goodTopVideosInfo.id)
        // last() throws on an empty videoInfoList.
        goodTopVideosInfo.videoInfoList.last().isLast = true
        items.addAll(goodTopVideosInfo.videoInfoList)
        detailAdapter.items = items
        detailAdapter.notifyDataSetChanged()
        smallVideoAdapter.items = items
        smallVideoAdapter.notifyDataSetChanged()
        ivBack.setOnClickListener(TopVideoBackListener(this))
    }

    /**
     * Redraws only the detail pager; the small list is left as it is.
     */
    fun refreshItems() {
        detailAdapter.items = items
        detailAdapter.notifyDataSetChanged()
    }

    /**
     * Reads videoInfoList rather than items; the indexes match because items was filled from that
     * list in order.
     */
    fun getVideoInfo(position: Int): VideoInfo {
        return topVideosInfo.videoInfoList[position]
    }
}
