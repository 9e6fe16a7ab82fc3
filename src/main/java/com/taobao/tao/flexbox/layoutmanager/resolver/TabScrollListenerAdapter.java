/*
 * Turns tab-bar scroll callbacks into three effects. It translates the tabs layout once scrolling
 * passes maxTop, forwards an onScroll event with scrollY and maxTop through the resolver, and
 * hands scrollY to the current fragment.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabScrollCallback;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabsLayout;

class TabScrollListenerAdapter implements TabScrollCallback {

    final TabbarResolver resolver;
    final TabsLayout tabsLayout;
    final TabbarResolver.CurrentFragmentProvider tabHolder;

    TabScrollListenerAdapter(TabbarResolver resolver, TabsLayout tabsLayout, TabbarResolver.CurrentFragmentProvider tabHolder) {
        this.resolver = resolver;
        this.tabsLayout = tabsLayout;
        this.tabHolder = tabHolder;
    }

    @Override
    public void onTabScrolled(int scrollY, int minTop, int maxTop) {
        // Translation stays 0 below maxTop and then equals the overshoot; for example, maxTop 200
        // and scrollY 250 give a translation of 50.
        float translationY = 0;
        if (scrollY < maxTop) {
            translationY = 0;
        } else {
            translationY = scrollY - maxTop;
        }
        // With one item or none the tabs layout is not moved or updated, but the event and
        // fragment offset still apply.
        if (resolver.items.size() > 1) {
            tabsLayout.setTranslationY(translationY);
            tabsLayout.updateScroll(scrollY, maxTop);
        }
        resolver.handleEvent(resolver, "onScroll", scrollY, maxTop);
        // The fragment offset is applied only when a current fragment exists.
        if (tabHolder.getCurrentFragment() != null) {
            tabHolder.getCurrentFragment().setScrollOffset(scrollY);
        }
    }
}
