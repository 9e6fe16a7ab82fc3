/*
 * Builds one effect page per category, titled by category name. Page 0 always shows favorites
 * through CollectWordEffectPresenter. Every later page is a WordEffectPresenter for the category
 * at that position, and only page 1 gets true for its boolean argument. All pages share this
 * adapter's favorite center, recent store and select listener. The category at index 0 is only
 * used for page 0's key and is never passed to a presenter.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.pibusiness.edit.recent.RecentMaterialStore;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.util.List;

/**
 * 文字效果分类页Adapter：第0页为收藏，其余为各分类
 */
class WordEffectPagerAdapter extends TitleListPagerAdapter {

    private final EditorModelHolder model;
    private final IMaterialFavoriteDataCenter favoriteCenter = IMaterialFavoriteDataCenter.create(IMaterialFavoriteDataCenter.MaterialType.WORD_EFFECT);
    private RecentMaterialStore recentList;
    private WordEffectSelectListener selectListener;

    WordEffectPagerAdapter(EditorModelHolder model,
                                  RecentMaterialStore list,
                                  List<MaterialCategoryBean> categories,
                                  WordEffectSelectListener listener) {
        super(categories);
        this.model = model;
        recentList = list;
        selectListener = listener;
    }


    protected String getCategoryName(MaterialCategoryBean bean) {
        return bean.getName();
    }

    @Override
    protected BasePresenter2 createItem(Context context, int position) {
        BasePresenter2 presenter;
        if (position ==0 ) {

            presenter = new CollectWordEffectPresenter(context, favoriteCenter, selectListener);
        } else {
            // The category is read at the same index as the page, so page 2 shows the category at
            // index 2.
            presenter = new WordEffectPresenter(context, model, position == 1, (MaterialCategoryBean) getItems().get(position), recentList, favoriteCenter, selectListener);
        }
        return presenter;
    }

    @Override
    protected String getItemKey(Object item) {
        return getCategoryName((MaterialCategoryBean) item);
    }

    public void refreshRecentPage() {

        // The loop acts only at index 1. It refreshes that page if its presenter exists and is a
        // WordEffectPresenter, and otherwise does nothing.
        for (int i = 0; i < getCount(); i++) {
            if (i != 1) {
                continue;
            }

            if (getItemAt(i) instanceof WordEffectPresenter) {
                ((WordEffectPresenter) getItemAt(i)).refreshRecentItems();
                break;
            }
        }

    }
}
