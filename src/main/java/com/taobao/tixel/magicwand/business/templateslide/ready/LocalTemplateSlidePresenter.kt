/*
 * Shows a fixed list of MaterialDetail items, supplied from memory, as a swipeable ViewPager2 feed
 * opened at a given page. The nested feed model serves the list straight from memory: requestCache
 * hands the whole list to handleCacheLoaded, and refresh and request do nothing. onCacheLoaded
 * pushes loaded data to the feed container and selects the starting page. A page-change callback
 * moves scope between the per-page TemplateDetailPresenter instances the recycler adapter holds,
 * and selectedIndex tracks the current page. This presenter's own enter and exit scope calls, and
 * its destroy, are forwarded to that page's presenter and the adapter.
 */
package com.taobao.tixel.magicwand.business.templateslide.ready

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.taobao.taopai.material.bean.MaterialDetail
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailPresenter
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideViewHolder
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideRecyclerAdapter
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideView
import com.taobao.tixel.magicwand.common.feed.FeedPresenter
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.pibusiness.common.utils.ProjectParams

class LocalTemplateSlidePresenter(context: Context, private val list: List<MaterialDetail>, private val position: Int)
    : FeedPresenter<MaterialDetail>(context) {

    /**
     * Feed model over an in-memory list, so there is no network or paging and the cache load is
     * the only data path.
     */
    class MaterialFeedAdapter(private val list: List<MaterialDetail>, callback: FeedModelListener<MaterialDetail>)
        : FeedModel<MaterialDetail>(callback) {
        override fun getTotalCount(): Int = list.size + 1
        override fun getItem(index: Int) = list[index]

        override fun refresh() {}
        override fun request() {}
        /**
         * Delivers the given list unchanged as the cached result.
         */
        override fun requestCache() {
            handleCacheLoaded(list)
        }

    }

    private val feedAdapter = MaterialFeedAdapter(list, this)
    private val recyclerAdapter = TemplateSlideRecyclerAdapter(feedAdapter)
    /**
     * -1 means no page has been selected yet, and the page-change callback skips the exit step in
     * that case.
     */
    private var selectedIndex = -1
    private val templateSlideView = TemplateSlideView(mContext, recyclerAdapter as RecyclerView.Adapter<TemplateSlideViewHolder>, object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(index: Int) {
            super.onPageSelected(index)
            // Leave the previously selected page
            if (recyclerAdapter.getDetailPresenter(selectedIndex) != null) {
                // The presenter of the page being left is stopped, taken out of scope and started
                // again, in that order.
                val pre = recyclerAdapter.getDetailPresenter(selectedIndex)
                if (selectedIndex != -1) {
                    (pre as TemplateDetailPresenter).setStopped()
                    pre.onExitScope()
                    pre.setStarted()
                }
            }
            // The new index is stored both here and in the shared ProjectParams before the new
            // page is entered.
            selectedIndex = index
            ProjectParams.setTemplateSlidePos(index)
            // Enter the new page, or remember it until its presenter exists
            if (recyclerAdapter.getDetailPresenter(selectedIndex) != null) {
                // Entering scope happens between setStopped and setStarted, mirroring the exit
                // sequence above.
                val cur = recyclerAdapter.getDetailPresenter(selectedIndex)
                (cur as TemplateDetailPresenter).setStopped()
                recyclerAdapter.getDetailPresenter(selectedIndex)!!.onEnterScope()
                cur.setStarted()
            } else {
                // The page's presenter does not exist yet, so the adapter is given the position to
                // select later.
                recyclerAdapter.setPendingSelectPosition(selectedIndex)
            }
        }
    })

    override fun onEnterScope() {
        super.onEnterScope()
        // Null when no page is selected or its presenter is not yet created; the safe call then
        // does nothing.
        val curPresenter = recyclerAdapter.getDetailPresenter(selectedIndex)
        curPresenter?.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        val curPresenter = recyclerAdapter.getDetailPresenter(selectedIndex)
        curPresenter?.onExitScope()
    }

    override fun getFeedModel(): FeedModel<MaterialDetail> {
        return feedAdapter
    }

    override fun onCacheLoaded(list: MutableList<MaterialDetail>?) {
        super.onCacheLoaded(list)
        mFeedContainerPresenter.onData(list)
        // Jumps to the start page from the intent once the data is in the container.
        templateSlideView.setSelectItem(position)
    }

    override fun getFeedMultiContainer(): FeedView<*> {
        return templateSlideView.feedMultiContainer
    }

    override fun getView(): View {
        return templateSlideView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter release the per-page presenters it holds.
        recyclerAdapter.destroy()
    }
}
