/*
 * Drives the template list screen. It loads the category list from cache and then from the
 * network, builds a pager with one page presenter per category, and keeps only the selected page
 * in scope. onCreate registers a login receiver, starts the cache load and shows loading. Each
 * cache result starts the network request, a network result shows content and rebuilds the pager,
 * and a failure shows the error view after a delay. Login or logout fetches the categories again,
 * and a name chosen in the popup jumps the pager to that category.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.creator.template.TemplateEntryConfig;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateListPresenter
    extends BasePresenter2
    implements
    ViewPager.OnPageChangeListener,
    FeedLoaderListener<MaterialCategoryBean>,
    TemplateListLayout.Listener
{
    private final CategoryRequest categoryRequest;
    /**
     * Package-visible so that ShowErrorTask can reach the layout.
     */
    final TemplateListLayout listView;
    private final LoginReceiver loginReceiver = new LoginReceiver();

    private CategoryPagerAdapter categoryAdapter;
    /**
     * The index of the page currently in scope. showCategories clamps it when a new list is
     * shorter.
     */
    private int currentPosition = 0;
    private boolean forceRefresh;

    public TemplateListPresenter(TemplateEntryConfig config, Context context) {
        super(context);
        // MaterialCenter is set up with the business line and scene before the layout and the
        // request are built.
        MaterialCenter.init(mContext, config.getBizLine(), config.getBizScene());
        listView = new TemplateListLayout(context, this);
        categoryRequest = new CategoryRequest(config.getBizScene(), config.getBizLine(), config.getTemplateId(), this);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCacheLoaded(List<MaterialCategoryBean> items) {
        if (!items.isEmpty()) {
            // && binds tighter than ||, so this reads: (an adapter exists and the list differs) or
            // forceRefresh. On the first cache load the adapter is still null, so cached items are
            // shown only when forceRefresh is set.
            if (categoryAdapter != null && !items.equals(categoryAdapter.getItems()) || forceRefresh) {
                showCategories(items);
            }
        }
        // The network request always follows, even when the cache was empty or unchanged.
        categoryRequest.request();
    }

    @Override
    public void onDataLoaded(List<MaterialCategoryBean> items) {
        // Content shows even for an empty result; that case only logs, and any earlier pager stays
        // in place.
        listView.showContent();
        if (items.isEmpty()) {
            Log.e("QinpaiTag", "onLoadSuccess empty");
        } else {
            showCategories(items);
        }
    }

    @Override
    public void onRetry() {
        listView.showLoading();
        categoryRequest.request();
    }

    /**
     * Before swapping adapters, the page in scope is exited and the old adapter's page presenters
     * are destroyed. The position is then clamped: position 5 with 3 items becomes 2. Callers pass
     * only non-empty lists, so the result is never -1. The pager must be set before the header is
     * bound and the page selected.
     */
    private void showCategories(List<MaterialCategoryBean> items) {
        if (categoryAdapter != null) {
            if (categoryAdapter.getItemAt(currentPosition) != null) {
                categoryAdapter.getItemAt(currentPosition).performExitScope();
            }
            categoryAdapter.destroyCachedItems();
        }
        currentPosition = Math.min(currentPosition, items.size() - 1);
        categoryAdapter = new CategoryPagerAdapter(items);
        listView.setPagerAdapter(categoryAdapter, this);
        listView.bindHeaderToPager();
        listView.setCurrentItem(currentPosition);
        listView.setCategories(items, currentPosition);
    }

    @Override public View getView() {
        return listView;
    }

    @Override public void onEnterScope() {
        super.onEnterScope();
        if (categoryAdapter != null && categoryAdapter.getItemAt(currentPosition) != null) {
            categoryAdapter.getItemAt(currentPosition).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (categoryAdapter != null && categoryAdapter.getItemAt(currentPosition) != null) {
            categoryAdapter.getItemAt(currentPosition).performExitScope();
        }
    }

    @Override public void onError(String msg) {
        Log.e("QinpaiTag", "onLoadFail " + msg);
        // ShowErrorTask runs on the UI thread after 500 ms and checks listView before showing the
        // error.
        UIPoster.postDelayed(new ShowErrorTask(this), 500);
    }


    @Override
    public void onCreate() {
        // Registered here and unregistered in onDestroy. The cache request then leads to the
        // network request through onCacheLoaded.
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
        categoryRequest.requestCache();
        // The user id parameter is empty when the login session is not valid.
        putParam("userid", Login.checkSessionValid() ? Login.getUserId() : "");
        listView.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the cached page presenters releases the pages built by the last
        // showCategories.
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
        if (categoryAdapter != null) {
            categoryAdapter.destroyCachedItems();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The old page leaves scope before currentPosition changes and the new page enters after it,
     * so each call acts on the right page. The position is also stored in QPSession as a string.
     */
    @Override public void onPageSelected(int position) {
        if (categoryAdapter.getItemAt(currentPosition) != null) {
            categoryAdapter.getItemAt(currentPosition).performExitScope();
        }
        listView.setCurrentPos(position);
        currentPosition = position;
        QPSession.putParam("category_pos", String.valueOf(currentPosition));
        if (categoryAdapter.getItemAt(currentPosition) != null) {
            categoryAdapter.getItemAt(currentPosition).performEnterScope();
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Linear search by name in which the first match wins. Only a match moves the pager and sends
     * the tracking event; an unknown name does nothing.
     */
    @Override public void onResult(String categoryName) {
        if (categoryAdapter == null || categoryAdapter.getItems() == null) { return; }

        for (int i = 0; i < categoryAdapter.getItems().size(); i++) {
            MaterialCategoryBean bean = (MaterialCategoryBean) categoryAdapter.getItems().get(i);
            if (bean.getName().equals(categoryName)) {
                listView.setCurrentItem(i);

                Map<String, String> trackParam = new HashMap<>();
                trackParam.put("category_id", String.valueOf(bean.getCategoryId()));
                trackParam.put("category_name", bean.getName());
                TrackUtils.sendPageExposure("", "more", "category_click", trackParam);
                break;
            }
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enum.valueOf throws on any action string that is not a LoginAction constant name.
            // Only login success and logout trigger a new request, whose result comes back through
            // this presenter's listener methods.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS || action == LoginAction.NOTIFY_LOGOUT) {
                // 重新请求分类接口
                categoryRequest.request();
            }
        }
    }
}
