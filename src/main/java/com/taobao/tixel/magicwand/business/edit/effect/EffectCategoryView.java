/*
 * Presenter behind the effect dialog. It builds the bottom dialog, a title strip and a pager,
 * requests effect categories on create, and once they load lets the pager's per-category
 * presenters take turns being in scope. Scope follows currentIndex: entering or leaving this
 * presenter is forwarded to the current page's presenter, and a page change first takes the old
 * page out of scope and then brings the new one in. Close actions from the dialog are passed
 * straight to the dialog listener.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter;
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class EffectCategoryView extends BasePresenter2
        implements ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnTitleSelectedListener {
    /**
     * Index of the page whose presenter is in scope; it starts at 0, which matches the first page
     * the load listener selects.
     */
    private int currentIndex = 0;

    EffectCategoryAdapter pagerAdapter;
    private EffectBottomDialog dialogView;
    CommonClassifyTitleComponent classifyController;
    StickerClassifyView viewPager;
    private MaterialRequest materialLoader;
    EffectDialogListener listener;

    EffectCategoryView(Context context, EffectDialogListener listener) {
        super(context);
        this.listener = listener;
        materialLoader = new MaterialRequest(context);
        dialogView = new EffectBottomDialog(context, this);
        classifyController = new CommonClassifyTitleComponent(context, this);
        viewPager = new StickerClassifyView(context, classifyController, this);
        dialogView.setContentView(viewPager);
    }


    private void loadCategories() {
        // The result arrives in EffectCategoryLoadListener, which fills pagerAdapter; until then
        // the scope methods below find it null and skip.
        materialLoader.loadCategories(11, new EffectCategoryLoadListener(this));
    }


    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // pagerAdapter stays null until categories load, and a page's presenter may not exist yet,
        // so both are checked.
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter != null && pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performExitScope();
        }
    }

    @Override
    public View getView() {
        return dialogView;
    }

    @Override
    public void onTitleSelected(int position) {
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old page leaves scope before currentIndex moves, so the new page enters scope only
        // after the old one has exited.
        if (pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performExitScope();
        }
        currentIndex = position;
        if (pagerAdapter.getPresenter(currentIndex) != null) {
            pagerAdapter.getPresenter(currentIndex).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate() {
        loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            // Destroys every page presenter the adapter created, not only the current one.
            pagerAdapter.destroyAll();
        }
    }


    @Override
    public void onDialogClose(int action) {
        listener.onDialogClose(action);
    }
}
