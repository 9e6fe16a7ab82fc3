/*
 * Lays out and scrolls a tab container whose children include a header marked with a "hover-top"
 * attribute and a body marked with "scroll-child". After layout, the body's height is set to the
 * parent height minus the header height minus the hover-top offset. While the container scrolls,
 * the header's on-screen position is compared with the container's, so the view stops scrolling
 * once the header comes within hover-top pixels, and each scroll is broadcast as
 * "ontabcontainerscroll". Page and tab selection events are registered at view creation and
 * removed on detach. On selection, the chosen tab's list decides whether the view must scroll back
 * to the hover position.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.Engine.EventPlugin;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutContext;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.MessageHandler;
import com.taobao.tao.flexbox.layoutmanager.core.Scrollable;
import com.taobao.tao.flexbox.layoutmanager.core.ViewLifecycleListener;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.TabContainerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabContainerComponent extends Component implements NestedScrollView.OnScrollChangeListener, Scrollable, MessageHandler, ViewLifecycleListener{

    /**
     * Adds nothing to ScrollParams, but gives applyAttrForView a distinct type to cast the params
     * to.
     */
    static class TabParams extends ScrollViewComponent.ScrollParams {

        @Override
        public void applyParams(Context context, HashMap map) {
            super.applyParams(context, map);
        }
    }

    /**
     * Header child found by findHoverChild and its view, cached so scroll callbacks do not search
     * the children again.
     */
    private LayoutNode hoverNode;
    private View hoverView;
    private int hoverTopOffset = 0;
    private int lastScrollY = 0;
    private int mScrollY = 0;
    /**
     * Pixel offset parsed from the header's "hover-top" attribute; -1 means not yet resolved or
     * unparseable, and onScrollChange then skips hover handling.
     */
    private int hoverTop = -1;

    private LayoutNode scrollChildNode;
    /**
     * Height given to the scroll child, computed in onLayoutComplete; stays -1 until a positive
     * value is found.
     */
    private int scrollChildOffset = -1;

    /**
     * 监听的scroller子view是否移动到顶部
     *
     * @param child
     * @return true cell已经移动到顶部，false 没有移动到顶部
     */
    private boolean isFirstItemAtTop(RecyclerView child) {
        // Defaults to true, so a null view or a layout manager that is not linear counts as being
        // at the top.
        boolean isFound = true;
        if (child != null && child.getLayoutManager() instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) child.getLayoutManager()).findFirstVisibleItemPosition();
            View firstView = ((LinearLayoutManager) child.getLayoutManager()).findViewByPosition(firstVisiblePosition);
            // When there is no visible item, findFirstVisibleItemPosition gives NO_POSITION and
            // findViewByPosition returns null, which is also treated as at top.
            if (firstView == null || firstView.getTop() == 0) {
                isFound = true;
            } else {
                isFound = false;
            }
        }
        return isFound;
    }


    private void initHoverState() {
        // Once a positive hoverTop is known, the child search is skipped and only a view that was
        // not yet created is picked up.
        if (hoverTop > 0) {
            if (hoverView == null && hoverNode != null) {
                hoverView = hoverNode.getView();
            }
            return;
        }

        if (node == null
                || node.children == null
                || node.children.size() == 0) {
            return;
        }

        LayoutNode hoverChild = findHoverChild();
        if (hoverChild != null) {
            hoverNode = hoverChild;
            Object hoverTopValue = hoverChild.getAttr("hover-top");
            if (hoverTopValue != null) {
                try {
                    // A failed parse is caught and leaves hoverTop at -1, so the lookup is retried
                    // on the next call.
                    hoverTop = DataUriDecoder.parseSize(node.getContext(), hoverTopValue.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (hoverChild.getComponent() != null) {
                hoverView = hoverChild.getView();
            }
        }
    }

    private void initScrollChild() {
        scrollChildNode = findScrollChild();
    }

    private LayoutNode findScrollChild() {
        if (node == null
                || node.children == null
                || node.children.size() == 0) {
            return null;
        }

        // The first child whose "scroll-child" attribute parses as true wins; later matches are
        // ignored.
        for (int i = 0; i < node.children.size(); i++) {
            LayoutNode child = node.children.get(i);
            if (child != null && child.getAttr("scroll-child") != null
                    && (Boolean.parseBoolean(child.getAttr("scroll-child").toString()))) {
                return child;
            }
        }
        return null;
    }

    private LayoutNode findHoverChild() {
        if (node == null
                || node.children == null
                || node.children.size() == 0) {
            return null;
        }

        for (int i = 0; i < node.children.size(); i++) {
            LayoutNode child = node.children.get(i);
            // Any non-null "hover-top" value marks the header, even one that later fails to parse.
            if (child != null && child.getAttr("hover-top") != null) {
                return child;
            }
        }

        return null;
    }

    /**
     * Hover state must be resolved before the children render; node.children is assumed non-null
     * here.
     */
    public void applyTabAttrs(TabContainerView view, TabParams params, Map newAttrs, boolean isInitAttr) {
        super.applyAttrForView(view, params, newAttrs, isInitAttr);
        initHoverState();
        List<LayoutNode> childNodes = node.children;
        for (int i = 0; i < childNodes.size(); i++) {
            LayoutNode childNode = childNodes.get(i);
            childNode.renderWith(view.getContext());
        }
    }

    @Override
    protected void addOrUpdateView(boolean isInsert, View childView, LayoutContext parentContext, LayoutNode childNode) {
        if (childView.getParent() != null) {
            // A view already inside the container's single child is in place and is left alone; a
            // view under any other parent is detached first, because a view can have only one
            // parent.
            if (childView.getParent() == ((TabContainerView) view).getSingleChild()) {
                return;
            } else {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
        }
        ((TabContainerView) view).addView(childView);
    }

    @Override
    public void applyAttrForView(View view, AttrParams attrParams, Map newAttrs, boolean isInitAttr) {
        applyTabAttrs((TabContainerView) view, (TabParams) attrParams, newAttrs, isInitAttr);
    }

    protected TabParams createTabParams() {
        return new TabParams();
    }

    public TabContainerView createTabContainerView(Context context) {
        TabContainerView tabContainerView = new TabContainerView(context);
        tabContainerView.setOnScrollChangeListener(this);
        return tabContainerView;
    }

    @Override
    protected AttrParams generateViewParams() {
        return createTabParams();
    }

    @Override
    public View onCreateView(Context context) {
        return createTabContainerView(context);
    }

    @Override
    protected void detach() {
        super.detach();
        // Undoes the registration made in onViewCreated, then detaches every child node.
        EventPlugin plugin = node.getEngine().findEventPlugin();
        if (plugin != null) {
            plugin.onPluginRemoved("onpageselected", this);
            plugin.onPluginRemoved("ontabselected", this);
        }
        if (node.children != null) {
            for (int i = 0; i < node.children.size(); i++) {
                LayoutNode childNode = node.children.get(i);
                childNode.detach();
            }
        }
    }

    @Override
    public boolean onHandleTNodeMessage(LayoutNode sender,
                                        LayoutNode target,
                                        String msgId,
                                        String sequence,
                                        Map info,
                                        PlaybackCallback callback) {
        if (msgId.equals("onpageselected") || msgId.equals("ontabselected")) {
            try {
                int currentTabPosition = -1;
                // "newIndex" is the selected tab; a missing value leaves -1, and the message is
                // ignored.
                if (info != null && info.get("newIndex") != null) {
                    currentTabPosition = Integer.parseInt(info.get("newIndex").toString());
                }
                if (currentTabPosition < 0) {
                    return false;
                }
                // The index picks the tab page among target's children. A bad index, a page
                // without a ListViewComponent, or a bad number throws and is caught below.
                View recyclerView = target.children.get(currentTabPosition).findNodeByClass(ListViewComponent.class).getView();
                if ((recyclerView instanceof RecyclerView)) { //重置
                    // A list scrolled away from its first item makes the view scroll back to the
                    // hover position, so the new tab shows from its start.
                    if (!isFirstItemAtTop((RecyclerView) recyclerView)) {
                        ((TabContainerView) getView()).setNeedToScrollToHoverPosition(true);
                    } else {
                        ((TabContainerView) getView()).setNeedToScrollToHoverPosition(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false on every path, including after handling.
        return false;
    }

    @Override
    public void onLayoutComplete() {
        super.onLayoutComplete();

        List<LayoutNode> childNodes = node.children;
        // Hover and scroll children are resolved on each layout pass, so attribute changes take
        // effect here.
        initHoverState();
        initScrollChild();
        for (int i = 0; i < childNodes.size(); i++) {
            LayoutNode childNode = childNodes.get(i);
            if (hoverNode != null && hoverNode == childNode) {
                //at least for hover-top header layout
                childNode.layout();
                // The header is laid out first so its measured height exists before the body size
                // is derived.
                int measureChildHeight = childNode.getMeasureResult().height;
                int measureParentHeight = node.getMeasureResult().height;
                if (hoverTop > 0 && measureParentHeight > 0 && measureChildHeight > 0) {
                    // For example, a parent of 1000, a header of 300 and a hoverTop of 100 give
                    // 1000 - 300 - 100 = 600 for the scroll child. A result of zero keeps the
                    // previous offset.
                    int realMeasureHeight = Math.max(measureParentHeight - measureChildHeight - hoverTop, 0);
                    if (realMeasureHeight > 0) {
                        scrollChildOffset = realMeasureHeight;
                    }
                }
            } else if (scrollChildNode != null && scrollChildNode == childNode) {
                //at least for scroll body layout
                //子view 的高度 = 父view高度 - hover子view高度 - hover topOffset（大于0时才更新）
                childNode.layoutHeight(scrollChildOffset);
            } else {
                // Children are visited in list order, so the body gets this pass's offset only if
                // it follows the header. Otherwise it uses the value from the previous pass, or
                // -1.
                childNode.layout();
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // Called on every scroll, so a header view created after layout is still picked up.
        initHoverState();
        if (getView() == null) {
            return;
        }
        if (hoverView != null && hoverTop >= 0) {
            int[] location = new int[2];
            hoverView.getLocationOnScreen(location);
            int[] container = new int[2];
            ((TabContainerView) getView()).getLocationOnScreen(container);

            // The header's top relative to the container is at or above hoverTop, meaning it has
            // reached its pinned position.
            if (location[1] - container[1] <= hoverTop) {
                ((TabContainerView) getView()).setNeedScroll(false);
                // Keeps the smallest scrollY at which the header pinned; a negative stored value
                // means none has been recorded yet.
                if (((TabContainerView) getView()).getHoverTopScrollY() < 0 || scrollY < ((TabContainerView) getView()).getHoverTopScrollY()) {
                    ((TabContainerView) getView()).setHoverTopScrollY(scrollY);
                }
            } else {
                ((TabContainerView) getView()).setNeedScroll(true);
            }

            if (lastScrollY < hoverTopOffset) {
                scrollY = Math.min(hoverTopOffset, scrollY);
                mScrollY = scrollY > Math.min(hoverTopOffset, scrollY) ? hoverTopOffset : Math.min(hoverTopOffset, scrollY);
            }

            lastScrollY = scrollY;

            //通知其他组件
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Other nodes receive the scroll offset as "totalY" through the "ontabcontainerscroll"
            // message.
            map.put("totalY", lastScrollY);
            sendMessage(getNode(), "ontabcontainerscroll", null, map, null);
        } else {
            ((TabContainerView) getView()).setNeedScroll(true);
        }
    }

    @Override
    public void scrollTo(int x, int y, boolean animate) {

    }

    @Override
    public void scrollBy(int x, int y, boolean animate) {

    }

    @Override
    public void scrollToPositionWithNumber(int nodeId, boolean animate, int position, int offset) {

    }

    @Override
    public void onViewCreated() {
        // Without an event plugin, no selection messages reach onHandleTNodeMessage; detach
        // removes the same two event names.
        EventPlugin plugin = node.getEngine().findEventPlugin();
        if (plugin != null) {
            plugin.onPluginAdded("onpageselected", this);
            plugin.onPluginAdded("ontabselected", this);
        }
    }
}
