/*
 * Drives the template collection detail screen as a feed of MaterialDetail items. The init block
 * wires a TemplateDetailFeed into a CutClassifyAdapter, that adapter into a CutClassifyView, and
 * that view into the TemplateCollectionDetailView that getView returns. Clicking a template caches
 * the list and feed state in RequestCache under this presenter, then opens the slide screen. A
 * list handed back through load replaces the local one, and clear drops the cache entry.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyAdapter
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyListener
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyView
import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache
import com.taobao.tixel.magicwand.common.feed.FeedPresenter
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.network.ListState
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.util.thread.ThreadUtils

class TemplateCollectionDetailPresenter(
    context: Context,
    private val bean: TemplateCollectionDetailBean
) : FeedPresenter<MaterialDetail>(
    context
), RequestCache.ListSource<MaterialDetail>, CutClassifyListener {
    private val detailView: TemplateCollectionDetailView
    private val classifyView: CutClassifyView
    private val dataSource: TemplateDetailFeed
    private val adapter: CutClassifyAdapter

    /**
     * Takes a list handed back through RequestCache. The local list, feed state and adapter are
     * refreshed only when the sizes differ, for example 20 local items against 40 returned. A
     * PresenterTask for pageOffset is posted in every case.
     */
    override fun load(pageOffset: Int, content: List<MaterialDetail>?, state: ListState) {
        if (dataSource.dataList.size != content!!.size) {
            dataSource.dataList.clear()
            dataSource.dataList.addAll(content)
            dataSource.restoreState(state)
            adapter.notifyDataSetChanged()
        }
        ThreadUtils.post(2, PresenterTask(this, pageOffset))
    }

    /**
     * Gives the feed base class a fresh, empty, mutable list.
     */
    override fun createList(): List<MaterialDetail> {
        return ArrayList<MaterialDetail>()
    }

    override fun onDataLoaded(list: List<MaterialDetail?>) {
        super.onDataLoaded(list)
    }

    override fun getFeedModel(): FeedModel<*> {
        return dataSource
    }

    override fun getFeedMultiContainer(): FeedView<*> {
        return classifyView
    }

    override fun getView(): View {
        return detailView
    }

    override fun onTemplateClick(position: Int) {
        ProjectParams.setTemplate(3)
        // The whole list, the clicked position and the feed state are cached under this presenter.
        // The slide screen receives this presenter's hashCode. clear later removes the entry.
        RequestCache.getInstance().add(this, dataSource.dataList, position, dataSource.saveState())
        Navigator.openTemplateSlide(this.mContext, this.hashCode())
        // The same position indexes both the feed list and bean.idList, so the two must stay
        // aligned.
        TrackUtils.sendPageExposureSimple(
            "collectionlist",
            "template",
            mapOf(
                "collection_id" to bean.moduleId.toString(),
                "templateposition_id" to position.toString(),
                "template_id" to bean.idList[position]
            )
        )
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun clear() {
        RequestCache.getInstance().remove(this)
    }

    init {
        // The order is fixed: each step needs the object built by the step before it.
        dataSource = TemplateDetailFeed(this)
        // For an idList of "12" and "34", toString gives "[12, 34]", and removing the spaces
        // leaves "[12,34]".
        dataSource.mTidListString = bean.idList.toString().replace(" ", "")
        adapter = CutClassifyAdapter(dataSource, bean.moduleId.toLong(), this)
        classifyView = CutClassifyView(mContext, adapter, this)
        detailView = TemplateCollectionDetailView(mContext, classifyView, bean)
    }

    companion object {
        // Accessor for the Java task of this presenter.
        @JvmStatic
        fun getCutClassifyView(presenter: TemplateCollectionDetailPresenter): CutClassifyView = presenter.classifyView
    }
}
