/*
 * Builds a full-screen video preview from an inflated layout: a vertical pager of videos, a
 * vertical list of all videos, a horizontal strip of chosen videos and a row of buttons. Each of
 * the three adapters passed in gets a binder registered that holds this view, and the button
 * listeners are built with it too, so items and buttons report back through viewCallback. When the
 * pager settles on a page, the list is scrolled to keep that item in view and the callback gets
 * onItemSelected. Outside code drives the screen through setChooseMode, updateMergeButtons,
 * selectVideo and setTitle, and destroy passes on to the page views.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.drawable.DrawableUtils
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The lint rule is suppressed because the only constructor takes extra arguments, so this view
 * can't be inflated from XML and must be built in code.
 */
@SuppressLint("ViewConstructor")
class CombinePreviewView constructor(
    context: Context,
    internal val viewCallback: CombinePreviewCallback,
    private val viewPagerAdapter: MultiTypeAdapter,
    private val rvAllAdapter: MultiTypeAdapter,
    private val rvChooseAdapter: MultiTypeAdapter
) : FrameLayout(context) {

    /**
     * Each lazy lookup runs findViewById on first access, so it only finds the view once the
     * layout has been inflated in init.
     */
    private val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }

    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }

    private val tvMultiSelect: TextView by lazy { findViewById<TextView>(R.id.tv_multi_select) }

    private val tvMergeEdit: TextView by lazy { findViewById<TextView>(R.id.tv_merge_edit) }

    private val tvMergePublish: TextView by lazy { findViewById<TextView>(R.id.tv_merge_publish) }

    private val tvMergeCancel: TextView by lazy { findViewById<TextView>(R.id.tv_merge_cancel) }

    private val tvMergeTips: TextView by lazy { findViewById<TextView>(R.id.tv_merge_tips) }

    internal val videoDetailViewPager: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.vp_video_detail) }

    private val videoListRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_video_list) }

    private val videoChoosedRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_video_select) }

    private val chooseContainer: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_bottom_container) }

    /**
     * Set to true when scrollByOffset starts a smooth scroll, and reset to false when the list
     * goes idle.
     */
    private var autoScrolling = false
    private var currentPage = 0

    /**
     * Inflation must come first because every init step reads the lazy view fields, and each
     * adapter gets its binder before it is attached.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.shootcut_merge_video_detail_layout, this, true)
        // 初始化垂直的viewPager
        initViewPager()
        // 初始化所有视频列表
        initVideoList(context)
        initChosenList(context)
        initBottomButtons()
    }

    private fun initViewPager() {
        videoDetailViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        viewPagerAdapter.register(VideoItemInfo::class.java, SingleVideoItemBinder(this))
        videoDetailViewPager.adapter = viewPagerAdapter
        // On each settled page, the list follows and the callback is told before the page
        // bookkeeping and the list-switch flag are updated.
        videoDetailViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectListItem(position)
                currentPage = position
                // SmallVideoSelectAction sets this flag before jumping the pager, and any page
                // selection clears it.
                isSwitchingFromList = false
                previousPage = currentPage
            }
        })
    }

    private fun initBottomButtons() {
        // 返回按钮
        ivBack.setOnClickListener(BackClickListener(this))
        // 编辑按钮
        tvMergeEdit.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp)
        tvMergeEdit.setOnClickListener(PreviewPlayClickListener(this))
        // 发布按钮
        tvMergePublish.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp)
        tvMergePublish.setOnClickListener(PreviewPrevClickListener(this))
        // 取消按钮
        tvMergeCancel.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dimen6Dp)
        tvMergeCancel.setOnClickListener(PreviewExitClickListener(this))
        // 进入多选模式
        val drawableChoose = AppCompatResources.getDrawable(context, R.drawable.shootcut_multi_choose)
        // setCompoundDrawables draws nothing for a drawable without bounds, so a 12dp square is
        // set first; a missing resource passes null and shows no icon.
        drawableChoose?.setBounds(0, 0, ThemeConstants.dp12, ThemeConstants.dp12)
        tvMultiSelect.setCompoundDrawables(drawableChoose, null, null, null)
        tvMultiSelect.setOnClickListener(PreviewEnterClickListener(this))
    }

    /**
     * Last position given to scrollListTo, compared with the next one to tell whether the pager
     * moved down or up.
     */
    private var lastListPosition = 0

    // 让视频列表跟随当前页滚动
    private fun scrollListTo(rvList: RecyclerView, position: Int) {
        // When no child is laid out, both ends have no position and the method returns without
        // scrolling.
        val firstVisible = rvList.getChildLayoutPosition(rvList.getChildAt(0))
        val lastVisible = rvList.getChildLayoutPosition(rvList.getChildAt(rvList.childCount - 1))
        if (firstVisible == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION) {
            return
        }
        // Aims to keep the current item as the third visible row. With firstVisible 5, showIndex
        // is 7; position 9 gives ndx 2, the child holding position 7, and scrolling by its top
        // moves 7 to the top, so 9 becomes the third row.
        val showIndex = firstVisible + 2
        if (position < showIndex) {
            // Below the threshold, moving down scrolls to the item itself, while moving up shifts
            // the list back by one row.
            if (lastListPosition < position) {
                rvList.smoothScrollToPosition(position)
            } else {
                // The first child's height is used as the row height, which assumes all rows are
                // the same height.
                val itemHeight = rvList.getChildAt(0).height
                scrollByOffset(rvList, -itemHeight)
            }
        } else {
            val ndx = position - showIndex
            // A target beyond the laid-out children is not scrolled, but lastListPosition is still
            // updated below.
            if (ndx >= 0 && ndx < rvList.childCount) {
                val childAt = rvList.getChildAt(ndx)
                val distance = childAt.top
                scrollByOffset(rvList, distance)
            }
        }
        lastListPosition = position
    }

    private fun scrollByOffset(rvList: RecyclerView, offset: Int) {
        // A zero offset returns early so that autoScrolling is not set for a scroll that never
        // starts.
        if (0 == offset) {
            return
        }
        rvList.smoothScrollBy(0, offset)
        autoScrolling = true
    }

    private fun initVideoList(context: Context) {
        videoListRv.layoutManager = LinearLayoutManager(context)
        rvAllAdapter.register(VideoItemInfo::class.java, SmallVideoBinder(this))
        videoListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    autoScrolling = false
                    // 滚动结束的时候
                }
                // A drag that starts when the list is scrolled away from the top and can't move
                // further down calls onFinish.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (videoListRv.computeVerticalScrollOffset() > 0 &&
                        !videoListRv.canScrollVertically(1)
                    ) {
                        viewCallback.onFinish()
                    }
                }
            }
        })
        videoListRv.adapter = rvAllAdapter
    }

    private fun initChosenList(context: Context) {
        // The chosen strip scrolls horizontally in normal order.
        videoChoosedRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvChooseAdapter.register(VideoItemInfo::class.java, ChoosedVideoBinder(this))
        videoChoosedRv.adapter = rvChooseAdapter
    }

    /**
     * Called from onPageSelected, so the list and the callback follow every page the pager settles
     * on.
     */
    private fun selectListItem(position: Int) {
        scrollListTo(videoListRv, position)
        viewCallback.onItemSelected(position)
    }

    /**
     * Unlike setChooseMode(false), this hides the multi-select button as well as the bar.
     */
    fun hideChooseBar() {
        chooseContainer.visibility = GONE
        tvMultiSelect.visibility = GONE
    }

    /**
     * Each direct child of the pager is cast to ViewGroup and its first child to
     * SingleVideoItemView; any other view type throws ClassCastException.
     */
    fun pauseAllPlayers() {
        val childCount: Int = videoDetailViewPager.getChildCount()
        for (ndx in 0 until childCount) {
            val itemView = videoDetailViewPager.getChildAt(ndx)
            val singleVideoItemView = (itemView as ViewGroup).getChildAt(0)
            (singleVideoItemView as SingleVideoItemView).updateCheckState()
        }
    }

    /**
     * Walks the same children as pauseAllPlayers, with the same casts, and calls destroy on each.
     */
    fun destroy() {
        val childCount: Int = videoDetailViewPager.getChildCount()
        for (ndx in 0 until childCount) {
            val itemView = videoDetailViewPager.getChildAt(ndx)
            val singleVideoItemView = (itemView as ViewGroup).getChildAt(0)
            (singleVideoItemView as SingleVideoItemView).destroy()
        }
    }

    /**
     * The choose bar and the multi-select button are shown one at a time.
     */
    fun setChooseMode(choose: Boolean) {
        if (choose) {
            chooseContainer.visibility = VISIBLE
            tvMultiSelect.visibility = GONE
        } else {
            chooseContainer.visibility = GONE
            tvMultiSelect.visibility = VISIBLE
        }
    }

    /**
     * Jumps without animation; the list is moved with scrollToPosition instead of the smooth logic
     * in scrollListTo.
     */
    fun selectVideo(position: Int) {
        videoDetailViewPager.setCurrentItem(position, false)
        videoListRv.scrollToPosition(position)
    }

    /**
     * A size of zero or less greys both buttons and shows the tip instead of the chosen strip;
     * otherwise they turn red and show the count, so size 3 gives the label followed by "(3)". The
     * click listeners stay attached in both cases.
     */
    fun updateMergeButtons(size: Int) {
        if (size <= 0) {
            tvMergeEdit.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dimen6Dp)
            tvMergeEdit.setTextColor(ThemeConstants.color4CFFFFFF)
            tvMergeEdit.setText(R.string.shootcut_merge_edit)

            tvMergePublish.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color262626, ThemeConstants.dimen6Dp)
            tvMergePublish.setTextColor(ThemeConstants.color4CFFFFFF)
            tvMergePublish.setText(R.string.shootcut_merge_publish)

            tvMergeTips.visibility = VISIBLE
            videoChoosedRv.visibility = GONE
        } else {
            tvMergeEdit.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp)
            tvMergeEdit.setTextColor(Color.WHITE)
            tvMergeEdit.text = ResourceUtils.getString(R.string.shootcut_merge_edit) + "($size)"

            tvMergePublish.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp)
            tvMergePublish.setTextColor(Color.WHITE)
            tvMergePublish.text = ResourceUtils.getString(R.string.shootcut_merge_publish) + "($size)"

            tvMergeTips.visibility = GONE
            videoChoosedRv.visibility = VISIBLE
        }
    }

    fun setTitle(text: String) {
        tvTitle.text = text
    }

    /**
     * Set to the new currentPage on every page selection.
     */
    private var previousPage = 0
    /**
     * Internal so that SmallVideoSelectAction can set it before a jump made from the list.
     */
    internal var isSwitchingFromList = false

    /**
     * As a JvmStatic function, Java calls this as a static method with a plain name, since the
     * getter of an internal property gets a mangled name in Java.
     */
    companion object {
        // Accessor for the Java click listeners of this view.
        @JvmStatic
        fun getViewCallback(view: CombinePreviewView): CombinePreviewCallback = view.viewCallback
    }
}
