package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

/**
 * Main tab pager. Titles double as page data, and each page's presenter is chosen by matching its
 * title.
 */
class MainPagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {
    private static final int[] RES_TITLE_ARRAY = {R.string.home, R.string.shoot, R.string.cut, R.string.me};

    private final IMainPagerAdapterCallBack mCallBack;

    MainPagerAdapter(@NonNull IMainPagerAdapterCallBack callBack) {
        mCallBack = callBack;
        // Titles must exist before any page is created, because createPresenter looks them up by
        // position.
        updateByRole();
    }

    @Override
    protected String getTitleFromData(String data) {
        return data;
    }

    /**
     * Always sets the same four titles; nothing here varies by role.
     */
    void updateByRole() {
        updateTitleList(TitleListPagerAdapterHelper.createListFromResArray(RES_TITLE_ARRAY));
    }

    @Override
    protected BasePresenter createPresenter(@NonNull Context context, int position) {
        final BasePresenter presenter;
        // Matching on the localized title rather than the index means reordering RES_TITLE_ARRAY
        // reorders tabs without changes here. Two titles resolving to the same string would both
        // get the first match.
        final String title = getTitleList().get(position);
        if (title.equals(ResourceUtil.getString(R.string.home))) {
            presenter = new MainHomePresenter(context, mCallBack);
        } else if (title.equals(ResourceUtil.getString(R.string.shoot))) {
            presenter = new MainShootPresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.cut))) {
            presenter = new MainTemplateCutPresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.me))) {
            presenter = new MainMePresenter(context);
        } else {
            // Reached only when a title matches none of the four resources.
            throw new RuntimeException("position invalid");
        }
        return presenter;
    }

    /**
     * Only the home presenter receives this callback.
     */
    interface IMainPagerAdapterCallBack extends MainHomePresenter.IMainHomePresenterCallBack {

    }
}
