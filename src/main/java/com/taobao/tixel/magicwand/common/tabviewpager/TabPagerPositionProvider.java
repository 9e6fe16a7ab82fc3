/*
 * Adapts the tab pager presenter to PositionProvider. Each getCurrentPos call reads the
 * presenter's current index at that moment, so no position is stored here.
 */
package com.taobao.tixel.magicwand.common.tabviewpager;

import com.taobao.tixel.magicwand.common.view.pageradapter.PositionProvider;

import kotlin.Metadata;

@Metadata
final class TabPagerPositionProvider
        implements PositionProvider {
    final TabViewPagerPresenter host;

    TabPagerPositionProvider(TabViewPagerPresenter tabViewPagerPresenter) {
        host = tabViewPagerPresenter;
    }

    @Override
    public final int getCurrentPos() {
        return host.getCurrentIndex();
    }
}
