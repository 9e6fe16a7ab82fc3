/*
 * Wires one template category page together by building its data source, adapter and
 * CutClassifyView. The presenter itself serves as the data source's listener, the item click
 * listener and the view's refresh listener. A click stores the loaded list, position and paging
 * state in RequestCache under this presenter, then opens the template slide page using this
 * object's hash code. load later receives a list back, restores it if its size differs, and
 * scrolls to the given position. Entering scope sends page tracking and schedules item exposure,
 * and leaving scope cancels it.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache;
import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache.ListSource;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.network.ListState;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CutClassifyPresenter extends FeedPresenter<MaterialDetail> implements ListSource<MaterialDetail>, CutClassifyListener {

    public CutClassifyPresenter(Context context, MaterialCategoryBean category) {
        super(context);
        categoryId = category.getCategoryId();
        // Built in this order because each object takes the one before: the adapter reads
        // dataList, and the view takes the adapter.
        dataList = new CutClassifyDataSource(category, this);
        this.adapter = new CutClassifyAdapter(dataList, categoryId, this);
        this.view = new CutClassifyView(mContext, adapter, this);
    }

    private final long categoryId;
    final CutClassifyView view;
    private final CutClassifyAdapter adapter;
    private final CutClassifyDataSource dataList;
    /**
     * Kept as a single Runnable instance so that ThreadUtils.remove can cancel exactly the pending
     * post.
     */
    private final Runnable reloadViewTask = this::reloadView;

    protected CutClassifyDataSource getDataList() {
        return dataList;
    }

    protected CutClassifyView getMultiContainer() {
        return view;
    }

    @Override
    protected FeedModel getFeedModel() {
        return getDataList();
    }

    @Override
    public void clear() {
        // Drops this presenter's entry from the shared RequestCache.
        RequestCache.getInstance().remove(this);
    }

    @Override
    public List<MaterialDetail> createList() {
        return new ArrayList<>();
    }


    @Override
    protected FeedView getFeedMultiContainer() {
        return getMultiContainer();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onDataReplaced(List<MaterialDetail> dataList) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTemplateClick(int pos) {
        ProjectParams.setTemplate(3);
        // Registers this presenter as the source of the saved list, click position and paging
        // state.
        RequestCache.getInstance().add(this, dataList.getDataList(), pos, dataList.saveState());
        // The hash code identifies this presenter to the page being opened.
        Navigator.openTemplateSlide(mContext, hashCode());
    }@Override
    public void load(int taskId, List<MaterialDetail> dataList, ListState persist) {
        // A list of the same size is taken as unchanged. For example, 40 returned items against 20
        // held replace the list and restore the saved paging state.
        if (this.dataList.getDataList().size() != dataList.size()) {
            this.dataList.getDataList().clear();
            this.dataList.getDataList().addAll(dataList);
            this.dataList.restoreState(persist);
            adapter.notifyDataSetChanged();
        }
        // taskId is passed on as the position to scroll to, in a posted task rather than inline.
        ThreadUtils.post(2, new ScrollToPositionTask(this, taskId));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        ProjectParams.setCategoryId(categoryId);
        Map<String, String> tab = new HashMap<>();
        tab.put("category_id", String.valueOf(categoryId));
        tab.put("size_id", String.valueOf(TemplateRatioUtil.getTemplateRatio(3)));
        TrackUtils.sendPageExposureSimple("editinglist", "templatecategory", tab);

        // Exposure tracking starts one second after entering the page, unless the page has left
        // scope by then. onExitScope clears it.
        ThreadUtils.remove(reloadViewTask);
        ThreadUtils.postDelayed(2, reloadViewTask, 1000);
    }

    private void reloadView() {
        view.refreshData();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        ThreadUtils.remove(reloadViewTask);
        // Also clears the list's exposure state, so item tracking stops while the page is out of
        // scope.
        view.stopRefresh();
    }
}
