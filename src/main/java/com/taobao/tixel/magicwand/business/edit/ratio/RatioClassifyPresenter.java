/*
 * Drives the ratio panel: a classify tab strip and a pager of ratio, canvas and background pages.
 * onCreate builds three fixed categories, installs the adapter and passes the same list to the tab
 * strip. Tab taps move the pager through onClassifySelected. The visible page is tracked, so only
 * its presenter gets enter and exit scope calls, both when the panel changes scope and when
 * another page is selected. Closing the dialog is reported to the callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.classify.ClassifyListener;
import com.taobao.tixel.magicwand.business.edit.classify.ClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.material.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

public class RatioClassifyPresenter extends BasePresenter implements ViewPager.OnPageChangeListener, ClassifyListener {

    /**
     * Index of the page whose presenter is in scope. It starts at 0 to match the first page shown
     * in onCreate.
     */
    private int currentPage = 0;
    private ClassifyPresenter classifyPresenter;
    private RatioViewPager viewPager;

    private RatioCallback callback;
    private RatioClassifyPagerAdapter pagerAdapter;



    public RatioClassifyPresenter(Context context, RatioCallback callback) {
        super(context);
        classifyPresenter = new ClassifyPresenter(context, this);
        viewPager = new RatioViewPager(context, classifyPresenter, this, this);
        this.callback = callback;
    }

    @Override
    public View getView() {
        return viewPager;
    }

    @Override
    public void onClassifySelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adding order matters because the adapter maps positions 0, 1 and 2 to the ratio,
        // canvas and background pages, so the names must stay in that order.
        List<MaterialCategoryBean> classifyList = new ArrayList<>();

        MaterialCategoryBean category = new MaterialCategoryBean();
        category.setCategoryId(1);
        category.setName("比例");

        MaterialCategoryBean category2 = new MaterialCategoryBean();
        category2.setName("画面");
        category2.setCategoryId(2);

        MaterialCategoryBean category3 = new MaterialCategoryBean();
        category3.setName("背景");
        category3.setCategoryId(3);


        classifyList.add(category);
        classifyList.add(category2);
        classifyList.add(category3);

        pagerAdapter = new RatioClassifyPagerAdapter(classifyList, callback);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // The tab strip gets the same list in the same order, so a tab position is also a pager
        // position in onClassifySelected.
        classifyPresenter.setClassifyList(MaterialUtils.toClassifyList(classifyList));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is built in onCreate, so this step is skipped if onCreate never ran.
        if (pagerAdapter != null) {
            pagerAdapter.destroyPresenters();
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Forwards entry only to the current page's presenter, and only when the adapter exists
        // and returns one.
        if (pagerAdapter != null) {
            if (pagerAdapter.getPresenter(currentPage) != null) {
                pagerAdapter.getPresenter(currentPage).performEnterScope();
            }
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null) {
            if (pagerAdapter.getPresenter(currentPage) != null) {
                pagerAdapter.getPresenter(currentPage).performExitScope();
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Exits the old page before currentPage changes, then enters the new one. For example,
        // moving from 0 to 2 exits the ratio page and then enters the background page. This
        // assumes pagerAdapter is already set.
        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performExitScope();
        }

        currentPage = i;

        if (pagerAdapter.getPresenter(currentPage) != null) {
            pagerAdapter.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDialogClose(int type) {
        // Type 1 reaches the callback as true; any other type reaches it as false.
        callback.onPanelClose(1 == type);
    }
}
