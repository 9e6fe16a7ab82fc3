/*
 * Presenter for the cut template tab. onCreate registers a login receiver and reads the cached
 * category list. onCacheLoaded then starts the network request, and either result rebuilds the
 * pager through applyCategories, which puts a favorites entry at the front and opens page 1.
 * Entering and leaving scope is passed on to the open page's presenter, and the header feed starts
 * one second after entering unless the tab was left first.
 */
package com.taobao.tixel.magicwand.business.main.cut;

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
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.TemplateCollectionLoader;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyView;
import com.taobao.tixel.magicwand.business.main.delegate.ISubTabNaviHandler;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.List;

public class MainTemplateCutPresenter extends BasePresenter2
        implements ViewPager.OnPageChangeListener, CategorySelectListener,
        CutScrollLayout.CutCategoryListener, FeedModelListener<MaterialCategoryBean>, ISubTabNaviHandler {

    public TemplateCollectionLoader templateCollection;

    /**
     * Set by refresh and cleared nowhere here, so after one refresh every non-empty cache result
     * rebuilds the pager.
     */
    private boolean forceRefresh;

    private CutScrollLayout pagerLayout;
    /**
     * Index of the page whose presenter is in scope, kept in step by applyCategories and
     * onPageSelected.
     */
    private int selectedIndex;
    private LoginReceiver loginReceiver;

    private CategoryPagerAdapter adapter;
    private CategoryRequest categoryRequest;
    private boolean inScope;


    private void applyCategories(List<MaterialCategoryBean> categories) {
        // The old pages go first: the open one leaves scope before all presenters are destroyed,
        // so none stays in scope under the new pager.
        if (adapter != null) {
            if (adapter.getPresenter(selectedIndex) != null) {
                adapter.getPresenter(selectedIndex).performExitScope();
            }
            adapter.destroyAll();
        }
        // This mutates the given list, which must be modifiable; the favorites entry lands at
        // index 0, matching CategoryPagerAdapter's page 0.
        addFavoriteCategory(categories);
        // Callers pass non-empty lists, so after the insert there are at least two pages and page
        // 1 is the first real category; 5 loaded categories give 6 pages with index 1 open. The
        // min matters only for a one-item list, giving 0.
        selectedIndex = Math.min(1, categories.size() - 1);//默认打开第二个类型

        adapter = new CategoryPagerAdapter(categories);
        // Order matters: the header's indicator and the jump to selectedIndex both need the new
        // pager to exist.
        pagerLayout.bindPager(adapter, this);
        pagerLayout.bindHeader();
        pagerLayout.setCurrentItem(selectedIndex);
        pagerLayout.setCategoryTitles(categories);
    }

    private void addFavoriteCategory(@NonNull List<MaterialCategoryBean> categoryBeanList) {
        if (categoryBeanList != null) {
            MaterialCategoryBean favoriteCategory = new MaterialCategoryBean();
            favoriteCategory.setName(ResourceUtils.getString(R.string.favorite));
            favoriteCategory.setCategoryId(-1L);
            categoryBeanList.add(0, favoriteCategory);
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        inScope = true;
        // The open page may have no presenter yet; then only this presenter and the header react.
        if (adapter != null && adapter.getPresenter(selectedIndex) != null) {
            adapter.getPresenter(selectedIndex).performEnterScope();
        }
        // The header feed starts after 1000 ms, and only if the tab is still in scope then;
        // leaving sooner skips the start.
        ThreadUtils.postDelayed(2, () -> {
            if (inScope) {
                pagerLayout.startHeaderAnim();
            }
        }, 1000L);
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        inScope = false;
        if (adapter != null && adapter.getPresenter(selectedIndex) != null) {
            adapter.getPresenter(selectedIndex).performExitScope();
        }
        pagerLayout.stopHeaderAnim();
    }

    @Override
    public void showLoading() {

    }

    //本地缓存
    @Override
    public void onCacheLoaded(List<MaterialCategoryBean> categories) {
        // The cache result builds the pager if no adapter exists yet, rebuilds it if it differs
        // from the adapter's items, or whenever forceRefresh is set. The network
        // request below runs in every case, even for an empty cache.
        if (!categories.isEmpty()) {
            if (adapter == null || !categories.equals(adapter.getItems()) || forceRefresh) {
                applyCategories(categories);
            }
        }
        //加载完本地缓存才请求网络
        categoryRequest.request();
    }

    //网络数据
    @Override
    public void onDataLoaded(List<MaterialCategoryBean> data) {
        // An empty network result keeps the current pages; a non-empty one always rebuilds, even
        // when unchanged.
        if (!data.isEmpty()) {
            applyCategories(data);
        }
    }

    @Override
    public View getView() {
        return pagerLayout;
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onCreate() {
        // Pairs with the unregister call in onDestroy.
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);


        // Starts the load chain: the cache result arrives in onCacheLoaded, which then issues the
        // network request.
        categoryRequest.requestCache();
        templateCollection.request();
        // userid is empty when the login session is not valid.
        putParam("userid", Login.checkSessionValid() ? Login.getUserId() : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);

        if (adapter != null) {
            // Destroys the page presenters; adapter is null if no category list ever arrived.
            adapter.destroyAll();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // adapter is set here because this listener is only attached in bindPager, after
        // applyCategories has assigned the adapter.
        if (adapter.getPresenter(selectedIndex) != null) {
            adapter.getPresenter(selectedIndex).performExitScope();
        }
        selectedIndex = position;
        // Stores the new position in the session as category_pos, so the third page gives "2",
        // with the favorites page counted as 0.
        QPSession.putParam("category_pos", String.valueOf(selectedIndex));
        if (adapter.getPresenter(selectedIndex) != null) {
            adapter.getPresenter(selectedIndex).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCategoryPick(String categoryTag) {
        if (adapter == null || adapter.getItems() == null) {
            return;
        }

        // Names are compared exactly; the first match wins, and no match leaves the page
        // unchanged. Page 0 carries the favorite string as its name.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (((MaterialCategoryBean) adapter.getItems().get(i)).getName().equals(categoryTag)) {
                pagerLayout.setCurrentItem(i);
                return;
            }
        }
    }

    public MainTemplateCutPresenter(@NonNull Context context) {
        super(context);
        pagerLayout = new CutScrollLayout(context, this);
        categoryRequest = new CategoryRequest(this);
        loginReceiver = new LoginReceiver();
        // The receiver reaches back through this field to reload the categories.
        loginReceiver.presenter = this;
        // The header of this tab has no collection strip, so the loaded collections are not shown.
        templateCollection = new TemplateCollectionLoader(new FeedModelListener<HomeConfigResponseData.HomeModule>() {
            @Override
            public void onDataLoaded(List<HomeConfigResponseData.HomeModule> data) {
            }

            @Override
            public void showError(String message) {
            }
        });
    }

    /**
     * Reloads the categories: the cache read rebuilds the pages even when unchanged, then the
     * network request follows as usual.
     */
    public void refresh() {
        forceRefresh = true;
        categoryRequest.reset();
        categoryRequest.requestCache();
    }

    /**
     * A link or a home card names the category to open by its id (subTabPos; tabPos is its
     * template group). Nothing moves before the pages are built or when no page has that id.
     */
    @Override
    public void handleSubTabNavi(int tabPos, int subTabPos) {
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        for (int i = 0; i < adapter.getItems().size(); i++) {
            // The long id is compared with subTabPos widened to long, so subTabPos -1 opens the
            // favorites page, whose id is -1.
            if (((MaterialCategoryBean) adapter.getItems().get(i)).getCategoryId() == subTabPos) {
                pagerLayout.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * By name, as onCategoryPick.
     */
    @Override
    public void handleSubTabNavi(String scheme) {
        onCategoryPick(scheme);
    }

    /**
     * A tap on the already selected cut tab takes the open category page back to its top.
     */
    public void onReselected() {
        if (adapter != null && adapter.getPresenter(selectedIndex) != null
                && adapter.getPresenter(selectedIndex).getView() instanceof CutClassifyView) {
            ((CutClassifyView) adapter.getPresenter(selectedIndex).getView()).scrollToPosition(0);
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        MainTemplateCutPresenter presenter;

        @Override
        public void onReceive(Context context, Intent data) {
            // valueOf throws IllegalArgumentException for an action string that names no
            // LoginAction constant.
            LoginAction action = LoginAction.valueOf(data.getAction());
            // Login and logout re-request the category list from the network; other actions are
            // ignored.
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS || action == LoginAction.NOTIFY_LOGOUT) {
                presenter.categoryRequest.request();
            }
        }
    }
}
