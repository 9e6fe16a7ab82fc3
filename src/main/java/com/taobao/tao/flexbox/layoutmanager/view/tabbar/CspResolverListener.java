/*
 * Handles the end of an async layout render for CspTabBar. It stores the resolver on the bar and
 * stops if there is none. Otherwise it sets the bar as the resolver's tag and passes the
 * resolver's root view to the page callback, if one is set.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

class CspResolverListener implements LayoutManager.ViewResolverCallback {
    final CspTabBar cspTabBar;

    CspResolverListener(CspTabBar cspTabBar) {
        this.cspTabBar = cspTabBar;
    }

    @Override
    public void onResolved(ViewResolver viewResolver) {
        cspTabBar.viewResolver = (BaseViewResolver)viewResolver;
        if (cspTabBar.viewResolver == null) {
            return;
        }

        cspTabBar.viewResolver.setTag(cspTabBar);
        if (cspTabBar.callback != null) {
            cspTabBar.callback.onViewReady(cspTabBar.viewResolver.getView());
        }
    }
}
