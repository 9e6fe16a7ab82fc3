/*
 * Applies a network page to BaseMaterialListPresenter. It updates the cursor and hasMore, resets
 * state when page 1 brings data, and appends the items unless destroyed. mIsLoading is cleared on
 * both success and failure.
 */
package com.taobao.tixel.pibusiness.common.network;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

 class PageListListener implements IMaterialListListener {
    final BaseMaterialListPresenter presenter;

    PageListListener(BaseMaterialListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String code, String message) {
        if (!presenter.mIsDestroy) {
            presenter.postError(message);
        }
        // A failure carrying code "SUCCESS" is treated as the end of the list and stops further
        // paging.
        if (TextUtils.equals(code, "SUCCESS")) {
            presenter.hasMore = false;
        }
        presenter.mIsLoading = false;
    }

    @Override
    public void onSuccess(MaterialListBean resultBean) {
        // With page size 20, a page of 20 items keeps hasMore true, while 19 items end paging.
        presenter.hasMore = resultBean.getModel().size() >= presenter.getPageSize();
        presenter.mCurrentPage = resultBean.getCurrentPage() + 1;
        // When page 1 passes hasData, reset runs before appending, so the refreshed page starts
        // from reset state and maxRequestedPosition returns to 0; an empty page 1 leaves the old
        // list alone.
        if (presenter.isFirstPage(resultBean.getCurrentPage()) && presenter.hasData(resultBean.getModel())) {
            presenter.reset();
        }
        if (!presenter.mIsDestroy) {
            presenter.appendData(resultBean.getModel());
            presenter.onListLoaded(resultBean.getModel());
        }
        presenter.mIsLoading = false;
    }
}
