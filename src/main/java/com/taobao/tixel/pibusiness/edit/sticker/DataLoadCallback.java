/*
 * Handles the category-list response for StickerClassifyPresenter. Failure or an empty list only
 * shows a load-failure toast. On success it builds the full category list, installs a new pager
 * adapter on the presenter's classify view, and selects the last used category in both the pager
 * and the title bar.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

class DataLoadCallback implements
    ICategoryListListener {
    final StickerClassifyPresenter presenter;

    DataLoadCallback(StickerClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.sticker_data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        if (list == null || list.isEmpty()) {
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.sticker_data_load_fail);
            return;
        }
        // The extra capacity of three matches the three category additions made by the presenter
        // below.
        List<MaterialCategoryBean> categories = new ArrayList<>(list.size() + 3);
        categories.addAll(list);
        presenter.addLocalCategory(categories);
        presenter.addFavoriteCategory(categories);
        presenter.addGoodStickerCategory(categories);
        //处理上次使用分类
        int recordPosition = presenter.findLastUsedIndex(categories);
        presenter.pagerAdapter = new StickerClassifyPagerAdapter(categories, presenter.editContext, presenter.recentStore,
            recordPosition, presenter.stickerCallback, presenter.dismissCallback);
        presenter.classifyView.setAdapter(presenter.pagerAdapter);
        presenter.classifyView.setOffscreenPageLimit(1);
        presenter.classifyPageManager.setTitles(MaterialRequest.MaterialHelper.getCategoryNames(categories));
        presenter.classifyView.setCurrentItem(recordPosition);
        presenter.classifyPageManager.selectTitle(recordPosition);
        // 滚动到选中分类前两项的位置，使其可见
        presenter.classifyPageManager.scrollToPosition(Math.max(0, recordPosition - 2));
    }
}
