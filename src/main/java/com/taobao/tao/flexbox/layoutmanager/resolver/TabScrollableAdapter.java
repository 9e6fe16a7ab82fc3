/*
 * Reports whether the tab content can scroll vertically by asking the current fragment. With no
 * current fragment, it answers false for any direction.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabScrollable;

class TabScrollableAdapter implements TabScrollable {

    final TabbarResolver resolver;
    final TabbarResolver.CurrentFragmentProvider tabHolder;

    TabScrollableAdapter(TabbarResolver resolver, TabbarResolver.CurrentFragmentProvider tabHolder) {
        this.resolver = resolver;
        this.tabHolder = tabHolder;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        TabbarResolver.FragmentPagerFragmentListView fragment = tabHolder.getCurrentFragment();
        return fragment !=null && fragment.canScrollVertically(direction);
    }
}
