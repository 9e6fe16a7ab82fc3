/*
 * Drives one category tab of the template list. It builds its data source, adapter and view in the
 * constructor and listens to all three: to the data source for loaded pages, to the adapter for
 * template taps and to the view for pull refresh. On a template tap, or when data loaded on the
 * first tab holds an unseen template, it registers itself with DataSourceCache along with the
 * current list, position and paging state, and load later restores such a list. Entering a scope
 * sends page tracking and schedules an exposure recheck one second later; a later exit or re-entry
 * cancels that recheck through scopeToken.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.c.DataSourceCache;
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pibusiness.common.feed.FeedPresenter;
import com.taobao.tixel.pibusiness.common.feed.feedview.FeedContentView;
import com.taobao.tixel.pibusiness.common.feed.loader.BaseFeedLoader;
import com.taobao.tixel.pibusiness.common.b.ParamKeys;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.network.PageState;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils;
import com.taobao.tixel.pifoundation.util.ListUtils;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.framework.Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CutClassifyPresenter extends FeedPresenter<MaterialDetail> implements DataSourceCache.Loader<MaterialDetail>, OnTemplateClickListener  {
    private final CutClassifyDataSource dataSource;
    private final CutClassifyAdapter adapter;
    final CutClassifyView view;
    private final long categoryId;
    private final String categoryName;
    private final int mPos;
    /**
     * Limits the recommend banner to one attempt per presenter, even when no unseen template is
     * found.
     */
    private boolean bannerShown = false;
    /**
     * Bumped on every scope entry and exit, and a delayed refresh runs only if the value has not
     * changed since it was posted. It is volatile so the posted task reads the latest value.
     */
    private volatile int scopeToken;

    public CutClassifyPresenter(Context context, int pos, MaterialCategoryBean categoryBean) {
        super(context);
        this.mPos = pos;
        categoryId = categoryBean.getCategoryId();
        categoryName = categoryBean.getName();
        dataSource = new CutClassifyDataSource(categoryBean, this);
        adapter = new CutClassifyAdapter(dataSource, categoryId, this);
        view = new CutClassifyView(mContext, adapter, this);
        // This calls super.onEnterScope, not this class's override, so construction sends no
        // category tracking and schedules no refresh.
        super.onEnterScope();
    }

    private void refreshView() {
        view.reload();
    }

    private void showRecommendBanner(List<MaterialDetail> data) {
        // The banner is offered only on the first tab, once per presenter and for non-empty data.
        // It also requires that more time than the remote margin has passed since the stored
        // last-shown timestamp.
        if (mPos == 0
                && !bannerShown && data != null && data.size() > 0
                && System.currentTimeMillis() - SharedPrefs.getLong2(mContext, "sp_recommend_banner_show_time")
                > RemoteConfig2.getTemplateRecommendMarginTime()) {
            bannerShown = true;
            final String content = SharedPrefs.getString(mContext, "sp_recommend_banner_show_id_list", "");
            List<String> showIdList = ListUtils.fromString(content);
            // pick the first template whose id has not been shown in the banner yet
            int index = 0;
            MaterialDetail item = null;
            for (MaterialDetail one : data) {
                if (!showIdList.contains("" + one.getTid())) {
                    item = one;
                    break;
                }
                // index always equals the chosen item's position in data: with ids 5 and 8 already
                // shown and data [5, 8, 9], item 9 is picked at index 2.
                index++;
            }
            if (null == item) {
                // When every item has already been shown there is nothing to recommend.
                // bannerShown is already set, so this presenter will not try again.
                return;
            }

            CutClassifyView scopeView = view;
            if (scopeView != null) {
                scopeView.scrollToPosition(index);
            }
            ProjectParams.setTemplate(3);
            // The list, chosen index and paging state are registered under this presenter. The
            // event carries hashCode() as its share id, the same value onTemplateClick passes to
            // Navigator.
            DataSourceCache.getInstance().putLoader(this,
                    dataSource.getDataList(), index, dataSource.saveState());
            Params param = Params.create();
            param.put(ParamKeys.instance.getRecommendTemplateKey(), item);
            param.put(ParamKeys.instance.getRecommendTemplateShareIdKey(), hashCode());
            EventBus.getInstance().notifyListeners(ParamKeys.instance.getShowTemplateRecommendBannerKey(), param);
        }
    }

    @Override
    public void load(int index, List<MaterialDetail> cacheData, PageState state) {
        // Restores a list handed back from DataSourceCache. Only a size difference triggers the
        // copy, so a cached list of the same length is taken to match the current one;
        // restoreState brings back the paging state saved with it.
        if (dataSource.getDataList().size() != cacheData.size()) {
            dataSource.getDataList().clear();
            dataSource.getDataList().addAll(cacheData);
            dataSource.restoreState(state);
            adapter.notifyDataSetChanged();
        }
        // The scroll is posted rather than run inline, so it runs after this call has returned.
        ThreadManager.postOnce(2, new ScrollToPositionTask(this, index));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        CutClassifyPresenter scope = this;
        ProjectParams.setCategoryId(categoryId);
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("category_name", categoryName);
        map.put("size_id", String.valueOf(TemplateListUtils.resolveFlag(3)));
        TrackUtils.sendPageExposureSimple("editinglist", "templatecategory", map);
        // Each entry takes a new token, and the refresh posted one second later runs only if no
        // exit or re-entry has bumped the token since. For example, entering at token 1 and
        // exiting within the second raises it to 2, so the posted check fails and refreshView is
        // skipped.
        final int token = ++scopeToken;
        ThreadManager.postDelayed(2, () -> {
            if (token == scopeToken) {
                scope.refreshView();
            }
        }, 1000L);
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // Invalidates any refresh still pending from onEnterScope before the exposure data is
        // cleared.
        scopeToken++;
        view.release();
    }

    @Override
    public void release() {
        // Drops the DataSourceCache registration that onTemplateClick or showRecommendBanner made
        // for this presenter.
        DataSourceCache.getInstance().removeLoader(this);
    }

    @Override
    public List<MaterialDetail> obtainItems() {
        // Always returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public void onDataLoaded(List<MaterialDetail> datas) {
        super.onDataLoaded(datas);
        // The base class handles each loaded batch first, then the batch is checked for the
        // recommend banner.
        showRecommendBanner(datas);
    }

    @Override
    protected BaseFeedLoader getFeedRequest() {
        return getDataSource();
    }

    protected CutClassifyDataSource getDataSource() {
        return dataSource;
    }

    protected CutClassifyView getFeedView() {
        return view;
    }

    @Override
    protected FeedContentView getFeedMultiContainer() {
        return getFeedView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onTemplateClick(int pos) {
        ProjectParams.setTemplate(3);
        // The list, tapped position and paging state are registered before navigating, and
        // hashCode() identifies this presenter to the slide page that opens.
        DataSourceCache.getInstance().putLoader(this, dataSource.getDataList(), pos, dataSource.saveState());
        Navigator.openTemplateSlide(mContext, hashCode());
        // Tracking runs after navigation and swallows any exception, so a missing item or a
        // tracking failure cannot block the open.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("category_id", String.valueOf(categoryId));
            map.put("templateposition_id", String.valueOf(pos));
            map.put("template_id", String.valueOf(dataSource.getItem5(pos).getTid()));
            TrackUtils.sendPageExposureSimple("editinglist", "template", map);
        } catch (Throwable e) {
            // ignore
        }
    }
}
