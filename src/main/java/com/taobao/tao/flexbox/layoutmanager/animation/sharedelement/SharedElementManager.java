/*
 * Tracks the layout nodes taking part in shared element transitions for one render container. It
 * installs the enter and exit callbacks that adjust the system's name-to-view mapping. Each added
 * element posts an EnterTransitionTask, and elements inside a tab bar are grouped by page so that
 * elements of inactive pages can be excluded. A static list of weakly held views, shared by all
 * managers, remembers hidden views together with their original alpha so they can be made visible
 * again.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SharedElementManager {

    /**
     * Weak references let the views be collected; entries leave the list only when
     * restoreSharedViewAlpha is called with clear set.
     */
    private static List<WeakReference<View>> sharedViews = new ArrayList();

    TabSharedElementHelper tabHelper;
    /**
     * Transition names the exit callback expects; each mapping pass consumes them and resets this
     * to null.
     */
    List<String> pendingTransitionNames;
    List<LayoutNode> sharedElements;
    boolean enterCallbackRegistered;
    private RenderManager container;
    private List<LayoutNode> filteredElements;
    private SharedElementCallback exitCallback = new ManagerSharedElementCallback(this);

    public SharedElementManager(RenderManager container) {
        this.container = container;
    }

    /**
     * getLocalVisibleRect is true when any part of the view is on screen; a null view counts as
     * hidden.
     */
    final boolean isViewVisible(View view) {
        boolean result = false;
        if (view != null) {
            Rect r = new Rect();
            result = view.getLocalVisibleRect(r);
        }

        return result;
    }

    public static void rememberSharedView(View view) {
        // Only a positive alpha is recorded, so a view already at 0 keeps any earlier tag or falls
        // back to 1 when restored.
        if (view.getAlpha() > 0) {
            view.setTag(ResourceIds.IdRes2.layout_manager_share_element_original_alpha, view.getAlpha());
        }

        sharedViews.add(new WeakReference(view));
    }

    /** The remembered shared view that carries this transition name, or null. */
    public static View findSharedView(String transitionName) {
        // The first match wins; a null name, or an API level below 21, gives null.
        for (WeakReference<View> ref : sharedViews) {
            View view = ref.get();
            if (view != null && android.os.Build.VERSION.SDK_INT >= 21 && transitionName != null
                    && transitionName.equals(view.getTransitionName())) {
                return view;
            }
        }
        return null;
    }

    public static void restoreSharedViewAlpha(boolean clear) {
        Iterator iterator = sharedViews.iterator();

        while (iterator.hasNext()) {
            WeakReference<View> wr = (WeakReference)iterator.next();
            View view = wr.get();
            if (view != null) {
                float alpha = LayoutUtils.parseFloat(view.getTag(ResourceIds.IdRes2.layout_manager_share_element_original_alpha), 1);
                // Only views at exactly 0 are touched: with a recorded 0.8, a view at 0 returns to
                // 0.8, while a view at 0.5 stays as it is.
                if (alpha > 0.0F && view.getAlpha() == 0.0F) {
                    view.setAlpha(alpha);
                }
            }
        }

        if (clear) {
            sharedViews.clear();
        }

    }

    public void bindTabBar(TabBarControllerComponent tabBar) {
        // Later calls keep the helper made for the first tab bar and ignore the tab bar passed in.
        if (this.tabHelper == null) {
            this.tabHelper = new SharedElementManager.TabSharedElementHelper(tabBar);
        }

        this.tabHelper.excludeInactivePages();
    }

    public void registerExitCallback() {
        ActivityCompat.setExitSharedElementCallback((Activity)this.container.getContext(), this.exitCallback);
    }

    public void excludeElements(List<LayoutNode> elements) {
        if (elements != null) {
            // filteredElements becomes a copy of sharedElements minus the given nodes; a null list
            // leaves the previous filter in place.
            this.filteredElements = new ArrayList(this.sharedElements);
            this.filteredElements.removeAll(elements);
        }
    }

    public void addSharedElement(LayoutNode ele) {
        if (this.sharedElements == null) {
            this.sharedElements = new ArrayList();
        }

        this.sharedElements.add(ele);
        Context context = ele.getContext();
        // Tasks are posted only for Activity contexts, since the task casts the context to
        // Activity; other elements are tracked without one.
        if (context instanceof Activity) {
            LayoutUtils.post(new EnterTransitionTask(this, ele, context));
        }

    }

    public void removeSharedElement(LayoutNode node) {
        if (this.sharedElements != null) {
            this.sharedElements.remove(node);
        }

    }

    class TabSharedElementHelper {
        TabBarControllerComponent tabBar;
        /**
         * Maps a page index to the shared elements registered on that page.
         */
        HashMap<Integer, List<LayoutNode>> pageElements;

        public TabSharedElementHelper(TabBarControllerComponent tab) {
            this.tabBar = tab;
        }

        public void excludeInactivePages() {
            if (this.pageElements != null) {
                List<LayoutNode> exclude = new ArrayList();
                // The pager's current item is the active page; with three pages and item 1 active,
                // elements of pages 0 and 2 are excluded.
                int activePageIndex = ((ViewPager)this.tabBar.getView()).getCurrentItem();

                for(int i = 0; i < this.tabBar.getNode().children.size(); ++i) {
                    if (i != activePageIndex) {
                        List<LayoutNode> sharedElement = (List)this.pageElements.get(i);
                        if (sharedElement != null) {
                            exclude.addAll(sharedElement);
                        }
                    }
                }

                excludeElements(exclude);
            }

        }

        public void registerElement(LayoutNode element) {
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }

            int pageIndex = this.tabBar.getPageIndex(element);
            // An index of -1 means the element is on no page of this tab bar, so it is ignored.
            if (pageIndex != -1) {
                Context context = element.getContext();
                if (!enterCallbackRegistered) {
                    enterCallbackRegistered = true;
                    TabEnterSharedElementCallback enterCallback = new TabEnterSharedElementCallback(this);
                    ActivityCompat.setEnterSharedElementCallback((Activity)context, enterCallback);
                }

                if (this.pageElements == null) {
                    this.pageElements = new HashMap();
                }

                List<LayoutNode> sharedElement = (List)this.pageElements.get(pageIndex);
                if (sharedElement == null) {
                    sharedElement = new ArrayList();
                    this.pageElements.put(pageIndex, (List)sharedElement);
                }

                ((List)sharedElement).add(element);
                this.excludeInactivePages();
            }

        }
    }
}
