/*
 * Runs one category page: the constructor wires together the data source, adapter and list view
 * that this presenter owns for the category. Entering scope records the category, sends a page
 * exposure and restarts item-exposure tracking after a one-second delay; exiting cancels that and
 * stops tracking. Tapping an item stores the current list, position and paging state in
 * RequestCache and opens the template slide screen. load is the way back, restoring a list and
 * scrolling to an index.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache;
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

/**
 * 拍摄单一模板分类页面Presenter
 */
public class ShootClassifyPresenter extends FeedPresenter<MaterialDetail>
        implements RequestCache.ListSource<MaterialDetail>,ShootClassifyViewCallback {

    private final long categoryId;
    private final ShootClassifyDataSource dataSource;
    private final ShootClassifyAdapter adapter;
    final ShootClassifyView contentView;
    /**
     * Held in a field so the same instance can be removed from ThreadUtils before reposting or on
     * exit.
     */
    private final Runnable refreshFeedTask = this::refreshFeed;

    public ShootClassifyPresenter(Context context, MaterialCategoryBean category) {
        super(context);
        categoryId = category.getCategoryId();
        // This presenter is both the feed listener of the data source and the refresh listener of
        // the view.
        dataSource = new ShootClassifyDataSource(category,this);
        adapter = new ShootClassifyAdapter(dataSource, this);
        contentView = new ShootClassifyView(mContext, adapter, this);
    }

    private void refreshFeed() {
        contentView.startFeed();
    }

    @Override
    public void load(int index, List<MaterialDetail> result, ListState listState) {
        // The list is replaced only when the sizes differ; a same-size result keeps the current
        // items and paging state, but the scroll below still runs.
        if (dataSource.getDataList().size() != result.size()) {
            dataSource.getDataList().clear();
            dataSource.getDataList().addAll(result);
            adapter.notifyDataSetChanged();
            dataSource.restoreState(listState);
        }

        // Deferred through ThreadUtils, so the scroll runs after this call returns and after any
        // data swap above.
        ThreadUtils.post(2, new ScrollToPositionTask(this, index));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Stored globally so exposure events from ShootClassifyView report this category.
        ProjectParams.setCategoryId(categoryId);
        Map<String,String> params = new HashMap<>();
        params.put("category_id",String.valueOf(categoryId));
        params.put("size_id", String.valueOf(TemplateRatioUtil.getTemplateRatio(2)));
        TrackUtils.sendPageExposureSimple("shootinglist","templatecategory",params);

        // 延时1秒后启动Feed
        ThreadUtils.remove(refreshFeedTask);
        // Removing first means repeated quick enters leave a single pending start, which fires
        // 1000 ms after the last enter.
        ThreadUtils.postDelayed(2, refreshFeedTask, 1000);
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        ThreadUtils.remove(refreshFeedTask);
        // The pending start is cancelled first so a quick exit does not restart exposure after
        // stopFeed.
        contentView.stopFeed();
    }

    @Override
    protected FeedModel getFeedModel() {
        return getDataSource();
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return getContentView();
    }

    @Override
    public void onItemClick(int pos) {
        ProjectParams.setTemplate(2);
        // The entry holds this presenter as its source, the full list, the tapped position and the
        // saved paging state; clear removes it again.
        RequestCache.getInstance().add(this,dataSource.getDataList(),pos,dataSource.saveState());
        // The slide screen receives this presenter's hashCode.
        Navigator.openTemplateSlide(mContext,hashCode());
    }

    protected ShootClassifyView getContentView() {
        return contentView;
    }

    protected ShootClassifyDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public List<MaterialDetail> createList() {
        return new ArrayList<>();
    }

    @Override
    public void clear() {
        // Drops this presenter's entry from RequestCache.
        RequestCache.getInstance().remove(this);
    }

    @Override
    public View getView() {
        return contentView;
    }
}
