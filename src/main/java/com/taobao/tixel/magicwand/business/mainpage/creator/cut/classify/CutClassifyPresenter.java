/*
 * Ties together one template category's feed. The constructor builds the data source, adapter and
 * view, and the presenter acts as the model listener, the card listener and the refresh listener.
 * Entering scope records the category, sends a page exposure and schedules item exposure one
 * second later; exiting cancels that and clears exposure. Selecting a template stores the list,
 * position and paging state in RequestCache and opens the template slide. load puts a cached list
 * back when sizes differ, then scrolls to the given position.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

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

public class CutClassifyPresenter extends FeedPresenter<MaterialDetail> implements RequestCache.ListSource<MaterialDetail>, CutClassifyListener {

    private final long categoryId;
    private final CutClassifyDataSource dataSource;
    final CutClassifyView view;
    private final CutClassifyAdapter adapter;
    /**
     * Kept in one field so the same Runnable instance can be removed before reposting and again on
     * exit.
     */
    private final Runnable startLoadingTask = this::startLoading;

    public CutClassifyPresenter(@NonNull Context context, @NonNull MaterialCategoryBean category) {
        super(context);
        categoryId = category.getCategoryId();
        // Build order matters: the adapter needs the data source, and the view needs the adapter.
        dataSource = new CutClassifyDataSource(category, this);
        adapter = new CutClassifyAdapter(dataSource, categoryId, this);
        view = new CutClassifyView(mContext, adapter, this);
        // Calls the base method directly, so construction skips this class's category setup,
        // tracking and delayed exposure start.
        super.onEnterScope();
    }

    private void startLoading() {
        view.startLoading2();
    }

    @Override
    public void load(int pos, List<MaterialDetail> list, ListState state) {
        // Sync data and presenter
        if (dataSource.getDataList().size() != list.size()) {
            dataSource.getDataList().clear();
            dataSource.getDataList().addAll(list);
            // Paging state saved at selection is restored together with the list, then the whole
            // grid is redrawn.
            dataSource.restoreState(state);
            adapter.notifyDataSetChanged();
        }
        // scroll to last pos
        ThreadUtils.post(2, new ScrollToPositionTask(this, pos));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Shared setting that CutClassifyView reads when tracking visible cards.
        ProjectParams.setCategoryId(categoryId);

        Map<String, String> ut = new HashMap<>();
        ut.put("category_id", String.valueOf(categoryId));
        ut.put("size_id", String.valueOf(TemplateRatioUtil.getTemplateRatio(3)));
        TrackUtils.sendPageExposureSimple("editinglist", "templatecategory", ut);
        // Removing first keeps repeated enters from stacking several pending starts; the start
        // then fires after 1000 ms.
        ThreadUtils.remove(startLoadingTask);
        ThreadUtils.postDelayed(2, startLoadingTask, 1000L);
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // Cancels a start that has not fired yet before clearing exposure on the view.
        ThreadUtils.remove(startLoadingTask);
        view.stopLoading2();
    }

    @Override
    protected FeedModel getFeedModel() {
        return getDataSource();
    }

    @Override
    public void clear() {
        // Drops whatever this presenter stored in the request cache.
        RequestCache.getInstance().remove(this);
    }

    @Override
    public List<MaterialDetail> createList() {
        return new ArrayList<>();
    }

    protected CutClassifyDataSource getDataSource() {
        return dataSource;
    }

    protected CutClassifyView getCutClassifyView() {
        return view;
    }

    @Override
    public void onDataReplaced(List<MaterialDetail> materialDetails) {
        // Replacing the backing list only needs a full adapter refresh.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return getCutClassifyView();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onTemplateSelected(int pos) {
        ProjectParams.setTemplate(3);
        // Saves the list, the tapped data index and the paging state under this presenter, the
        // same data load later receives.
        RequestCache.getInstance().add(this, dataSource.getDataList(), pos, dataSource.saveState());
        // This presenter's hash code is passed to the slide screen being opened.
        Navigator.openTemplateSlide(mContext, hashCode());
    }

}
