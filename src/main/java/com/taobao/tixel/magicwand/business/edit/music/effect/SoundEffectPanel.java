/*
 * Presenter behind the sound-effect dialog. Creating it builds the dialog view, the title strip
 * and the category pager. onCreate requests the categories, and CategoryLoadCallback then fills
 * the package-visible fields. The panel tracks the current page and moves enter and exit scope
 * between page presenters when the page changes or the panel itself enters or leaves scope. Dialog
 * close actions are passed on to the SoundEffectListener.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleAdapter;
import com.taobao.tixel.magicwand.business.edit.classify.CommonClassifyTitleComponent;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClassifyView;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class SoundEffectPanel extends BasePresenter2 implements ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnTitleSelectedListener {
    /**
     * Null until the categories load, which is why the scope and destroy methods check it first.
     */
    CategoryPagerAdapter pagerAdapter;
    StickerClassifyView classifyView;
    CommonClassifyTitleComponent classifyBinder;
    SoundEffectListener listener;
    private SoundEffectDialogView dialogView;
    /**
     * Index of the page whose presenter is in scope; onPageSelected keeps it in step with the
     * pager.
     */
    private int currentPage = 0;
    private MaterialRequest materialHelper;

    SoundEffectPanel(Context parent, SoundEffectListener listener) {
        super(parent);
        this.listener = listener;
        materialHelper = new MaterialRequest(parent);
        // The panel passes itself as the close listener, so dialog actions come back through
        // onDialogClose below.
        dialogView = new SoundEffectDialogView(parent, this);
        classifyBinder = new CommonClassifyTitleComponent(parent, this);
        classifyView = new StickerClassifyView(parent, classifyBinder, this);
        dialogView.setContentView(classifyView);
    }

    private void setupMaterials() {
        // 3 is passed through as the category request argument; the result comes back in
        // CategoryLoadCallback.
        materialHelper.loadCategories(3, new CategoryLoadCallback(this));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Only the visible page enters scope with the panel; other pages stay outside it.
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
    public View getView() {
        return dialogView;
    }

    @Override
    public void onTitleSelected(int position) {
        // Selecting a title moves the pager, which in turn calls onPageSelected and shifts the
        // scope.
        classifyView.setCurrentItem(position);
    }

    @Override
    public void onCreate() {
        setupMaterials();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.destroyAll();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page leaves scope before currentPage changes and the new page enters. For
        // example, going from page 0 to 2 exits presenter 0 and then enters presenter 2.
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
    public void onDialogClose(int action) {
        listener.onDialogClose(action);
    }
}
