/*
 * Handles the result of the sticker category request by adding the local, favorite and
 * good-sticker tabs to the server list. It then builds the pager adapter and the title bar on the
 * presenter and moves both to the starting page. It writes straight into the presenter's
 * package-private fields, so the presenter's view and title component must already exist when the
 * result arrives.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

class StickerCategoryListener implements ICategoryListListener {

    final StickerClassifyPresenter presenter;

    StickerCategoryListener(StickerClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errCode, String errMsg) {
        ToastUtil.toastShow(presenter.mContext, R.string.sticker_data_load_fail);
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        if (list == null || list.isEmpty()) {
            ToastUtil.toastShow(presenter.mContext, R.string.sticker_data_load_fail);
        } else {
            // Three extra slots leave room for the inserted tabs, and copying leaves the caller's
            // list untouched.
            List<MaterialCategoryBean> categoryBeans = new ArrayList<>(list.size() + 3);
            categoryBeans.addAll(list);
            // Order matters: local goes to 0 and favorite to 1, then good-sticker goes to 3, after
            // the first server category; server [A, B] becomes [Local, Favorite, A, Good, B].
            presenter.addLocalCategory(categoryBeans);
            presenter.addFavoriteCategory(categoryBeans);
            presenter.addGoodStickerCategory(categoryBeans);
            int beforeFirstPage = presenter.findInitialPageIndex(categoryBeans);
            presenter.pagerAdapter = new StickerClassifyPagerAdapter(categoryBeans, presenter.trackOperator,
                    presenter.recentStore, beforeFirstPage, presenter.listener);
            presenter.classifyView.setAdapter(presenter.pagerAdapter);
            // This replaces the limit setAdapter just set to the page count.
            presenter.classifyView.setOffscreenPageLimit(1);
            presenter.classifyPresenter.setData(MaterialRequest.MaterialPaths.toCategoryNames(categoryBeans));
            presenter.classifyView.setCurrentItem(beforeFirstPage);
            presenter.classifyPresenter.selectItem(beforeFirstPage);
            // Scrolls the titles so that up to two tabs stay visible left of the selected one;
            // page 1 clamps to 0.
            presenter.classifyPresenter.scrollToPosition(Math.max(0, beforeFirstPage - 2));
        }
    }
}
