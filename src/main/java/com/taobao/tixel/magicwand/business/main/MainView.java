/*
 * Lays out the main screen: a full-size ViewPager with a 60dp bottom margin, and a TabIndicator
 * filling that bottom strip. Pager and tabs stay in step in both directions. A swipe fires
 * onPageSelected, which highlights the tab. A tab tap moves the pager and then tells the optional
 * SubTabChangeListener. updateByRoleChange throws away both views and rebuilds them around a new
 * adapter.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;

class MainView extends FrameLayout {
    private ViewPager mViewPager;
    private TabIndicator mTabIndicator;
    /**
     * Optional. While it is null, a tab tap only moves the pager.
     */
    private SubTabChangeListener mSubTabListener;

    MainView(Context context
            , PagerAdapter adapter
            , ViewPager.OnPageChangeListener onPageChangeListener) {
        super(context);
        initView(adapter, onPageChangeListener);
    }

    void setCurrentItem(int itemIndex) {
        // This changes the page, and the tab highlight follows through onPageSelected, but
        // mSubTabListener is not told, because it only hears tab taps.
        mViewPager.setCurrentItem(itemIndex);
    }

    void setSubTabListener(SubTabChangeListener listener) {
        mSubTabListener = listener;
    }

    /**
     * The home page broadcasts whether its header has scrolled away; the home tab shows it.
     */
    void updateSticky(boolean isSticky) {
        mTabIndicator.setStickyFirst(isSticky);
    }

    void updateByRoleChange(PagerAdapter adapter
            , ViewPager.OnPageChangeListener onPageChangeListener) {
        // Removing every child first leaves only the new pager and indicator, whose fields
        // initView overwrites.
        removeAllViews();
        initView(adapter, onPageChangeListener);
    }

    private void initView(PagerAdapter adapter
            , ViewPager.OnPageChangeListener onPageChangeListener) {
        // The pager is added before the indicator, so the indicator, added later in the
        // FrameLayout, draws above it.
        initViewPager(adapter, onPageChangeListener);
        initTabIndicator();
    }

    private void initViewPager(PagerAdapter adapter
            , ViewPager.OnPageChangeListener onPageChangeListener) {
        mViewPager = new CommonViewPager(getContext(), false);
        // A view id lets the framework save and restore the pager's state.
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // The limit equals the page count, so no page is destroyed when switching tabs. For
        // example, five pages give a limit of 5.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position
                    , float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabIndicator.setSelectedItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        // The margin matches the indicator's height, so page content ends where the tab strip
        // begins instead of running under it.
        layoutParams.bottomMargin = UIConst.dp60;
        addView(mViewPager, layoutParams);
    }

    private void initTabIndicator() {
        // Tab taps go to onTabClick, which moves the pager before notifying the sub-tab listener.
        mTabIndicator = new TabIndicator(getContext(), this::onTabClick);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , UIConst.dp60);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(mTabIndicator, layoutParams);
    }

    private void onTabClick(int itemIndex) {
        mViewPager.setCurrentItem(itemIndex);
        if (mSubTabListener != null) {
            mSubTabListener.onTabClick(itemIndex);
        }
    }
}
