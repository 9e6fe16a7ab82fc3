/*
 * Forwards each tab item selection, with its position and id, to the fragment the provider reports
 * as current. A selection that arrives while no fragment is current is dropped.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabItemClickListener;

class TabSelectListenerAdapter implements TabItemClickListener {

    final TabbarResolver resolver;
    final TabbarResolver.CurrentFragmentProvider tabHolder;

    TabSelectListenerAdapter(TabbarResolver resolver, TabbarResolver.CurrentFragmentProvider tabHolder) {
        this.resolver = resolver;
        this.tabHolder = tabHolder;
    }

    @Override
    public void onItemSelected(int position, long id) {
        TabbarResolver.FragmentPagerFragmentListView fragment = tabHolder.getCurrentFragment();
        if (fragment != null) {
            fragment.onItemSelected(position, id);
        }
    }
}
