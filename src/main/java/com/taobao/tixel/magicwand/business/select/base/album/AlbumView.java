/*
 * Lays out the album area as a vertical column with a tab strip above a ViewPager. The pager is
 * built first with the given adapter, and the strip reads its page count and titles from that
 * pager, so the order of steps in init matters. Tapping a title moves the pager, and
 * ViewPagerHelper ties the strip's highlight to the pager. With one page or none, the strip is
 * hidden and only the pager shows.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 自定义相册viewpager 相册切换布局
 *
 */

class AlbumView extends LinearLayout {

    private ViewPager mViewPager;

    private MagicIndicator mIndicator;

    public AlbumView(Context context, AlbumPagerAdapter pagerAdapter) {
        super(context);
        init(pagerAdapter);
    }

    private void init(AlbumPagerAdapter pagerAdapter) {
        setOrientation(VERTICAL);
        // addIndicator reads mViewPager and its adapter, so the pager has to be created first.
        addViewPager(pagerAdapter);
        addIndicator();
        // A strip with a single title has nothing to switch to, so it is removed from layout with
        // GONE rather than left as an empty bar.
        if (pagerAdapter.getCount() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    private void addIndicator() {
        mIndicator = new MagicIndicator(getContext());
        mIndicator.setBackgroundColor(Color.BLACK);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles over the full width, and with every weight at 1 each tab
        // gets an equal share.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the pager's adapter, so the strip shows exactly one title
                // per page.
                return mViewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(UIConst.color_666666);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                // Each title's text is the pager adapter's page title for the same index.
                simplePagerTitleView.setText(mViewPager.getAdapter().getPageTitle(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager to another page here fires the listener set through
                        // setPageChangeListener, so a tap on a title and a swipe take the same
                        // path.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(0);
                indicator.setMode(2);
                indicator.setLineHeight(UIConst.dp2);
                indicator.setLineWidth(UIConst.dp32);
                indicator.setRoundRadius(UIConst.dp1);
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp36);
        // Index 0 puts the strip above the pager that was added earlier; the strip has a fixed
        // height of UIConst.dp36 while the pager takes the rest.
        addView(mIndicator, 0, lp);
    }

    private void addViewPager(AlbumPagerAdapter pagerAdapter) {
        mViewPager = new ViewPager(getContext());
        // A limit of 2 keeps up to two pages on each side of the current one alive, so switching
        // between a few tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, lp);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener){
        // This sets one listener, so a second call replaces the first.
        mViewPager.setOnPageChangeListener(listener);
    }

}
