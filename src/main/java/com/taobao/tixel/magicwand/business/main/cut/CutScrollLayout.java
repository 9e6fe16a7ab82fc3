/*
 * Scrollable cut-tab layout with a MainTemplateCutHeaderView on top and a CommonViewPager of
 * category pages below it. The presenter calls bindPager first, then bindHeader and
 * setCategoryTitles, which hand the pager and the category list to the header. dispatchTouchEvent
 * locks the header once it is collapsed. It unlocks the header when the finger moves down while
 * the current page's list is at its top.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;
import com.taobao.tixel.magicwand.business.main.cut.classify.RecyclerViewHost;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

import java.util.List;

public class CutScrollLayout extends ScrollableLayout {
    private MainTemplateCutHeaderView headerView;
    private CommonViewPager viewPager;

    public interface CutCategoryListener extends CategorySelectListener {
    }

    /**
     * Resumes the header's feed; this and stopHeaderAnim are guarded against a missing header.
     */
    public void startHeaderAnim() {
        if (this.headerView != null) {
            MainTemplateCutHeaderView mainTemplateCutHeaderView = this.headerView;
            mainTemplateCutHeaderView.resumeFeed();
        }
    }

    public void stopHeaderAnim() {
        if (this.headerView != null) {
            MainTemplateCutHeaderView mainTemplateCutHeaderView = this.headerView;
            mainTemplateCutHeaderView.pauseFeed();
        }
    }

    /**
     * Each call replaces the pager: the old one is detached from its parent first, then a new
     * pager takes the adapter and listener and is added after the header.
     */
    void bindPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        ViewParent parent;
        if (viewPager != null && viewPager.getParent() != null) {
            parent = viewPager.getParent();
            ((ViewGroup) parent).removeView(viewPager);
        }
        this.viewPager = new CommonViewPager(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(listener);
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void bindHeader() {
        // Needs bindPager to have run first, since it reads viewPager.
        headerView.setupIndicator(viewPager);
    }

    void setCategoryTitles(List<MaterialCategoryBean> beanList) {
        headerView.setupMoreButton(beanList);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL, so the pager's paging is enabled again
        // when a gesture ends.
        if (ev.getAction() == 3 || ev.getAction() == 1) {
            viewPager.setEnableScroll(true);
        }
        if (isHeaderCollapsed()) {
            setHeaderLocked(true);
        }
        if (getMoveDirection() == ScrollableLayout.DIRECTION.DOWN) {
            // The cast assumes the pager holds a CategoryPagerAdapter; any other adapter passed to
            // bindPager throws here on a downward move.
            CategoryPagerAdapter adapter = (CategoryPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                BasePresenter2 presenter = adapter.getPresenter(viewPager.getCurrentItem());
                if (presenter != null) {
                    View view = presenter.getView();
                    if (view instanceof RecyclerViewHost) {
                        // the list is at its top, so the header may expand again
                        if (((RecyclerViewHost) view).getRecyclerView() == null || ((RecyclerViewHost) view).getRecyclerView().computeVerticalScrollOffset() <= 0) {
                            setHeaderLocked(false);
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Throws if called before bindPager, because viewPager is still null then.
     */
    void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * The header is the first child, so ScrollableLayout collapses it above the pager added later.
     */
    CutScrollLayout(Context context, CutCategoryListener listener) {
        super(context);
        headerView = new MainTemplateCutHeaderView(context, listener);
        addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
