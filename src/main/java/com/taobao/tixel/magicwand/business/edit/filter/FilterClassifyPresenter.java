/*
 * Coordinates the filter dialog. It loads the filter categories, and FilterCategoryListener then
 * builds one FilterPresenter page per category and gives the same list to the title row, so title
 * i selects page i. A page's choice comes back through select, which resets every page, stores the
 * choice, resets the intensity slider and forwards it with the apply-to-all flag. The pager's
 * enter and exit scope are passed to the current page, while intensity changes and dialog close go
 * to the outer listener.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;
import android.view.View;

import java.util.List;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleAdapter;
import com.taobao.tixel.magicwand.business.edit.classify.CommonSecondClassifyTitleComponent;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.tixel.magicwand.R;

public class FilterClassifyPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener, CommonSecondClassifyTitleAdapter.OnCategorySelectedListener,
        FilterClassifyView.FilterClassifyViewListener, FilterPresenter.FilterListener {

    /**
     * The category title row, whose taps arrive at onCategorySelected.
     */
    CommonSecondClassifyTitleComponent classifyPresenter;

    FilterClassifyPagerAdapter pagerAdapter;

    private FilterClassifyPresenter.FilterClassifyListener listener;

    private MaterialRequest materialHelper;

    /**
     * The last filter passed to select, which is sent again when apply-to-all is switched on. It
     * stays null until the first selection.
     */
    private FilterData selectedData;

    /**
     * The index of the page that currently holds the entered scope.
     */
    private int currentPage = 0;

    FilterClassifyView view;

    public interface FilterClassifyListener {

        boolean onFilterSelected(FilterData filterData, boolean multiClips);

        int getIntensity();

        void onDialogResult(boolean isApply);

        void onIntensityChanged(int value);

    }

    public FilterClassifyPresenter(Context context, FilterClassifyPresenter.FilterClassifyListener listener) {
        super(context);
        this.listener = listener;
        materialHelper = new MaterialRequest(context);
        classifyPresenter = new CommonSecondClassifyTitleComponent(context, this);
        view = new FilterClassifyView(context, classifyPresenter, this, this);
    }

    private void loadFilters() {
        // pagerAdapter is assigned by FilterCategoryListener once the categories arrive, so the
        // scope methods check it for null.
        materialHelper.loadCategories(1, new FilterCategoryListener(this));

    }

    @Override
    public void onCategorySelected(MaterialCategoryBean selected, int index) {
        view.setCurrentItem(index);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performExitScope();
        }
    }

    @Override
    public int getSelectedTid() {
        return listener.getIntensity();
    }

    @Override
    public boolean select(FilterData filterData) {
        // Every page presenter is reset before the new choice is stored and forwarded.
        // pagerAdapter is set by now, because pages exist only after it is created.
        pagerAdapter.notifyAllScopes();
        selectedData = filterData;
        view.resetIntensity();
        // The outer listener's result goes back to the calling page unchanged.
        return listener.onFilterSelected(filterData, view.isApplyToAll());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The scope moves in order: the old page exits before currentPage changes, and then the
        // new page enters. Either presenter may be null if its page was never created.
        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performExitScope();
        }
        currentPage = position;
        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onApplyToAllChanged(boolean check) {
        if(check) {
            FilterClassifyPresenter.FilterClassifyListener tmpListener = listener;
            if(tmpListener != null) {
                // Only switching apply-to-all on resends the choice. If nothing was picked yet,
                // selectedData is null and that null is what gets passed on.
                listener.onFilterSelected(selectedData, true);
            }
        }
    }

    @Override
    public void onIntensityChanged(int value) {
        FilterClassifyPresenter.FilterClassifyListener tmpListener = listener;
        if(tmpListener != null) {
            listener.onIntensityChanged(value);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFilters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pagerAdapter != null) {
            // Pages are destroyed only if the categories ever arrived.
            pagerAdapter.destroyAll();
        }
    }

    @Override
    public void onDialogClose(int actionType) {
        if(listener != null) {
            // Action type 1 is reported as applied; any other value is reported as not applied.
            listener.onDialogResult(actionType == 1);
        }
    }
}

/**
 * Builds one filter page per category once the categories arrive; the titles get the same list,
 * so page i and title i match.
 */
final class FilterCategoryListener implements ICategoryListListener {
    final FilterClassifyPresenter presenter;

    FilterCategoryListener(FilterClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<MaterialCategoryBean> list) {
        // A null or empty list, or a result that arrives after destroy, is dropped, which leaves
        // pagerAdapter null.
        if (list == null || list.isEmpty() || presenter.isDestroy()) {
            return;
        }
        presenter.pagerAdapter = new FilterClassifyPagerAdapter(list, presenter);
        presenter.view.setAdapter(presenter.pagerAdapter);
        presenter.classifyPresenter.setData(list);
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        // A failure only shows a toast, and no pages are built.
        ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);
    }
}
