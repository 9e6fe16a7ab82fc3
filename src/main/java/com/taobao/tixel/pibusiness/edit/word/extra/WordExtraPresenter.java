/*
 * Shows the font, style, effect and animation panels in a pager and registers itself as that
 * pager's page listener. currentPage tracks which panel presenter is in scope. Scope entry and
 * exit of this presenter are forwarded only to that panel, and onPageSelected moves scope from the
 * old panel to the new one. show and hide switch visibility, move the pager and reset currentPage.
 * extraType is only stored and returned here.
 */
package com.taobao.tixel.pibusiness.edit.word.extra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.widget.KeyBoardLayout;

/**
 * 管理文字扩展面板（字体、样式、效果、动画）的ViewPager
 */

public class WordExtraPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener {

    public interface PageListener {
        void onPageSelected(int pagePosition);
    }

    private final WordExtraPagerAdapter pagerAdapter;
    private final WordExtraPagerView pagerView;
    private final PageListener pageListener;
    private int extraType = 0;
    private int currentPage = 0;

    public WordExtraPresenter(Context context, EditorModelHolder model, PageListener pageListener) {
        super(context);
        this.pageListener = pageListener;
        pagerAdapter = new WordExtraPagerAdapter(model);
        pagerView = new WordExtraPagerView(context, pagerAdapter, this);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // The panel presenter may not exist for this page, so each forward is guarded by a null
        // check.
        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performExitScope();
        }
    }

    //根据键盘高度调整view高度
    public void updateHeight() {
        // Layout params stay null until the view has a parent, and the cast requires FrameLayout
        // params. Height is reassigned only when it differs from the keyboard height, which avoids
        // a needless relayout.
        if (pagerView.getLayoutParams() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pagerView.getLayoutParams();
            if (params.height != KeyBoardLayout.getKeyboardHeight(mContext)) {
                params.height = KeyBoardLayout.getKeyboardHeight(mContext);
                pagerView.setLayoutParams(params);
            }
        }
    }

    public int getExtraType() {
        return extraType;
    }

    @Override
    public View getView() {
        return pagerView;
    }

    public void hide() {
        // currentPage is reset after the ViewPager moves, so an onPageSelected fired by
        // setCurrentItem still sees the page that leaves scope.
        pagerView.setVisibility(View.GONE);
        // ViewPager calls onPageSelected only when the page actually changes. If the pager is
        // already on page 0, no callback runs, so currentPage is also set by hand.
        pagerView.setCurrentItem(0);
        currentPage = 0;
    }

    public void setExtraType(int type) {
        extraType = type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter.destroyCachedItems();
    }

    @Override
    public void onPageScrollStateChanged(int pageState) {

    }

    @Override
    public void onPageScrolled(int scrolledPage, float scrollOffset, int positionOffset) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page leaves scope before currentPage moves, so at most one panel is in scope at
        // a time.
        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performExitScope();
        }
        currentPage = position;
        if (pagerAdapter.getItemAt(currentPage) != null) {
            pagerAdapter.getItemAt(currentPage).performEnterScope();
        }
        // The listener gets a 1-based number: selecting the first tab (position 0) reports 1.
        pageListener.onPageSelected(position + 1);
    }

    public void show(int defaultPage) {
        // Set after setCurrentItem, for the same reason as in hide().
        pagerView.setVisibility(View.VISIBLE);
        pagerView.setCurrentItem(defaultPage);
        currentPage = defaultPage;
    }
}
