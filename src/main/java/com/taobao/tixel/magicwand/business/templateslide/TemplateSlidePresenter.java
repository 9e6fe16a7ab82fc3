/*
 * Drives the vertical template slider. On create it copies the cached items, paging state and
 * position for sharedId from RequestCache into the list request, then selects that position. Each
 * page change stops the previous page's detail presenter, starts the new one (or marks it pending
 * until the adapter binds it) and schedules a debounced StateSaveTask. The same RequestCache entry
 * is released on destroy.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.requestcache.RequestCache;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailPresenter;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.network.ListState;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.List;

public class TemplateSlidePresenter extends FeedPresenter<MaterialDetail> implements FeedModelListener<MaterialDetail> {
    /**
     * -1 means no page has been selected yet; SparseArray lookups for it return null.
     */
    int currentPosition = -1;
    final int sharedId;
    final TemplateSlideListRequest feedDataSource;
    private final TemplateSlideView view;
    private final TemplateSlideRecyclerAdapter adapter;
    /**
     * A single instance, so removeCallbacks can drop a save that is still pending.
     */
    private Runnable saveTask = new StateSaveTask(this);

    TemplateSlidePresenter(Context context, int sharedId, int ratioType, MaterialCategoryBean bean) {
        super(context);
        this.sharedId = sharedId;
        this.feedDataSource = new TemplateSlideListRequest(bean, ratioType, this);
        this.adapter = new TemplateSlideRecyclerAdapter(feedDataSource);
        this.view = new TemplateSlideView(context, adapter, new PageChangeListener());
    }

    private void loadData(int sharedId) {
        List<MaterialDetail> list = RequestCache.getInstance().getItems(sharedId);
        // Items are appended to the request's own list, which the adapter also reads.
        feedDataSource.getDataList().addAll(list);
        ListState listState = RequestCache.getInstance().getCallback(sharedId);
        feedDataSource.restoreState(listState);
        int pos = RequestCache.getInstance().getPos(sharedId);
        // Posted rather than run inline; setSelectItem does nothing until the content view has
        // created the view pager.
        ThreadUtils.post(2, () -> selectItem(pos));
    }

    private void selectItem(int pos) {
        view.setSelectItem(pos);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Passes scope changes on to the detail presenter of the visible page only.
        if (adapter.getDetailPresenter(currentPosition) != null) {
            adapter.getDetailPresenter(currentPosition).onEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (adapter.getDetailPresenter(currentPosition) != null) {
            adapter.getDetailPresenter(currentPosition).onExitScope();
        }

    }

    @Override
    protected FeedModel getFeedModel() {
        return getDataSource();
    }

    @Override
    public void onCacheLoaded(List<MaterialDetail> list) {
        // Re-sets the current state after handing over the data, so the container refreshes with
        // the state it already had.
        mFeedContainerPresenter.onData(list);
        mFeedContainerPresenter.setState(mFeedContainerPresenter.getState());
    }

    protected TemplateSlideListRequest getDataSource() {
        return feedDataSource;
    }

    @Override
    public void onDataLoaded(List<MaterialDetail> list) {
        super.onDataLoaded(list);
    }

    @Override
    protected boolean checkData() {
        List<MaterialDetail> list = RequestCache.getInstance().getItems(sharedId);
        // Valid only when RequestCache still holds a non-empty list for sharedId.
        return list != null && !list.isEmpty();
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return view.getFeedMultiContainer();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showError(String error) {
        super.showError(error);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(sharedId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached entry for this id, then destroys every detail presenter the adapter has
        // bound.
        RequestCache.getInstance().release(sharedId);
        adapter.destroy();
    }

    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            //先停上一个模板的，再保存并播放
            if (currentPosition != -1) {
                // Stops the previous page's detail presenter before the new page starts, so two
                // pages do not run at once.
                TemplateDetailPresenter pre = (TemplateDetailPresenter) adapter.getDetailPresenter(currentPosition);
                if (pre != null) {
                    pre.setStopped();
                    pre.onExitScope();
                    pre.setStarted();
                }
            }
            currentPosition = position;
            ProjectParams.setTemplateSlidePos(position);
            TemplateDetailPresenter tmp = (TemplateDetailPresenter) adapter.getDetailPresenter(currentPosition);
            if (tmp != null) {
                tmp.setStopped();
                // Same object as tmp, looked up again by position.
                adapter.getDetailPresenter(currentPosition).onEnterScope();
                tmp.setStarted();
            } else {
                // The page has not been bound yet, so bindDetail starts it once the holder
                // arrives.
                adapter.setPendingSelectPosition(currentPosition);
            }
            ThreadUtils.removeCallbacks(saveTask);
            // Debounced on thread 2: swiping pages three times within a second saves once, a
            // second after the last swipe.
            ThreadUtils.postDelayed(2, saveTask, 1000L);
        }
    }
}
