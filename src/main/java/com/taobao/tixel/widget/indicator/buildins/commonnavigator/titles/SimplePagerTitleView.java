/*
 * Lets the piuikit text title serve wherever this package's IPagerTitleView is wanted; it adds no
 * behaviour of its own.
 */
package com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * The text title of the app pages; see
 * {@link com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView}.
 */
public class SimplePagerTitleView extends com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView
        implements com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.IPagerTitleView {

    public SimplePagerTitleView(Context context) {
        super(context);
    }
}
