/*
 * Drives the cut-template tab: it loads the category list first from cache, then through the
 * feed's request, prepends a favorites entry, and rebuilds the layout's pager whenever a new list
 * is bound. The pager adapter makes one child presenter per page, and this presenter passes enter
 * and exit scope to the child at currentPosition, moving them as pages change. Login or logout
 * broadcasts and ratio changes start a new load. Category picks by name or by id move the pager to
 * the matching page.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.List;

public class MainTemplateCutPresenter extends BasePresenter2
    implements ViewPager.OnPageChangeListener,
    CategorySelectListener,
    CutTemplateLayout.CutLayoutCallback,
    FeedModelListener<MaterialCategoryBean> {

    /**
     * Category feed whose results come back to this presenter through onCacheLoaded and
     * onDataLoaded.
     */
    private final CategoryListRequest categoryRequest;

    private final CutTemplateLayout cutLayout;

    /**
     * Null until the first non-empty list is bound; replaced by a new adapter on each bind.
     */
    private CutCategoryPagerAdapter pagerAdapter;

    /**
     * Index of the page whose child presenter is in scope; it must track the pager so enter and
     * exit go to the right child.
     */
    private int currentPosition = 0;

    /**
     * Set by refreshCategory so the next cache result rebinds even when it equals the bound list.
     */
    private boolean forceReload;

    private final LoginStateReceiver loginReceiver = new LoginStateReceiver();

    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enum valueOf throws IllegalArgumentException for an action string that is not one of
            // LoginAction's constant names.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS || action == LoginAction.NOTIFY_LOGOUT) {
                // Reloads categories through the feed after login or logout; any other login
                // action is ignored.
                categoryRequest.request();
            }
        }
    }

    public MainTemplateCutPresenter(@NonNull Context context) {
        super(context);
        this.cutLayout = new CutTemplateLayout(context, this);
        this.categoryRequest = new CategoryListRequest(this);
    }

    /**
     * Exits the current child first so it never stays in scope after its page is destroyed, then
     * tears down all old pages and builds a new adapter and pager. The passed list is changed in
     * place: the favorites bean goes in at index 0 before the adapter sees it.
     */
    private void bindCategories(List<MaterialCategoryBean> categories) {
        if (pagerAdapter != null) {
            if (pagerAdapter.getPresenter(currentPosition) != null) {
                pagerAdapter.getPresenter(currentPosition).performExitScope();
            }
            pagerAdapter.destroyAll();
        }
        addFavoriteCategory(categories);

        // Both callers pass only non-empty lists, so after the insert the size is at least 2 and
        // this yields 1, the first real category; e.g. 5 loaded categories become 6 items and the
        // pager opens on index 1.
        currentPosition = Math.min(1, categories.size() - 1);

        pagerAdapter = new CutCategoryPagerAdapter(categories);

        // Order matters: the header binds to the pager created here, and setCurrentItem needs that
        // pager too.
        cutLayout.setPagerAdapter(pagerAdapter, this);
        cutLayout.bindHeaderToPager();
        cutLayout.setCurrentItem(currentPosition);

        cutLayout.setHeaderCategories(categories);

    }

    // The favorite tab is always inserted as the first page
    private void addFavoriteCategory(@NonNull List<MaterialCategoryBean> categories) {
        if (categories != null) {
            MaterialCategoryBean categoryBean = new MaterialCategoryBean();
            categoryBean.setName(ResourceUtils.getString(R.string.favorite));
            categoryBean.setCategoryId(-1L);
            categories.add(0, categoryBean);
        }
    }

    /**
     * Linear search for the first page with the given id; an id that matches no page leaves the
     * pager where it is.
     */
    private void selectCategoryById(int categoryId) {
        for (int i = 0; i < pagerAdapter.getItems().size(); i++) {
            if (categoryId == ((MaterialCategoryBean) pagerAdapter.getItems().get(i)).getCategoryId()) {
                cutLayout.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Does nothing before the first bind. Otherwise switches the ratio first, which may restart
     * loading, then selects the category 300 ms later.
     */
    public void selectCategoryAndPosition(int dimension, int categoryId) {
        if (pagerAdapter == null || pagerAdapter.getItems() == null) {
            return;
        }
        refreshCategory(TemplateRatioUtil.getTemplateOrientation(dimension));
        // Delay so the reloaded categories are in place before selecting
        ThreadUtils.postDelayed(2, () -> {
            selectCategoryById(categoryId);
        }, 300L);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPosition) != null) {
            pagerAdapter.getPresenter(currentPosition).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPosition) != null) {
            pagerAdapter.getPresenter(currentPosition).performExitScope();
        }
    }

    /**
     * Null before the first bind, or when the adapter has no presenter at the current position.
     */
    public BasePresenter2 getCurrentPresenter() {
        if (pagerAdapter != null) {
            return pagerAdapter.getPresenter(currentPosition);
        }
        return null;
    }

    @Override
    public View getView() {
        return cutLayout;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onCacheLoaded(List<MaterialCategoryBean> data) {
        // An empty cache result binds nothing but still falls through to the network request
        // below.
        if (!data.isEmpty()) {
            // Before the first bind, a cache hit binds at once; the network result binds again
            // when it arrives.
            if (pagerAdapter == null || !data.equals(pagerAdapter.getItems()) || forceReload) {
                bindCategories(data);
            }
        }
        // Runs after every cache result, so each requestCache call is followed by a request call
        // on the feed.
        categoryRequest.request();
    }

    @Override
    public void onDataLoaded(List<MaterialCategoryBean> data) {
        // A non-empty result always rebinds, even when it equals the current list.
        if (!data.isEmpty()) {
            bindCategories(data);
        }
    }

    /**
     * Acts only when TemplateRatioUtil reports a change for this ratio: it saves the new value,
     * resets the feed and reloads from cache, whose callback then issues a request.
     */
    public void refreshCategory(int ratio) {
        if (TemplateRatioUtil.isRatioChanged(3, ratio)) {
            forceReload = true;
            TemplateRatioUtil.saveRatio(3, ratio);
            categoryRequest.reset();
            categoryRequest.requestCache();
        }
    }

    @Override
    public void onCreate() {
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
        categoryRequest.requestCache();
        // Stores the user id as a presenter param, or an empty string when the login session is
        // not valid.
        putParam("userid", Login.checkSessionValid() ? Login.getUserId() : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here, then the adapter's pages are torn
        // down.
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
        if (pagerAdapter != null) {
            pagerAdapter.destroyAll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pagerAdapter.getPresenter(currentPosition) != null) {
            pagerAdapter.getPresenter(currentPosition).performExitScope();
        }
        // Exit runs on the old child before currentPosition moves, and enter runs on the new one
        // after, so only one child is in scope.
        currentPosition = position;
        // Records the selected index in the session params.
        QPSession.putParam("category_pos", String.valueOf(currentPosition));
        if (pagerAdapter.getPresenter(currentPosition) != null) {
            pagerAdapter.getPresenter(currentPosition).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCategoryPick(String category) {
        if (pagerAdapter == null || pagerAdapter.getItems() == null) {
            return;
        }

        for (int i = 0; i < pagerAdapter.getItems().size(); i++) {
            if (((MaterialCategoryBean) pagerAdapter.getItems().get(i)).getName().equals(category)) {
                cutLayout.setCurrentItem(i);
                break;
            }
        }
    }
}
