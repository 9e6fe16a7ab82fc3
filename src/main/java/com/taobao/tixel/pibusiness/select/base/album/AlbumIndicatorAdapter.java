/*
 * Builds the tab strip above the album pager. Each title and the tab count come from the pager
 * adapter that the container holds, so the strip stays in step with the pages. Title clicks go
 * through TitleClickListener, which checks the container's tab interceptor before switching pages.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.PagerIndicator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.PagerTitleView;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class AlbumIndicatorAdapter extends NavigatorAdapter {
    /**
     * Shared with each TitleClickListener, which reads the container's pager and interceptor when
     * a title is clicked.
     */
    final AlbumTabContainer container;

    AlbumIndicatorAdapter(AlbumTabContainer container) {
        this.container = container;
    }

    @Override
    public PagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);

        simplePagerTitleView.setNormalColor(UiStyles.colorHex666666);
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        // The title text is read from the pager adapter, so the adapter must already be set on the
        // pager before the navigator asks for titles.
        simplePagerTitleView.setText(container.viewPager.getAdapter().getPageTitle(index));
        // The click handler gets this adapter rather than the pager, so it can reach the
        // container's current interceptor at click time.
        simplePagerTitleView.setOnClickListener(new TitleClickListener(this,index));

        return simplePagerTitleView;
    }

    @Override
    public PagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        // The end of the line eases in and the start eases out, so the underline stretches and
        // then shrinks while a swipe is in progress.
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setYOffset(0);
        indicator.setMode(2);

        indicator.setLineHeight(UiStyles.dimen3dp);
        indicator.setLineWidth(UiStyles.dimen15dp);
        indicator.setRoundRadius(UiStyles.dimen3dp);
        // Line colors come from the global UI config instead of a fixed color.
        indicator.setColors(ConfigRegistry.instance.getConfig().getIndicatorColors());
        return indicator;
    }

    @Override
    public int getCount() {
        // The tab count is the pager adapter's count, so one title is made per page.
        return container.viewPager.getAdapter().getCount();
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // Every title has the same weight, so the tabs split the width evenly.
        return 1.0f;
    }

}
