/*
 * Two-page adapter for the favorites screen. The title list comes from the shoot-template and
 * cut-template string resources, in that order. Each page's presenter is chosen by matching its
 * title against those same strings.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.me.favorite.cut.CutFavoritePresenter;
import com.taobao.tixel.magicwand.business.main.me.favorite.shoot.ShootFavoritePresenter;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

class MainMeFavoritePagerAdapter extends TitleListPagerAdapter<String, FeedPresenter<MaterialDetail>> {

    private final static int[] TITLE_RES_ARRAY = new int[]{R.string.shoot_template, R.string.cut_template};

    MainMeFavoritePagerAdapter() {
        updateTitleList(TitleListPagerAdapterHelper.createListFromResArray(TITLE_RES_ARRAY));
    }

    @Override
    protected FeedPresenter<MaterialDetail> createPresenter(Context context, int pos) {
        FeedPresenter<MaterialDetail> presenter;
        final String title = getTitleList().get(pos);

        // Matching is by resolved text rather than by position. For example, pos 1 gives the
        // cut_template string, which skips the first branch and builds a CutFavoritePresenter.
        if (title.equals(ResourceUtil.getString(R.string.shoot_template))) {
            presenter = new ShootFavoritePresenter(context);
        } else if (title.equals(ResourceUtil.getString(R.string.cut_template))) {
            presenter = new CutFavoritePresenter(context);
        } else {
            // Only reached if a title matches neither resource string.
            throw new RuntimeException("pos invalid" + pos);
        }
        return presenter;
    }

    @Override
    protected String getTitleFromData(String s) {
        // The data items are already the display titles.
        return s;
    }
}
