/*
 * Supplies the three tabs of a pager. Titles come from a fixed array of string resources, and
 * createPresenter builds each position's presenter by switching on the resource at that position.
 * Because the array order is the tab order, getIndex, isMyWorksPos and getMyWorksPresenter find
 * the published tab by its resource id rather than by a hard-coded number. updateByLogin passes
 * the login change on to each presenter that implements ILoginUpdateAction.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.main.me.draft.DraftPresenter;
import com.taobao.tixel.magicwand.business.main.me.favorite.MainMeFavoritePresenter;
import com.taobao.tixel.magicwand.business.main.me.works.MainMeWebWorksPresenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

class MainMePagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {

    /**
     * The order here is the tab order: draft at 0, favorite at 1 and published at 2.
     */
    private final static int[] TITLE_RES_ARRAY = {R.string.me_draft,
                                                  R.string.me_favorite,
                                                  R.string.me_published};

    MainMePagerAdapter() {
        updateTitleList(TitleListPagerAdapterHelper.createListFromResArray(TITLE_RES_ARRAY));
    }

    void updateByLogin() {
        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            // If getPresenter returns null, instanceof is false, so that page is skipped.
            BasePresenter presenter = getPresenter(i);
            if (presenter instanceof ILoginUpdateAction) {
                ((ILoginUpdateAction) presenter).updateByLogin();
            }
        }
    }

    boolean isMyWorksPos(int position) {
        int myWorkPos = getIndex(R.string.me_published);
        return position == myWorkPos;
    }

    private int getIndex(int targetTitleRes) {
        for (int i = 0; i < TITLE_RES_ARRAY.length; i++) {
            if (TITLE_RES_ARRAY[i] == targetTitleRes) {
                return i;
            }
        }
        // A linear scan over the array; with the current order, me_published resolves to 2.
        return -1;
    }

    MainMeWebWorksPresenter getMyWorksPresenter() {
        // The cast holds because createPresenter builds a MainMeWebWorksPresenter for the
        // me_published slot.
        return (MainMeWebWorksPresenter) getPresenter(getIndex(R.string.me_published));
    }

    @Override
    protected String getTitleFromData(String title) {
        return title;
    }

    @Override
    protected BasePresenter createPresenter(Context context, int position) {
        // Out-of-range positions return null; the default branch below throws only when the array
        // holds an id that has no case.
        if (position < 0 || position >= TITLE_RES_ARRAY.length) {
            return null;
        }

        BasePresenter presenter = null;
        switch (TITLE_RES_ARRAY[position]) {
            case R.string.me_published:
                presenter = new MainMeWebWorksPresenter(context);
                break;
            case R.string.me_favorite:
                presenter = new MainMeFavoritePresenter(context);
                break;
            case R.string.me_draft:
                presenter = new DraftPresenter(context);
                break;
            default:
                throw new RuntimeException("position invalid");
        }
        return presenter;
    }
}
