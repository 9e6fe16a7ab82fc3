/*
 * Enter-side callback for elements inside a tab bar; it makes the transition use the shared
 * elements registered on the pager's current page. The mapping is rebuilt when the tab bar's
 * selected index differs from the pager item, or when any element of the current page is missing
 * from the system's map.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TabEnterSharedElementCallback extends SharedElementCallback {
    final SharedElementManager.TabSharedElementHelper tabHelper;

    TabEnterSharedElementCallback(SharedElementManager.TabSharedElementHelper tabHelper) {
        this.tabHelper = tabHelper;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        int currentItem = ((ViewPager)this.tabHelper.tabBar.getView()).getCurrentItem();
        List<LayoutNode> pendingNodes = (List)this.tabHelper.pageElements.get(currentItem);
        boolean needFix = this.tabHelper.tabBar.getSelectedIndex() != currentItem;
        if (!needFix && pendingNodes != null) {
            Iterator checkIterator = pendingNodes.iterator();

            while(checkIterator.hasNext()) {
                LayoutNode node = (LayoutNode)checkIterator.next();
                View nodeView = node.getView();
                // One missing transition name is enough to force a rebuild.
                if (!sharedElements.containsKey(nodeView.getTransitionName())) {
                    needFix = true;
                }
            }
        }

        // rebuild the mapping from the elements of the current page
        if (needFix) {
            names.clear();
            sharedElements.clear();
            // With no elements registered for the current page, both collections end up empty and
            // nothing is shared.
            if (pendingNodes != null) {
                Iterator nodeIterator = pendingNodes.iterator();

                while(nodeIterator.hasNext()) {
                    LayoutNode node = (LayoutNode)nodeIterator.next();
                    View nodeView = node.getView();
                    names.add(nodeView.getTransitionName());
                    // names and the map are filled in the same order, keyed by each view's
                    // transition name.
                    sharedElements.put(nodeView.getTransitionName(), nodeView);
                }
            }
        }

    }
}
