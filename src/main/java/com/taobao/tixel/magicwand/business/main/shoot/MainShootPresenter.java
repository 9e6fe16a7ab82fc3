/*
 * Drives the template-shooting screen: it loads the category list, builds one pager page per
 * category, and forwards scope to the selected page's presenter. onCreate asks
 * ShootCategoryRequest for cached categories, and onCacheLoaded may rebuild from that cache before
 * it starts the network request, whose result arrives in onDataLoaded. Each rebuild swaps in a new
 * ShootPagerAdapter and a new ViewPager inside ShootPageContainer and resets the current index to
 * zero. Scope enter and exit, page selection and category picks are all routed to the presenter at
 * currentIndex.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

/**
 * 模板拍摄主界面Presenter
 */
public class MainShootPresenter extends BasePresenter2
        implements ViewPager.OnPageChangeListener,CategorySelectListener,FeedModelListener<MaterialCategoryBean> {

    private ShootPageContainer pageContainer;

    private ShootPagerAdapter pagerAdapter;
    /**
     * Position of the page whose presenter receives scope events; every rebuild resets it to 0.
     */
    private int currentIndex;
    /**
     * When set, the next non-empty cache or network result rebuilds the pages even if the list is
     * unchanged; each rebuild clears it.
     */
    private boolean needsRebuild;

    private ShootCategoryRequest categoryRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        categoryRequest.requestCache();
        // An invalid session stores an empty string as userid.
        putParam("userid", Login.checkSessionValid() ? Login.getUserId() : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.destroyAll();
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performExitScope();
        }
    }

    @Override
    public View getView() {
        return pageContainer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page exits before the index moves, so the leaving presenter is told before the
        // new one enters; pagerAdapter is not null-checked because this listener is only
        // registered in bindPager, together with the adapter.
        if (pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performExitScope();
        }

        currentIndex = position;

        if (pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCategoryPick(String category) {
        // Selects the first tab whose category name equals the given one; an unknown name or a
        // missing adapter leaves the page unchanged.
        if (pagerAdapter != null && pagerAdapter.getItems() != null) {
            for (int i = 0; i < pagerAdapter.getItems().size(); i++) {
                if (pagerAdapter.getItems().get(i).getName().equals(category)) {
                    pageContainer.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void onDataLoaded(List<MaterialCategoryBean> data) {
        // Rebuilds when no pages exist yet, when a rebuild is forced, or when the list differs by
        // equals; an empty result never replaces existing pages. For example, pages A,B with new
        // data A,B,C rebuild, while A,B again does nothing.
        if ((pagerAdapter == null || needsRebuild || !data.equals(pagerAdapter.getItems())) && !data.isEmpty()) {
            rebuildPages(data);
        }
    }

    @Override
    public void onCacheLoaded(List<MaterialCategoryBean> data) {
        if (!data.isEmpty()) {
            // With no adapter yet this rebuilds only when needsRebuild is set; otherwise the first
            // pages are built later by onDataLoaded.
            if ((pagerAdapter != null && !data.equals(pagerAdapter.getItems())) || needsRebuild) {
                rebuildPages(data);
            }
        }
        // The network request is issued after every cache result, including an empty one.
        categoryRequest.request();
    }

    private void rebuildPages(List<MaterialCategoryBean> data) {
        // Reset before the new adapter exists, so scope calls never use an index from the old
        // list.
        currentIndex = 0;
        pagerAdapter = new ShootPagerAdapter(data);
        pageContainer.bindPager(pagerAdapter, this);
        // Must follow bindPager, because the indicator binds to the new ViewPager and reads its
        // adapter's count.
        pageContainer.initIndicator();
        needsRebuild = false;
    }

    public MainShootPresenter(Context context) {
        super(context);
        pageContainer = new ShootPageContainer(context);
        categoryRequest = new ShootCategoryRequest(this);
    }

}
