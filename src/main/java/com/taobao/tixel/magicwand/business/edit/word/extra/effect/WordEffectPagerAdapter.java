/*
 * Pager adapter for the word-effect panel that turns each MaterialCategoryBean into a titled page.
 * Page 0 gets a CollectWordEffectPresenter for collected effects. Every later page gets a
 * WordEffectPresenter for its category, and page 1 is flagged through the boolean argument. All
 * pages share one favorite data center, the recent history and the callback.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.edit.recent.RecentHistory;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

class WordEffectPagerAdapter extends TitleListPagerAdapter {
    /**
     * Created once per adapter for the WORD_EFFECT type and handed to every page's presenter.
     */
    private final IMaterialFavoriteDataCenter favoriteDataCenter = IMaterialFavoriteDataCenter.create(
        IMaterialFavoriteDataCenter.MaterialType.WORD_EFFECT);
    private RecentHistory recentAdapter;
    private WordEffectCallback callback;

    WordEffectPagerAdapter(List<MaterialCategoryBean> categories, RecentHistory recentAdapter,
        WordEffectCallback callback) {
        super(categories);
        this.recentAdapter = recentAdapter;
        this.callback = callback;
    }

    protected String getCategoryName(MaterialCategoryBean category) {
        return category.getName();
    }

    public void refreshRecentTab() {
        // The loop only acts at index 1, so with fewer than two pages nothing is refreshed; a
        // presenter that is absent or is not a WordEffectPresenter is skipped.
        for (int i = 0; i < getCount(); i++) {
            if (1 == i) {
                BasePresenter2 presenter = getPresenter(i);
                if (presenter instanceof WordEffectPresenter) {
                    ((WordEffectPresenter)presenter).refreshRecentItems();
                }
                break;
            }
        }
    }

    @Override protected String getTitle(Object item) {
        return getCategoryName((MaterialCategoryBean)item);
    }

    @Override protected BasePresenter2 createPresenter(Context context, int position) {
        // page 0 shows the collected effects
        if (position == 0) {
            return new CollectWordEffectPresenter(context, favoriteDataCenter, callback);
        }
        WordEffectPresenter presenter = new WordEffectPresenter(context, position == 1,
            (MaterialCategoryBean)getItems().get(position), recentAdapter, favoriteDataCenter,
            callback);
        return presenter;
    }
}
