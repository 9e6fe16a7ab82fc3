/*
 * Forwards callback axl to the list's pullRefresh and axm to its loadMore, keeping no state of its
 * own.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class ListLoadListener implements com.taobao.uikit.feature.features.i.a {
    final ListViewResolver listViewResolver;

    ListLoadListener(ListViewResolver resolver) {
        this.listViewResolver = resolver;
    }

    @Override
    public void axl() {
        listViewResolver.pullRefresh();
    }

    @Override
    public void axm() {
        listViewResolver.loadMore();
    }
}
