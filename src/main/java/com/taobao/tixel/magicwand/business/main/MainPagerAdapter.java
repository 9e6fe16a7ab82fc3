/*
 * Builds the pages behind the main screen's bottom tabs. Titles come from TabIndicator's title
 * resources, and each page's presenter is chosen by matching its title text against five string
 * resources. refreshCutTab and handleBack reach pages through getPresenter at fixed indexes 3 and
 * 4. release hands teardown to the base adapter.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.hot.HotPresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;

class MainPagerAdapter extends TitleListPagerAdapter<String, BasePresenter2> {
    // The bottom tabs, in TabIndicator's order.
    private static final int[] RES_TITLE_ARRAY = TabIndicator.tabTitles;

    /**
     * Only the home presenter receives this callback, which is why the callback interface extends
     * that presenter's callback.
     */
    private final IMainPagerAdapterCallBack mCallBack;

    MainPagerAdapter(@NonNull IMainPagerAdapterCallBack callBack) {
        mCallBack = callBack;
        // The items are filled in the constructor, so getItems() is populated before the pager
        // asks for any page.
        updateByRole();
    }

    @Override
    protected String getTitle(String data) {
        return data;
    }

    /**
     * Always sets the same titles; nothing here varies by role.
     */
    void updateByRole() {
        setItems(StringResources.getStrings(RES_TITLE_ARRAY));
    }

    @Override
    protected BasePresenter2 createPresenter(@NonNull Context context, int position) {
        final BasePresenter2 presenter;
        // The presenter is picked by the title text, not by position. Reordering
        // TabIndicator.tabTitles therefore keeps each title with its presenter, but the fixed
        // indexes in refreshCutTab and handleBack would then point at other pages.
        final String title = getItems().get(position);
        // This match only works if ResourceUtil.getString yields the same text that
        // StringResources.getStrings put into the items. A mismatch falls through to the exception
        // below.
        if (title.equals(ResourceUtil.getString(R.string.home))) {
            presenter = new MainHomePresenter(context, mCallBack);
        } else if (title.equals(ResourceUtil.getString(R.string.hot))) {
            presenter = new HotPresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.shootcut))) {
            presenter = new ShootCutPresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.template))) {
            presenter = new MainTemplateCutPresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.me))) {
            presenter = new MainMePresenter(context);
        } else {
            // Reached only when a title matches none of the tab resources.
            throw new RuntimeException("position invalid");
        }
        return presenter;
    }

    /**
     * Reloads the template tab's categories, when that page exists.
     */
    void refreshCutTab() {
        // The instanceof test covers two cases: a page that has not been created yet, which is
        // null, and a different presenter at index 3.
        BasePresenter2 presenter = getPresenter(3);
        if (presenter instanceof MainTemplateCutPresenter) {
            ((MainTemplateCutPresenter) presenter).refresh();
        }
    }

    /**
     * Offers the back key to the mine tab's page (index 4); true when it used it.
     */
    boolean handleBack() {
        BasePresenter2 presenter = getPresenter(4);
        return presenter != null && presenter.handleBack(1);
    }

    void release() {
        destroyAll();
    }

    /**
     * Has no members of its own. It exists so the adapter's owner supplies the home presenter's
     * callback under the adapter's name.
     */
    interface IMainPagerAdapterCallBack extends MainHomePresenter.IMainHomePresenterCallBack {

    }
}
