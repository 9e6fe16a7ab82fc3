/*
 * Represents one node of a layout tree built from a parsed definition (PathResolver). The node
 * creates its Component lazily and links to its parent and an ordered list of children. A pass
 * runs layoutAt, which calls initLayout top-down, then component.calculateLayout, then
 * onLayoutComplete. renderWith then walks the subtree calling onRender and clears the dirty bits.
 * Dirty bits in flags travel upward through markLayoutDirtyUp and markMeasureDirty, stopping at
 * cell or header parents unless skipCell is set. Messages pass through engine plugins, this node's
 * component and one traversal direction picked by bit flags, with late plugins as the last stop.
 * Hit-testing, attribute lookup and tracking info are also resolved here.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.os.TraceCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.apm.view.Monitor;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationFactory;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationSetConfig;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationUtil;
import com.taobao.tao.flexbox.layoutmanager.component.BaseLayoutCell;
import com.taobao.tao.flexbox.layoutmanager.component.BrowserComponent;
import com.taobao.tao.flexbox.layoutmanager.component.BrowserHostComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.PlaceholderComponent;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextContainerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextSpanConstants;
import com.taobao.tao.flexbox.layoutmanager.component.RootNodeComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ScrollViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ViewportComponent;
import com.taobao.tao.flexbox.layoutmanager.filter.Signal;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.module.condition.LayoutCondition;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LayoutNode {

    /**
     * One counter shared by every node; it is advanced for each construction and for each node
     * moved by migrateSubtree, so node ids only grow.
     */
    private static AtomicInteger nodeCounter = new AtomicInteger(0);
    String nodeKey;
    Object tag;
    /**
     * Holds the onpageappear args that reach a "node" element before its component exists;
     * dispatchMessage stores them here.
     */
    Map pendingArgs;
    /**
     * Set through setNeedsSort and read once at the end of render, which runs sortChildren and
     * then resets it.
     */
    private boolean needsSort = false;
    boolean valid = true;
    // 2: layout dirty, 4: measure dirty, 8: render dirty
    private int flags = 6;
    /**
     * Assigned at construction and registered with the owning engine by the constructor through
     * putPage.
     */
    int nodeId = nodeCounter.incrementAndGet();
    List<LayoutCondition> moduleHandlers;
    List<Signal.Receiver> signalReceivers;
    List<NodeListener> nodeListeners;
    RenderManager.RenderParams nodeContext;
    PathResolver nodeData;
    /**
     * Per-node values keyed by small ints. checkCount uses slot 0 as an exposure counter,
     * sendPageAppear/sendPageDisappear write a boolean to slot 3, setSlot also reports slot 1 to
     * the tracker, and isAppearing reads slot 7.
     */
    SparseArray<Object> slots;
    LayoutNode parent;
    public List<LayoutNode> children;
    /**
     * Consulted only on a parent-less node whose msghandler attribute is set; dispatchMessage
     * binds it lazily.
     */
    MessageHandler msgHandler;
    /**
     * Values here override the raw definition attributes in getAttr, hasAttr and getAttrs.
     */
    HashMap<String, Object> extraAttrs;
    /**
     * Names and values set through setExtra since the last render or prepare; null until the first
     * recorded change.
     */
    private HashMap<String, Object> changedAttrs;
    /**
     * Set only for the duration of a renderWith call by layoutAll and render, so it is null
     * outside a render pass.
     */
    PageAnimation animationParams;
    /**
     * At most one callback per response type; takePendingResponse removes the entry when it
     * returns it.
     */
    private HashMap<String, PlaybackCallback> pendingResponses;
    Component component;
    Monitor tracker;
    /**
     * Built lazily by getTheme and rebuilt by onAttrChanged when a theme attribute changes.
     */
    private ThemeConfig themeConfig;

    /**
     * Callbacks run by notifyNodeListeners with the current component, which may still be null.
     */
    public interface NodeListener {
        void onComponentReady(Component component);
    }

    /**
     * Registers the node with the engine under its id first. It then points the definition's weak
     * back references at this node and engine, but only when they refer to something else, so a
     * reused definition always refers to the latest node. It does not add itself to
     * parent.children; callers must do that.
     */
    public LayoutNode(RenderManager.RenderParams nodeContext, PathResolver nodeData, LayoutNode parent) {
        nodeContext.owner.putPage(nodeId, this);
        this.nodeContext = nodeContext;
        this.nodeData = nodeData;
        this.parent = parent;
        if (nodeData.nodeRef == null || nodeData.nodeRef.get() != this) {
            nodeData.nodeRef = new WeakReference<>(this);
        }

        if (nodeData.engineRef == null || nodeData.engineRef.get() != nodeContext.owner) {
            nodeData.engineRef = new WeakReference<>(nodeContext.owner);
        }
        children = new LinkedList<>();
        extraAttrs = new HashMap<>();
    }

    /**
     * Maps a touched node to the node whose view is used. A "cells" node maps to its grandparent,
     * a "section" node to its parent, a node without a component to null, and any other node to
     * itself. Both parents must exist for the first two cases.
     */
    public static LayoutNode resolveRenderTarget(LayoutNode root) {
        if (root.getType().equals("cells")) {
            return root.getParent().getParent();
        } else if (root.getType().equals("section")) {
            return root.getParent();
        } else if (root.getComponent() == null) {
            return null; // view will be null
        }
        return root;
    }

    /**
     * Starts at the parent, so a node is never its own descendant here. It climbs until it reaches
     * the ancestor or runs past the root.
     */
    private boolean isDescendantOf(LayoutNode ancestor) {
        LayoutNode p = this;
        do {
            p = p.getParent();
        } while (p != ancestor && p != null);
        return p == ancestor;
    }

    /**
     * Any positive dimension is compared with the last measured size after truncating to int. For
     * example, a measured width of 320 laid out at 360.5 compares 360 with 320 and marks the whole
     * chain dirty. NaN fails the "> 0" test, so calls with NaN on both sides skip this check.
     */
    private void layoutWithSize(float width, float height) {
        if ((width > 0 || height > 0) && getMeasureResult() != null) {
            if (getMeasureResult().width != (int)width || getMeasureResult().height != (int)height) {
                // size changed, should measure all
                markDirty();
            }
        }

        // Runs even on clean trees, so missing components are created and every component's
        // onLayout is called before any measurement.
        initLayout(width, height);

        if (component != null && needsLayout()) {
            TraceCompat.beginSection("layout");
            component.calculateLayout(width, height);
            TraceCompat.endSection();
        }

        // Still true after calculateLayout, because the layout bit is only cleared inside
        // onLayoutComplete.
        if (needsLayout()) {
            onLayoutComplete();
        }
    }

    /**
     * The only non-null result is a child hosting a BrowserHostComponent with a trackTarget
     * attribute. Other children that contain the point are only searched recursively. Each later
     * hit overwrites touchedChild, including with null when its subtree has no such host.
     */
    private static LayoutNode findTouchedChild(LayoutNode root, int x, int y, boolean includeAppearingCells) {
        // Rich-text span nodes end the search without a result.
        if (root.getComponent() instanceof RichTextSpanConstants) {
            return null;
        }
        LayoutNode touchedChild = null;
        for (int i = 0; i < root.children.size(); ++i) {
            LayoutNode child = root.children.get(i);
            if (isActiveTab(root, child) && containsPoint(child, x, y)) {
                if (child.getComponent() instanceof BrowserHostComponent &&
                        child.getAttr("trackTarget") != null) {
                    // 处理 H5 管道容器
                    boolean touched = !includeAppearingCells;
                    // When no inner browser component covers the point, the host counts as touched
                    // only when includeAppearingCells is false. When one does, acceptsTouch or
                    // ignoresTouch decides instead.
                    BrowserComponent component = child.getComponentByClass(BrowserComponent.class);
                    if (component != null && containsPoint(component.getNode(), x, y)) {
                        if (includeAppearingCells) {
                            touched = component.acceptsTouch();
                        } else {
                            touched = !component.ignoresTouch();
                        }
                    }
                    if (touched) {
                        return child;
                    }
                } else {
                    touchedChild = findTouchedChild(child, x, y, includeAppearingCells);
                }
            }
        }
        return touchedChild;
    }

    /**
     * For a tab bar controller only the child at the ViewPager's current index counts. This
     * requires the view to be a ViewPager and the index to be within children.
     */
    private static boolean isActiveTab(LayoutNode parent, LayoutNode child) {
        if (parent.getComponent() instanceof TabBarControllerComponent) {
            int index = ((ViewPager)parent.getView()).getCurrentItem();
            return parent.children.get(index) == child;
        }
        return true;
    }

    /**
     * Offers the message to the engine's late plugins in order, stopping at the first that handles
     * it. It returns true for that only when bit 0x80 is clear; with 0x80 set it stops but still
     * reports false.
     */
    private boolean dispatchToHandlers(LayoutNode source, String name, String type, Map data, PlaybackCallback callback,
                                       int flags) {
        List<MessageHandler> latePlugins = nodeContext.owner.latePlugins;
        if (latePlugins != null) {
            for (MessageHandler handler : nodeContext.owner.latePlugins) {
                if (handler.onHandleTNodeMessage(source, this, name, type, data, callback)) {
                    if ((flags & 0x80) == 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Accepts an Integer or a numeric String, so "3" gives 3. A missing map or key gives -1, which
     * checkCount treats as no limit. Other types fail the cast and non-numeric strings fail to
     * parse.
     */
    private int parseMaxNum(Map data) {
        if (data != null) {
            Object maxNum = data.get("maxNum");
            if (maxNum != null) {
                return (maxNum instanceof Integer) ? (Integer)maxNum : Integer.parseInt((String)maxNum);
            }
        }
        return -1;
    }

    /**
     * Reads the theme attributes through getAttr, so extras win over raw attributes. The theme
     * name defaults to null and theme-enabled defaults to true.
     */
    private void loadTheme() {
        String themeName = LayoutUtils.getString(getAttr("theme-name"), null);
        boolean themeEnabled = LayoutUtils.getBoolean(getAttr("theme-enabled"), true);
        themeConfig = new ThemeConfig(themeName, themeEnabled);
    }

    /**
     * Only an Appearable stored in slot 7 can say no; with nothing stored the node is treated as
     * appearing.
     */
    private boolean isAppearing() {
        Object appearing = getSlot(7);
        if (appearing instanceof Appearable) {
            return ((Appearable) appearing).isAppear();
        }
        return true;
    }

    /**
     * Used as the stopping boundary when dirty bits travel upward.
     */
    private boolean isCellOrHeader() {
        return getType().equals("cell") || getType().equals("header") ||
                getComponent() instanceof TNodeMarker;
    }

    /**
     * Reduces the set to its topmost nodes so each subtree is laid out and rendered once. For
     * example, {A, B under A, C} becomes [A, C]. Each root is laid out with NaN sizes, then
     * rendered with a PageAnimation built from the map, which is cleared afterwards.
     */
    public static void layoutAll(Set<LayoutNode> nodes, Map pageAnimation) {
        List<LayoutNode> roots = sortByAncestry(nodes);
        if (roots != null) {
            for (LayoutNode node : roots) {
                node.layout();
                node.animationParams = (pageAnimation != null) ? new PageAnimation(pageAnimation) : null;
                node.renderWith(node.getContext());
                node.animationParams = null;
            }
        }
    }

    /**
     * Has two cases. Inside a host view, the host view's screen location is offset by the host's
     * measured x, y, width and height; a parent view at (0,200) with a host at x=10, y=20, 100x50
     * gives Rect(10,220,110,270). When the parent is a cell or TNodeMarker, the component's own
     * view location is offset by its measured box. All other cases, and views not attached on API
     * 19+, give null.
     */
    public static Rect getScreenRect(Component comp) {
        Component.HostView hostView = comp.getHostViewComponent();
        if (hostView != null) {
            View parentView = hostView.component.getView();
            LayoutContext hostViewContext = hostView.measureResult;
            if (Build.VERSION.SDK_INT >= 19 && !parentView.isAttachedToWindow()) {
                return null;
            }
            int[] parentLoc = new int[2];
            parentView.getLocationOnScreen(parentLoc);
            return new Rect(parentLoc[0] + hostViewContext.x,
                            parentLoc[1] + hostViewContext.y,
                            parentLoc[0] + hostViewContext.x + hostViewContext.width,
                            parentLoc[1] + hostViewContext.y + hostViewContext.height);
        }

        LayoutNode node = comp.getNode().getParent();
        if (node != null && (node.getType().equals("cell") ||
                comp.getNode().getParent().getComponent() instanceof TNodeMarker)) {
            View compView = comp.getView();
            if (compView != null) {
                if (Build.VERSION.SDK_INT >= 19 && !compView.isAttachedToWindow()) {
                    return null;
                }
                LayoutContext context = comp.getNode().getMeasureResult();
                int[] parentLoc = new int[2];

                compView.getLocationOnScreen(parentLoc);
                return new Rect(parentLoc[0] + context.x,
                                parentLoc[1] + context.y,
                                parentLoc[0] + context.x + context.width,
                                parentLoc[1] + context.y + context.height);
            }
            return null;
        }
        return null;
    }

    /**
     * Rich-text spans are returned as is, and a RootNodeComponent node is searched through its
     * inner root instead. Otherwise each child containing the point replaces the result with its
     * deepest match, so the last hit wins. A node with no children returns itself.
     */
    public static LayoutNode findDeepestNodeAt(LayoutNode root, int x, int y) {
        if (root.getComponent() instanceof RichTextSpanConstants) {
            return root;
        } else if (root.getComponent() instanceof RootNodeComponent) {
            root = ((RootNodeComponent) root.getComponent()).getRootNode();
            return findDeepestNodeAt(root, x, y);
        }
        LayoutNode next = root;
        for (int i = 0; i < root.children.size(); ++i) {
            LayoutNode child = root.children.get(i);
            if (isActiveTab(root, child) && containsPoint(child, x, y)) {
                next = findDeepestNodeAt(child, x, y);
            } else if ((next == null || next == root) && i == root.children.size() - 1) {
                return root;
            }
        }
        return next;
    }

    /**
     * Calls the component's onRender before the children. Scrollable and TNodeExtension components
     * are skipped here because they handle their own children. Each child sees this node's
     * animationParams only during its own render. It then clears changed attributes and the
     * measure and render bits, sorts if asked, and calls onRenderCompleted once the whole subtree
     * is done.
     */
    private void render(Context context) {
        if (component != null) {
            component.onRender(context);
        }

        if (children != null && !(component instanceof Scrollable) && !(component instanceof TNodeExtension)) {
            for (int i = 0; i < children.size(); ++i) {
                LayoutNode child = children.get(i);
                child.animationParams = animationParams;
                child.renderWith(context);
                child.animationParams = null;
            }
        }
        clearChangedAttrs();
        // Only the measure and render bits are cleared here; the layout bit belongs to
        // onLayoutComplete.
        flags &= ~4;
        flags &= ~8;

        if (component != null && needsSort) {
            TraceCompat.beginSection("sortComponent");
            sortChildren();
            TraceCompat.endSection();
        }

        // Call after rendering all (children as well) is done
        if (component != null) {
            component.onRenderCompleted();
        }
        needsSort = false;
    }

    /**
     * Viewport and placeholder components accept every point. A cell with no component uses its
     * first child's component, which covers the case where the cell was converted. Nodes with no
     * component or no screen rect contain nothing.
     */
    private static boolean containsPoint(LayoutNode comp, int x, int y) {
        Component component = comp.getComponent();
        if (component instanceof ViewportComponent || component instanceof PlaceholderComponent) {
            return true;
        }

        if (component == null && comp.getType().equals("cell") && !comp.children.isEmpty()) {
            // This cell is converted to TNode
            component = comp.children.get(0).getComponent();
        }
        if (component != null) {
            Rect screenRect = getScreenRect(component);
            if (screenRect != null) {
                return screenRect.contains(x, y);
            }
        }
        return false;
    }

    /**
     * Searches this node and its descendants first, then the whole tree from its root. A null root
     * or an empty id returns root unchanged, and an id found nowhere returns null.
     */
    public static LayoutNode findTargetNode(LayoutNode root, String id) {
        if (root != null && !TextUtils.isEmpty(id)) {
            LayoutNode targetNode = root.findById(id, false);
            if (targetNode == null) {
                // Search from the root
                targetNode = root.getRoot().findById(id, false);
            }
            return targetNode;
        }
        return root;
    }

    /**
     * Keeps only nodes with no ancestor in the set. Each node is dropped if it lies under a kept
     * node; otherwise any kept nodes under it are removed and it is added. The result follows the
     * set's iteration order and is never null.
     */
    private static List<LayoutNode> sortByAncestry(Set<LayoutNode> set) {
        List<LayoutNode> sorted = new ArrayList<>();
        if (set != null && !set.isEmpty()) {
            for (LayoutNode node : set) {
                boolean covered = false;
                for (int i = 0; i < sorted.size(); ++i) {
                    LayoutNode other = sorted.get(i);
                    if (node.isDescendantOf(other)) {
                        covered = true;
                        break;
                    } else if (other.isDescendantOf(node)) {
                        // The decrement keeps the index on the element that shifted into the
                        // removed slot.
                        sorted.remove(i--);
                    }
                }
                if (!covered) {
                    sorted.add(node);
                }
            }
        }
        return sorted;
    }

    /**
     * A theme attribute rebuilds the theme and marks the whole subtree render-dirty. Any other
     * name is left to the component, and is ignored while no component exists.
     */
    private void onAttrChanged(String name, Object value) {
        if (name.equals("theme-name") || name.equals("theme-enabled")) {
            loadTheme();
            refreshTheme();
        } else if (component != null) {
            component.updateNeedLayoutOrRender(name);
        }
    }

    public int indexOfChild(LayoutNode child) {
        return children.indexOf(child);
    }

    /**
     * Counts the node itself and walks depth-first, including children under Scrollable
     * components.
     */
    public boolean hasDescendant(LayoutNode node) {
        if (this == node) {
            return true;
        } else if (children != null) {
            for (LayoutNode child : children) {
                if (child.hasDescendant(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects every match before taking the first, so the result is the first match in the chosen
     * traversal order, for example pre-order with flag 0x2.
     */
    public LayoutNode findFirstByType(String type, int controlFlags) {
        List<LayoutNode> out = new ArrayList<>();
        collectByTypeOrId(type, controlFlags, out, false);
        return out.isEmpty() ? null : out.get(0);
    }

    /**
     * Creates the component from the definition name once and calls onCreate on it. If the factory
     * yields null, the node and its whole subtree are skipped. Children are initialized with NaN
     * sizes unless the component is Scrollable or a TNodeExtension, and onLayoutTreeBuilt runs
     * only after them.
     */
    public void initLayout(float width, float height) {
        TraceCompat.beginSection("init Layout");
        if (component == null) {
            component = ComponentFactory.createComponent(nodeData.name);
            if (component != null) {
                component.onCreate(this);
            }
        }
        if (component == null) {
            TraceCompat.endSection();
            return;
        }

        component.onLayout();

        if (children != null && !(component instanceof Scrollable) && !(component instanceof TNodeExtension)) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).initLayout(Float.NaN, Float.NaN);
            }
        }
        component.onLayoutTreeBuilt();
        TraceCompat.endSection();
    }

    /**
     * Searches this node and its descendants and casts the component without a check, so a
     * mismatched T fails at the caller.
     */
    public <T extends Component> T getComponentByClass(Class clazz) {
        LayoutNode node = findNodeByClass(clazz);
        return node != null ? (T) node.getComponent() : null;
    }

    public LayoutNode findNodeByClass(Class clazz) {
        return findNodeIn(clazz, null, false);
    }

    public void layoutAt(float width, float height) {
        layoutWithSize(width, height);
    }

    /**
     * The child shares this node's RenderParams object and engine but is not added to children.
     */
    public LayoutNode createChild(PathResolver childData) {
        return new LayoutNode(nodeContext, childData, this);
    }

    /**
     * Leaves tracker null when APM is disabled, which setSlot checks before reporting.
     */
    public void setTracker(Monitor monitor) {
        if (FeatureFlags.isApmEnabled()) {
            tracker = monitor;
        }
    }

    /**
     * buildTrackInfo always returns a fresh object, so the track id is the render URL, which may
     * be null.
     */
    public void reportEvent(EngineHost.DispatchEvent event, String metrics, long stamp, Object data, Object userData,
                            boolean async) {
        String trackId = buildTrackInfo() != null ? buildTrackInfo().trackId : "";
        nodeContext.owner.enqueueRender(event, metrics, stamp, this, trackId, data, userData, async);
    }

    /**
     * Duplicates, judged by equals, are ignored, and listeners stay registered after notification.
     */
    public void addNodeListener(NodeListener listener) {
        if (nodeListeners == null) {
            nodeListeners = new ArrayList<>();
        }
        if (!nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
        }
    }

    /**
     * Works like collectByTypeOrId, but with a filter. Only one direction is followed, with
     * priority children (0x2), then siblings (0x10), then parent (0x1); so 0x12 walks children
     * only. shouldStop prunes the walk below a node that was itself tested.
     */
    public void collectNodes(NodeFilter filter, List<LayoutNode> out, int flags) {
        if ((flags & 0x40) == 0) {
            if (filter.matches(this)) {
                out.add(this);
            }
            if (filter.shouldStop(this)) {
                return;
            }
        } else {
            // The start node is neither tested nor allowed to stop the walk, and clearing the bit
            // lets every later node be tested.
            flags &= ~0x40;
        }

        if ((flags & 0x2) != 0) {
            if (getComponent() instanceof RootNodeComponent) {
                ((RootNodeComponent) getComponent()).collectNodes(filter, out, flags);
            } else if (children != null) {
                for (LayoutNode child : children) {
                    child.collectNodes(filter, out, flags);
                }
            }
        } else if ((flags & 0x10) != 0) {
            int newFlags = flags & ~0x10;
            if (parent != null) {
                for (LayoutNode sibling : parent.children) {
                    if (sibling != this) {
                        sibling.collectNodes(filter, out, newFlags);
                    }
                }
            }
        } else if ((flags & 0x1) != 0) {
            if (parent != null) {
                parent.collectNodes(filter, out, flags);
            }
        }
    }

    /**
     * Duplicates, judged by equals, are ignored.
     */
    public void addModuleHandler(LayoutCondition handler) {
        if (moduleHandlers == null) {
            moduleHandlers = new ArrayList<>();
        }
        if (!moduleHandlers.contains(handler)) {
            moduleHandlers.add(handler);
        }
    }

    /**
     * Id matching compares the target with the "id" attribute, and type matching compares it with
     * getType. Siblings receive flags without 0x10, so they test themselves and may descend but do
     * not spread to their own siblings. Upward traversal keeps the flags, so every ancestor up to
     * the root is tested.
     */
    public void collectByTypeOrId(Object target, int flags, List<LayoutNode> out, boolean isId) {
        // flags: 1 => parent, 2 => children, 0x10 => siblings
        if ((flags & 0x40) == 0) {
            if (isId ? target.equals(getAttr("id")) : target.equals(getType())) {
                out.add(this);
            }
        } else {
            // 0x40 => ignore start node
            flags = flags & ~0x40;
        }
        if ((flags & 0x2) != 0) {
            if (getComponent() instanceof RootNodeComponent) {
                ((RootNodeComponent)getComponent()).collectByTypeOrId(target, flags, out, isId);
            } else if (children != null) {
                for (LayoutNode child : children) {
                    child.collectByTypeOrId(target, flags, out, isId);
                }
            }
        } else if ((flags & 0x10) != 0) {
            int newFlags = flags & ~0x10;
            if (parent != null) {
                for (LayoutNode sibling : parent.children) {
                    if (sibling != this) {
                        sibling.collectByTypeOrId(target, newFlags, out, isId);
                    }
                }
            }
        } else if ((flags & 0x1) != 0) {
            if (parent != null) {
                parent.collectByTypeOrId(target, flags, out, isId);
            }
        }
    }

    /**
     * A later response for the same type replaces the earlier one.
     */
    public void setPendingResponse(String responseType, PlaybackCallback response) {
        if (pendingResponses == null) {
            pendingResponses = new HashMap<>();
        }
        pendingResponses.put(responseType, response);
    }

    /**
     * Without the duplicate-appear feature flag the message is always sent. With it, a node whose
     * slot 3 is already true is skipped. When checkAppearing is set, the node must also pass
     * isAppearing: an empty slot 3 with an Appearable in slot 7 returning false sends nothing and
     * returns false.
     */
    public boolean sendPageAppear(Map appearData, boolean useQueue, boolean checkAppearing) {
        boolean result = true;
        if (FeatureFlags.isFixDuplicateAppearEnabled()) {
            boolean isDisappeared = !LayoutUtils.getBoolean(getSlot(3), false);
            if (checkAppearing && isDisappeared) {
                result = (result & isDisappeared) & isAppearing();
            } else {
                result = isDisappeared;
            }
        }
        if (result) {
            try {
                if (useQueue) {
                    getEngine().postMessage(34, this, "onpageappear",
                            null, appearData, null);
                } else {
                    getEngine().sendMessage(34, this, "onpageappear",
                            null, appearData, null);
                }
            } catch (Exception e) {
                Logger.error("sendPageAppear:" + e.getMessage());
            }
            // Marked as appeared even when sending threw, so a failed send is not retried by the
            // next call.
            setSlot(3, true);
            return true;
        }
        return false;
    }

    /**
     * Offers the message in a fixed order: engine plugins, this node's component unless 0x40 is
     * set, one traversal direction (children 0x2, siblings 0x10 or parent 0x1), a root msghandler,
     * then late plugins. Plugins run again at every node visited. Recursive calls pass fromXEvent
     * as false, so EventTracker plugins only see the first call.
     */
    public boolean dispatchMessage(boolean fromXEvent, int flags, LayoutNode source, String type,
                                   String tips, Map args, PlaybackCallback responseHandler) {
        if (nodeContext.owner.plugins != null) {
            // Requires flags to equal exactly 0x100; the event plugin found by the engine is cast
            // to EventTracker and handles the message alone.
            if (flags == 0x100) {
                // This is a request of event logging
                EventTracker eventTracker = (EventTracker) nodeContext.owner.findEventPlugin();
                eventTracker.onHandleTNodeMessage(source, this, type, tips, args, responseHandler);
                return true;
            }

            for (MessageHandler plugin : nodeContext.owner.plugins) {
                if (((flags & 0x4) != 0 && (plugin instanceof EngineMessageHandler)) ||
                        ((plugin instanceof EventTracker) && !fromXEvent)) {
                    continue;
                }
                if (plugin.onHandleTNodeMessage(source, this, type, tips, args, responseHandler)) {
                    return true;
                }
            }
        }

        // With the message-order flag, late plugins run before the component at each node and
        // their result is what this call returns at the end. Without it, they run after a
        // successful handling when 0x20 is set, or as the fallback at the end.
        boolean ignoreStart = (flags & 0x40) != 0;
        boolean messageOrderFixEnabled = FeatureFlags.isMessageOrderFixEnabled();
        boolean hasHandled = false;
        if (!ignoreStart) {
            if (messageOrderFixEnabled) {
                hasHandled = dispatchToHandlers(source, type, tips, args, responseHandler, flags);
            }
            if (component != null && component instanceof MessageHandler) {
                if (((MessageHandler) component).onHandleTNodeMessage(source, this, type, tips, args, responseHandler)) {
                    if ((flags & 0x20) != 0  && !messageOrderFixEnabled) {
                        dispatchToHandlers(source, type, tips, args, responseHandler, flags);
                    }
                    // let page lifecycle messages reach further handlers
                    if ((component instanceof BrowserComponent && "onpageappear".equals(type)) ||
                            "onpagedisappear".equals(type)) {
                        return false;
                    }
                    return true;
                }
            } else if (component == null && args != null && getType().equals("node") &&
                    type.equals("onpageappear")) {
                // A "node" element that has no component yet keeps the appear args so they can be
                // read later through getPendingArgs.
                pendingArgs = args;
            }
        } else {
            flags &= (~0x40);
        }

        if ((flags & 0x2) != 0) {
            // With 0x8 set, a scroll view stops the message from reaching its children.
            if ((component instanceof ScrollViewComponent) &&
                    (flags & 0x8) != 0) {
                return false;
            }
            if (children != null) {
                for (LayoutNode child : children) {
                    if (child.dispatchMessage(false, flags, source, type, tips, args, responseHandler)) {
                        if ((flags & 0x20) != 0  && !messageOrderFixEnabled) {
                            dispatchToHandlers(source, type, tips, args, responseHandler, flags);
                        }
                        return true;
                    }
                }
            }
        } else if ((flags & 0x10) != 0) {
            int newFlags = flags & ~0x10;
            if (parent != null) {
                for (LayoutNode sibling : parent.children) {
                    // Siblings get the flags without 0x10 so they do not spread the message to
                    // their own siblings.
                    if (sibling != this)
                        if (sibling.dispatchMessage(false, newFlags, source, type, tips, args, responseHandler)) {
                        if ((flags & 0x20) != 0  && !messageOrderFixEnabled) {
                            dispatchToHandlers(source, type, tips, args, responseHandler, flags);
                        }
                        return true;
                    }
                }
            }
        } else if ((flags & 0x1) != 0) {
            // Upward dispatch keeps the flags, so each ancestor keeps bubbling until one handles
            // the message.
            if (parent != null && parent.dispatchMessage(false, flags, source, type, tips, args, responseHandler)) {
                if ((flags & 0x20) != 0  && !messageOrderFixEnabled) {
                    dispatchToHandlers(source, type, tips, args, responseHandler, flags);
                }
                return true;
            }
        }

        // Only a parent-less node consults msghandler. Binding is tried while msgHandler is still
        // null, and the handler's return value does not change the result.
        if (parent == null && getAttr("msghandler") != null) {
            if (msgHandler == null) {
                String[] pair = LayoutUtils.splitPair((String)getAttr("msghandler"));
                LayoutUtils.bindMessageHandler(pair[0], pair[1], new HandlerBinder(this));
            }
            if (msgHandler != null) {
                msgHandler.onHandleTNodeMessage(source, this, type, tips, args, responseHandler);
            }
        }

        return messageOrderFixEnabled ?
                hasHandled : dispatchToHandlers(source, type, tips, args, responseHandler, flags);
    }

    public void layoutWithHeight(float height) {
        layoutAt(Float.NaN, height);
    }

    /**
     * Needs a component, because it reads the measure result. A width change marks layout dirty
     * across cell and header boundaries, while a height-only change stops at the first cell or
     * header parent. It then updates the shared size, lays out at the new size and renders.
     */
    public void setSize(int width, int height) {
        if (getMeasureResult().width != width ||
                getMeasureResult().height != height) {
            markLayoutDirty(getMeasureResult().width != width);
            getNodeContext().setSize(width, height);
            layoutAt(width, height);
            renderWith(getContext());
        }
    }

    /**
     * Each value is cast to String, so a non-string value at any priority fails here.
     */
    public String resolvePageName(Map args) {
        String pageName = null;
        if (args != null) {
            // priority 1: page name from args
            pageName = (String)args.get("page");
        }
        if (pageName == null && nodeData.options != null) {
            // priority 2: Page name specified in options
            pageName = (String)nodeData.options.get("pageName");
        }
        if (pageName == null) {
            // priority 3: Resolve page name based on query
            Object query = getOption("query");
            if (query instanceof Map) {
                pageName = (String) ((Map) query).get("utPageName");
            }
        }
        return pageName;
    }

    /**
     * With global false the search covers this node and its descendants. With true it covers this
     * node and its ancestors only, returning the first match in that order.
     */
    public LayoutNode findById(String id, boolean global) {
        List<LayoutNode> nodes = new ArrayList<>();
        collectByTypeOrId(id, global ? 1 : 2, nodes, true);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public boolean isNeedsSort() {
        return needsSort;
    }

    public RenderManager.RenderParams getNodeContext() {
        return nodeContext;
    }

    public PathResolver getNodeData() {
        return nodeData;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public String getNodeName() {
        return (String) nodeData.props.get("name");
    }

    public Map getPendingArgs() {
        return pendingArgs;
    }

    /**
     * Sets the layout and measure bits and spreads them upward, stopping at the first cell or
     * header parent.
     */
    public void markDirty() {
        markLayoutDirty(false);
    }

    /**
     * Also true when only the render bit is set, so a render-dirty node reruns calculateLayout in
     * layoutWithSize.
     */
    public boolean needsLayout() {
        return (flags & 2) != 0 || (flags & 8) != 0;
    }

    /**
     * Starts from the parent, so this node's own component is never checked; returns null at the
     * root.
     */
    public LayoutNode findListViewAncestor() {
        LayoutNode p = parent;
        while (p != null && !(p.getComponent() instanceof ListViewComponent)) {
            p = p.parent;
        }
        return p;
    }

    public String getCellName() {
        return nodeData.getCellName();
    }

    public void sortChildren() {
        if (component != null) {
            component.sortChildren();
        }
    }

    /**
     * Builds a new object on every call; the page name and URL are cast from the engine options
     * and are null when missing.
     */
    public PageTrackInfo buildTrackInfo() {
        PageTrackInfo trackInfo = new PageTrackInfo();
        trackInfo.trackId = nodeContext.renderUrl;
        trackInfo.pageName = (String) getOption("pageName");
        trackInfo.pageUrl = (String) getOption("url");
        trackInfo.source = nodeContext.source;
        return trackInfo;
    }

    /**
     * Returns "" when the "." or "ac" entries are missing or not maps, and null when only the
     * final name key is absent.
     */
    public String getAcName() {
        try {
            return (String) ((Map) ((Map) nodeData.definitions.get(".")).get("ac")).get("name");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A view-params component other than a rich-text container reports its own count. An empty
     * BaseLayoutCell counts as one, and any other node sums its children. For example, a cell
     * holding two empty cells gives 0 + 1 + 1 = 2.
     */
    public int countLeaves() {
        if (component instanceof ViewParamsComponent && !(component instanceof RichTextContainerComponent)) {
            return component.getViewParams().countLeaves();
        }
        int total = 0;
        if (component instanceof BaseLayoutCell && children.isEmpty()) {
            // An empty cell counts as one leaf
            ++total;
        }
        for (LayoutNode child : children) {
            total += child.countLeaves();
        }
        return total;
    }

    /**
     * Creates the component just as initLayout does, but without onLayout, then parses the merged
     * attributes into view params. Returns null when no component can be made.
     */
    public String getViewParamsText() {
        HashMap attrs = getAttrs();
        if (component == null) {
            component = ComponentFactory.createComponent(nodeData.name);
            if (component != null) {
                component.onCreate(this);
            }
        }
        String content = null;
        if (component != null) {
            component.parseViewParams(attrs);
            content = component.getViewParams().getText();
            if (component instanceof BaseLayoutCell && content == null && children.isEmpty()) {
                // Default content for an empty cell without text
                content = " ";
            }
        }
        return content;
    }

    /**
     * Each listener receives the current component, which is null if none has been created.
     */
    public void notifyNodeListeners() {
        if (nodeListeners != null) {
            for (NodeListener listener : nodeListeners) {
                listener.onComponentReady(component);
            }
        }
    }

    /**
     * The first call builds the config from the current attributes; later calls reuse it until a
     * theme attribute changes.
     */
    public ThemeConfig getTheme() {
        if (themeConfig == null) {
            loadTheme();
        }
        return themeConfig;
    }

    public String getDslMd5() {
        return RenderManager.getDslMd5(nodeData.definitions);
    }

    public String getDslTime() {
        return RenderManager.getDslTime(nodeData.definitions);
    }

    public boolean needsRender() {
        return (flags & 8) != 0;
    }

    public boolean needsMeasure() {
        return (flags & 4) != 0;
    }

    /**
     * Marks render-dirty on every node of the subtree, including children of Scrollable components
     * that render itself skips.
     */
    public void refreshTheme() {
        markRenderDirty();
        if (children != null) {
            for (LayoutNode child : children) {
                child.refreshTheme();
            }
        }
    }

    /**
     * Marks only this node; nothing is sent to the parent.
     */
    public void markRenderDirty() {
        flags |= 8;
    }

    /**
     * Returns the live map, or null before the first recorded change.
     */
    public HashMap<String, Object> getChangedAttrs() {
        return changedAttrs;
    }

    public void clearChangedAttrs() {
        if (changedAttrs != null) {
            changedAttrs.clear();
        }
    }

    public boolean hasView() {
        return getView() != null;
    }

    public Map getExtras() {
        return extraAttrs;
    }

    public Map getTrackMap() {
        return nodeData.trackMap;
    }

    public Map getNodeExtras() {
        return nodeData.nodeExtras;
    }

    public Object getAnimationValue() {
        return nodeData.animationValue;
    }

    public int getNodeId() {
        return nodeId;
    }

    public List<LayoutNode> getChildren() {
        return children;
    }

    public Component getComponent() {
        return component;
    }

    public LayoutNode getParent() {
        return parent;
    }

    /**
     * Climbs until the parent is a TabBarController, cell or header, or until the root. It returns
     * the child directly under that boundary, or the root, and never null.
     */
    public LayoutNode findCellOrTabChild() {
        LayoutNode node = this;
        while (node.getParent() != null && !node.getParent().getType().equals("TabBarController") &&
                !node.getParent().getType().equals("cell") && !node.getParent().getType().equals("header")) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * Like findCellOrTabChild, but only cell and header parents stop the climb, so tab bars are
     * passed through.
     */
    public LayoutNode findTopNodeInCell() {
        LayoutNode node = this;
        while (true) {
            LayoutNode parent = node.getParent();
            if (parent == null || parent.getType().equals("cell") || parent.getType().equals("header")) {
                return node;
            }
            node = parent;
        }
    }

    /**
     * True only when the climb stopped at a cell or header, not at a tab bar or the root.
     */
    public boolean isInCell() {
        LayoutNode node = findCellOrTabChild();
        return node != null && node.getParent() != null &&
                (node.getParent().getType().equals("cell") ||
                 node.getParent().getType().equals("header"));
    }

    public LayoutNode getRoot() {
        LayoutNode root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    /**
     * Returns the direct child of the nearest TabBarController above, which may be this node, and
     * not the controller itself; returns null when there is none.
     */
    public LayoutNode findTabBarAncestor() {
        LayoutNode node = this;
        boolean found = false;
        while (node.parent != null) {
            if (node.parent.getType().equals("TabBarController")) {
                found = true;
                break;
            }
            node = node.parent;
        }
        return found ? node : null;
    }

    /**
     * Checks through getAttr, so extras count and keys holding null count as absent.
     */
    public boolean hasNoClickEvents() {
        return allAbsent("onclick", "onlongpress", "link");
    }

    /**
     * Needs a component. It fades the view's alpha from its current value to 0 over 300 ms and
     * detaches when the fade ends; without a view it detaches at once.
     */
    public void animateOut() {
        if (component.getView() != null) {
            Animator animator = AnimationUtil.createAlphaAnimator(this, component.getView().getAlpha(), 0);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    detach();
                }
            });
            animator.start();
        } else {
            detach();
        }
    }

    /**
     * Detaches only this node's component, unlike detach, which also covers children and signal
     * receivers.
     */
    public void detachComponent() {
        if (component != null && component.isAttached()) {
            component.detach();
        }
    }

    /**
     * A string is parsed into a JSON object. If parsing fails the raw string is returned, and
     * non-string values are returned unchanged.
     */
    public Object getTrackInfo() {
        Object trackinfo = getAttr("trackinfo");
        if (trackinfo != null && trackinfo instanceof String) {
            try {
                trackinfo = JSON.parseObject((String) trackinfo);
            } catch (JSONException e) {
                Logger.error("setupTrackInfo:" + e.getMessage());
            }
        }
        return trackinfo;
    }

    /**
     * Any non-JSONObject value is parsed from its toString. When parsing fails the value stays
     * unparsed and null is returned; otherwise the factory builds the set for this node's id.
     */
    public AnimationSetConfig getCreateAnimation() {
        Object createAnim = getAttr("oncreateanimation");
        if (createAnim != null && !(createAnim instanceof JSONObject)) {
            try {
                createAnim = JSONObject.parseObject(createAnim.toString());
            } catch (Exception e) {
                Logger.error("getCreateAnimation:" + e.getMessage());
            }
        }
        return createAnim instanceof JSONObject ? AnimationFactory.create(getEngine(), nodeId, (JSONObject) createAnim) : null;
    }

    /**
     * A node matches when its component's class is clazz or a subclass and the filter, if any,
     * accepts it. shouldStop ends the search at that node. Otherwise a RootNodeComponent delegates
     * to its inner tree, and its own children are not searched. parentOnly climbs through
     * ancestors, and the default case searches children in pre-order.
     */
    public LayoutNode findNodeIn(Class clazz, NodeFilter filter, boolean parentOnly) {
        if (component != null && (component.getClass() == clazz || clazz.isAssignableFrom(component.getClass())) &&
                (filter == null || filter.matches(this))) {
            return this;
        }

        if (filter != null && filter.shouldStop(this)) {
            return null;
        }

        if (component instanceof RootNodeComponent && !parentOnly) {
            LayoutNode found = ((RootNodeComponent) component).findNodeIn(clazz, filter, false);
            if (found != null) {
                return found;
            }
        } else if (parentOnly) {
            if (parent != null) {
                LayoutNode found = parent.findNodeIn(clazz, filter, true);
                if (found != null) {
                    return found;
                }
            }
        } else if (children != null) {
            for (LayoutNode child : children) {
                LayoutNode found = child.findNodeIn(clazz, filter, false);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Returns the touched browser host mapped through resolveRenderTarget, or null.
     */
    public LayoutNode findNodeAt(int x, int y, boolean includeAppearingCells) {
        LayoutNode touchedChild = findTouchedChild(this, x, y, includeAppearingCells);
        return touchedChild != null ? resolveRenderTarget(touchedChild) : touchedChild;
    }

    /**
     * With the duplicate-appear flag, the message is sent only when slot 3 is true. The slot is
     * reset to false even if sending threw.
     */
    public boolean sendPageDisappear(Map disappearData, boolean useQueue) {
        boolean flag = true;
        if (FeatureFlags.isFixDuplicateAppearEnabled()) {
            flag = LayoutUtils.getBoolean(getSlot(3), false);
        }
        if (flag) {
            try {
                if (useQueue) {
                    getEngine().postMessage(34, this, "onpagedisappear",
                            null, disappearData, null);
                } else {
                    getEngine().sendMessage(34, this, "onpagedisappear",
                            null, disappearData, null);
                }
            } catch (Exception e) {
                Logger.error("sendPageDisAppear:" + e.getMessage());
            }
            setSlot(3, false);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the exposure should be suppressed. The counter in slot 0 grows only while
     * below maxNum, so maxNum 2 gives false, false, then true on every later call. maxNum 0 always
     * suppresses, while a missing maxNum or a non-Map anim never does.
     */
    protected boolean checkCount(Object anim, Map expoConf) {
        if (anim != null && anim instanceof Map) {
            int maxCount = parseMaxNum(expoConf);
            if (maxCount > -1) {
                Integer stored = (Integer) getSlot(0);
                int count = stored == null ? 0 : stored;
                if (count < maxCount) {
                    setSlot(0, count + 1);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public void renderWith(Context context) {
        render(context);
    }

    /**
     * Scrollable children are skipped, but TNodeExtension children are detached, unlike in render.
     * Signal receivers are detached and forgotten.
     */
    public void detach() {
        if (component != null) {
            component.detach();
        }

        if (children != null && !(component instanceof Scrollable)) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).detach();
            }
        }

        if (signalReceivers != null) {
            for (Signal.Receiver receiver : signalReceivers) {
                receiver.detach();
            }
            signalReceivers.clear();
        }

    }

    public void sendEvent(Object data, boolean useQueue) {
        reportEvent(null, null, 0, data, null, useQueue);
    }

    /**
     * Slot 1 is also reported to the tracker as pageName when APM is on and a tracker is set.
     */
    public void setSlot(int type, Object value) {
        if (slots == null) {
            slots = new SparseArray<>();
        }
        if (1 == type && FeatureFlags.isApmEnabled() && tracker != null) {
            tracker.getPropertyTracker().addProperty("pageName", value);
        }
        slots.put(type, value);
    }

    public void collectById(String id, List<LayoutNode> out) {
        collectByTypeOrId(id, 2, out, true);
    }

    /**
     * Sets the measure bit and moves up while the parent is not a cell or header; skipCell crosses
     * those boundaries. For text under a cell under a list, false marks only the text, while true
     * marks all three.
     */
    public void markMeasureDirty(boolean skipCell) {
        flags |= 4;
        if (parent != null && (!parent.isCellOrHeader() || skipCell)) {
            parent.markMeasureDirty(skipCell);
        }
    }

    public void setNeedsSort(boolean needsSort) {
        this.needsSort = needsSort;
    }

    /**
     * Returns a new map in which extras override raw attributes. Unlike getAttr, a nested "attrs"
     * map inside extras is copied as a single entry rather than merged.
     */
    public HashMap getAttrs() {
        TraceCompat.beginSection("TNode getAttrs");
        HashMap result = new HashMap();
        Map attrs = (Map) nodeData.rawAttrs.get("attrs");
        if (attrs != null) {
            result.putAll(attrs);
        }
        final HashMap<String, Object> extra = extraAttrs;
        if (extra != null) {
            result.putAll(extra);
        }
        TraceCompat.endSection();
        return result;
    }

    public Context getContext() {
        return nodeContext.owner.context;
    }

    public RenderManager getEngine() {
        return nodeContext.owner;
    }

    /** The root node of the page that this node is shown on. */
    public LayoutNode getCurrentPage() {
        return getEngine().getCurrentPage();
    }

    /**
     * Null until a component exists.
     */
    public LayoutContext getMeasureResult() {
        return component != null ? component.measureResult : null;
    }

    public Object getOption(String key) {
        Map option = getOptions();
        return option != null ? option.get(key) : null;
    }

    public Map getOptions() {
        return nodeContext.options;
    }

    public Object getTag() {
        return tag;
    }

    public String getType() {
        return nodeData.getName();
    }

    public View getView() {
        return component != null? component.getView() : null;
    }

    /**
     * Sets the layout and measure bits up the tree; see markLayoutDirtyUp for the boundary rule.
     */
    public void markLayoutDirty(boolean skipCell) {
        markLayoutDirtyUp(skipCell, false);
    }

    /**
     * Moves this node's whole subtree to another engine, first copying the old engine's ac manager
     * when the new one is not null. Nodes made by createChild share this RenderParams object, so
     * they see the new owner too.
     */
    @Deprecated
    public void migrateEngine(RenderManager engine) {
        RenderManager old = nodeContext.owner;
        if (old == engine) {
            return;
        }
        nodeContext.owner = engine;
        if (engine != null) {
            nodeContext.owner.setAcManager(old.getAcManager());
        }
        migrateSubtree(engine);
    }

    private void migrateSubtree(RenderManager engine) {
        nodeContext.owner = engine;
        // Each moved node gets a fresh id from the shared counter and is registered under it with
        // the new engine.
        nodeId = nodeCounter.incrementAndGet(); // assign a new node id
        if (engine != null) {
            engine.putPage(nodeId, this);
        }

        if (nodeData != null) {
            nodeData.engineRef = new WeakReference<>(engine);
        }

        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).migrateSubtree(engine);
            }
        }
    }

    public Object getSlot(int type) {
        return slots != null ? slots.get(type) : null;
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public LayoutNode getChildAt(int idx) {
        return (idx >= 0 && idx < children.size()) ? children.get(idx) : null;
    }

    /**
     * The index 0–5 picks one section of the track info; any other index yields null. Click and
     * exposure sections are normalized, and exposure is dropped once checkCount reports its limit.
     * The page name is resolved from the track info's "page" key, then the options. Returns null
     * when the track info is not a map or the section is missing or empty.
     */
    public Pair<String, Map> getTrackEvent(int anim) {
        Object trackinfo = getTrackInfo();
        Map anims = null;
        String pageName = null;
        if (trackinfo != null && trackinfo instanceof Map) {
            switch (anim) {
                case 0:
                    anims = (Map) ((Map)trackinfo).get("click");
                    LayoutUtils.normalizeMap(anims);
                    break;
                case 1:
                    anims = (Map) ((Map) trackinfo).get("exposure");
                    LayoutUtils.normalizeMap(anims);
                    if (checkCount(getAnimationValue(), anims)) {
                        anims = null;
                    }
                    break;
                case 2:
                    anims = (Map) ((Map)trackinfo).get("behavir_click");
                    break;
                case 3:
                    anims = (Map) ((Map)trackinfo).get("behavir_expose");
                    break;
                case 4:
                    anims = (Map) ((Map)trackinfo).get("behavir_lifecycle");
                    break;
                case 5:
                    anims = (Map) ((Map)trackinfo).get("behavir_scroll");
                    break;
            }
            pageName = resolvePageName((Map) trackinfo);
        }
        return anims != null && !anims.isEmpty() ? new Pair<>(pageName, anims) : null;
    }

    /**
     * Checks through getAttr, so a key present with a null value counts as absent.
     */
    public boolean allAbsent(String... keys) {
        for (String key : keys) {
            if (getAttr(key) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses NaN sizes, so the stored measured size is never compared and the component decides the
     * size.
     */
    public void layout() {
        layoutAt(Float.NaN, Float.NaN);
    }

    /**
     * Each handler whose name equals the action resolves a node, and the set drops duplicates.
     * layoutAll then lays out and renders only the topmost of them, without page animation.
     */
    public void runModuleHandlers(String action, Map params) {
        if (moduleHandlers != null) {
            HashSet<LayoutNode> rootNodes = new HashSet<>();
            for (LayoutCondition handler : moduleHandlers) {
                if (action.equals(handler.getName())) {
                    LayoutNode node = handler.resolve(this, params);
                    if (node != null) {
                        rootNodes.add(node);
                    }
                }
            }
            layoutAll(rootNodes, null);
        }
    }

    /**
     * Clears the layout bit even without a component, but then does not reach the children.
     * Children finish before this node's own component callback, which TNodeExtension components
     * do not receive.
     */
    public void onLayoutComplete() {
        flags = flags & ~2;
        if (component == null) {
            return;
        }
        if (children != null && !(component instanceof Scrollable) && !(component instanceof TNodeExtension)) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).onLayoutComplete();
            }
        }
        if (!(component instanceof TNodeExtension)) {
            component.onLayoutComplete();
        }
    }

    /**
     * Does nothing unless the context is an Activity. A node without a component always passes on
     * to its children, while a component returning false from onPrepareComponent stops the
     * descent. Changed attributes are cleared at each node visited.
     */
    public void prepare(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }

        TraceCompat.beginSection("prepare");
        boolean needsRender = component == null || component.onPrepareComponent(context);
        clearChangedAttrs();
        if (needsRender && children != null && !(component instanceof Scrollable) && !(component instanceof TNodeExtension)) {
            for (int i = 0; i < children.size(); ++i) {
                children.get(i).prepare(context);
            }
        }
        TraceCompat.endSection();
    }

    /**
     * Removes the callback as it is returned, so each response is taken once.
     */
    public PlaybackCallback takePendingResponse(String type) {
        return pendingResponses != null ? pendingResponses.remove(type) : null;
    }

    public boolean hasChangedAttr(String name) {
        return changedAttrs != null ? changedAttrs.containsKey(name) : false;
    }

    /**
     * Uses the same order as getAttr, and a key mapped to null counts as present.
     */
    public boolean hasAttr(String name) {
        if (extraAttrs != null) {
            Object attrs = extraAttrs.get("attrs");
            if (attrs instanceof Map && ((Map)attrs).containsKey(name)) {
                return true;
            } else if (extraAttrs.containsKey(name)){
                return true;
            }
        }

        Map attrs = (Map) nodeData.rawAttrs.get("attrs");
        return attrs != null ? attrs.containsKey(name) : false;
    }

    /**
     * Looks in extras' nested "attrs" map, then in extras, then in the raw attributes. For
     * example, raw {color: red} with setExtra("color", "blue") returns blue.
     */
    public Object getAttr(String name) {
        if (extraAttrs != null) {
            Object attrs = extraAttrs.get("attrs");
            if (attrs instanceof Map && ((Map)attrs).containsKey(name)) {
                return ((Map)attrs).get(name);
            } else if (extraAttrs.containsKey(name)) {
                return extraAttrs.get(name);
            }
        }

        Map attrs = (Map) nodeData.rawAttrs.get("attrs");
        return attrs != null ? attrs.get(name) : null;
    }

    /**
     * Searches only raw attributes for a value equal to "$://" plus the argument; "title" looks
     * for "$://title". Returns the first key in the map's iteration order, or null.
     */
    public String findKeyByValue(String value) {
        String finalValue = "$://" + value;
        Map attrs = (Map) nodeData.rawAttrs.get("attrs");
        if (attrs != null) {
            for (Map.Entry entry : (Set<Map.Entry>) attrs.entrySet()) {
                if (entry.getValue().equals(finalValue)) {
                    return (String) entry.getKey();
                }
            }
        }
        return null;
    }

    public void setPendingArgs(Map pendingArgs) {
        this.pendingArgs = pendingArgs;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    @Deprecated // should use hasNoClickEvents instead
    public boolean withoutEventHandler() {
        return hasNoClickEvents();
    }

    /**
     * Immutable snapshot of the two theme attributes, replaced as a whole by loadTheme.
     */
    public static class ThemeConfig {
        public final String themeName;
        public final boolean themeEnabled;

        public ThemeConfig(String name, boolean enabled) {
            themeName = name;
            themeEnabled = enabled;
        }
    }

    /**
     * Read from slot 7 by isAppearing to veto page-appear messages.
     */
    public interface Appearable {
        boolean isAppear();
    }

    public static class PageTrackInfo {
        public String trackId;
        public String pageName;
        public String pageUrl;
        public String source;
    }

    /**
     * matches adds a node to the results, and shouldStop prunes the walk below a node.
     */
    public interface NodeFilter<T> {
        boolean shouldStop(T data);
        boolean matches(T data);
    }

    /**
     * Defaults to not animated and a 300 ms duration when the keys are missing.
     */
    public static class PageAnimation {
        boolean animated;
        int duration;

        public PageAnimation(@NonNull Map attrs) {
            animated = LayoutUtils.getBoolean(attrs.get("animated") , false);
            duration = LayoutUtils.getInt(attrs.get("duration"), 300);
        }
    }

    /**
     * Sets the layout and measure bits, then moves up while the parent is not a cell or header,
     * unless skipCell lets it cross them.
     */
    public void markLayoutDirtyUp(boolean skipCell, boolean newChildAdded) {
        flags |= 2;
        flags |= 4;
        if (parent != null && (!parent.isCellOrHeader() || skipCell)) {
            parent.markLayoutDirtyUp(skipCell, newChildAdded);
        }
    }

    /**
     * A Signal.Receiver is bound under the given name but stored under name plus "-receiver", and
     * kept for detach. With the diff flag, an equal value returns false without recording a
     * change. Otherwise the change is recorded and onAttrChanged runs, so calling
     * setExtra("color", "red") twice returns true and then false.
     */
    public boolean setExtra(String name, Object value) {
        if (extraAttrs == null) {
            extraAttrs = new HashMap<>();
        }
        if (value instanceof Signal.Receiver) {
            Signal.Receiver receiver = (Signal.Receiver)value;
            receiver.bind(this, name);
            name = name + "-receiver"; // force receiver name to diff from value
            if (signalReceivers == null) {
                signalReceivers = new ArrayList<>();
            }
            signalReceivers.add(receiver);
        }
        // The new value replaces the old one before the equality check, so it is stored even when
        // nothing counts as changed.
        Object oldValue = extraAttrs.put(name, value);
        if (FeatureFlags.isDiffAttrEnabled()) {
            if (LayoutUtils.equals(oldValue, value)) {
                return false;
            }
            if (changedAttrs == null) {
                changedAttrs = new HashMap<>();
            }
        } else if (changedAttrs == null) {
            changedAttrs = new HashMap<>();
        }

        changedAttrs.put(name, value);
        onAttrChanged(name, value);
        return true;
    }
}
