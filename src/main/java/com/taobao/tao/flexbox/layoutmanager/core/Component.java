/*
 * Builds and places the platform view for one layout node. onCreate binds the node, and
 * parseViewParams turns its attributes into viewParams. onRender creates the view once, applies
 * the attributes to it and adds it to the nearest ancestor view group, with LinearLayout params
 * worked out from size, flex, margins and alignment. Because applyBox reads viewParams, params
 * must exist before onCreateView; onRender parses them when layout has not. Click, long-press and
 * double-tap listeners turn touches into engine messages sent from the node.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view of one node of a page. A component parses the node's attributes into view params,
 * creates its view (a container laid out by the platform: a vertical or horizontal box following
 * "flex-direction", its children sized by width, height, margins and flex), applies background,
 * border, padding, alpha, visibility and click handling to it, and places it in the view of its
 * parent node. Subclasses create other views (onCreateView), parse their own attributes
 * (generateViewParams) and apply them (applyAttrForView).
 */
public abstract class Component {
    /** A view that hosts this component's drawing, and the box it draws in. */
    public static class HostView {
        /**
         * The component that does the drawing.
         */
        public Component component;
        /**
         * The box that the hosted drawing fills.
         */
        public LayoutContext measureResult;
    }

    /** The view attributes every component's view takes: visibility, enabled, elevation, clipping, description. */
    private static final List<PropertyApplier<View, ?, AttrParams>> VIEW_APPLIERS = Arrays.<PropertyApplier<View, ?, AttrParams>>asList(
            new VisibilityApplier(), new EnabledApplier(), new ElevationApplier(), new ClipChildrenApplier(),
            new ContentDescriptionApplier());
    /**
     * Focus handling runs after the list appliers, on every apply.
     */
    private static final FocusHandler FOCUS = new FocusHandler();

    /**
     * Set by onCreate. Most methods read it without a null check.
     */
    public LayoutNode node;
    /**
     * Created lazily by onRender and reused on every later render.
     */
    public View view;
    public AttrParams viewParams;
    public LayoutContext measureResult = new LayoutContext();
    /**
     * Made once and then reused, so each apply sets the same listener again rather than a new one.
     */
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public long doubleClickTimeStamp;
    /**
     * True once onRender has placed the view, or found it already placed, or found no ancestor to
     * hold it. detach clears it.
     */
    private boolean attached;
    private FlexBoxNode flexBoxNode;

    public void onCreate(LayoutNode node) {
        this.node = node;
    }

    public LayoutNode getNode() {
        return node;
    }

    public LayoutNode getTNode() {
        return node;
    }

    public View getView() {
        return view;
    }

    public AttrParams getViewParams() {
        return viewParams;
    }

    public LayoutContext getMeasureResult() {
        return measureResult;
    }

    /** The flexbox node of this component, for layouts computed by yoga. */
    public FlexBoxNode getFlexBoxNode() {
        // One flexbox node per component, made on first request.
        if (flexBoxNode == null) {
            flexBoxNode = FlexBoxNode.forComponent(this);
        }
        return flexBoxNode;
    }

    // ---- layout ----

    public void parseViewParams(HashMap attrs) {
        // A component without a node parses with a null context.
        AttrParams params = generateViewParams();
        params.parse(node != null ? node.getContext() : null, attrs);
        // viewParams is only replaced once the parse has finished.
        viewParams = params;
    }

    protected AttrParams generateViewParams() {
        return new AttrParams();
    }

    public void onLayout() {
        // Each layout pass parses the attributes again from scratch.
        parseViewParams(node.getAttrs());
    }

    public void onLayoutTreeBuilt() {
    }

    /** The root's box; the platform lays out the views inside it. */
    public void calculateLayout(float width, float height) {
        // NaN stands for no limit, so the box fills its host; a set size is cut to whole pixels.
        // For example, 360.7 becomes 360.
        measureResult.width = Float.isNaN(width) ? ViewGroup.LayoutParams.MATCH_PARENT : (int) width;
        measureResult.height = Float.isNaN(height) ? ViewGroup.LayoutParams.MATCH_PARENT : (int) height;
    }

    public void onLayoutComplete() {
    }

    /** A measure function for components whose content has its own size; none by default. */
    public YogaMeasureFunction onCreateMeasureFunction() {
        return null;
    }

    public void updateNeedLayoutOrRender(String attrName) {
        if (node != null) {
            // A layout property dirties the layout, and any other attribute only needs a new
            // render.
            if (LayoutDiffer.isLayoutProperty(attrName)) {
                node.markLayoutDirty(false);
            } else {
                node.markRenderDirty();
            }
        }
    }

    public void sortChildren() {
    }

    public void handleChildAdded(LayoutNode cell, int index, LayoutNode child) {
    }

    public void handleChildMoved(LayoutNode cell, int from, int to, LayoutNode child) {
    }

    public void handleChildDeleted(LayoutNode cell, Integer index, LayoutNode child) {
    }

    public void handleChildChanged(LayoutNode cell, LayoutNode child) {
    }

    public HostView getHostViewComponent() {
        return null;
    }

    public void setAnimationWidth(int width) {
        // This only takes effect once the view has layout params, which means it has been placed.
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.requestLayout();
        }
    }

    public void setAnimationHeight(int height) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    // ---- render ----

    public boolean onPrepareComponent(Context context) {
        return true;
    }

    public void onRender(Context context) {
        // A component rendered before any layout pass parses here, because applyBox and
        // layoutParams both read viewParams.
        if (viewParams == null) {
            parseViewParams(node.getAttrs());
        }
        boolean created = false;
        if (view == null) {
            // The created flag tells applyAttrForView whether this is the view's first apply.
            view = onCreateView(context);
            created = true;
            if (view != null) {
                onViewCreated();
            }
        }
        // A subclass that makes no view gets no attributes applied and is never attached.
        if (view == null) {
            return;
        }
        applyAttrForView(view, viewParams, node.getChangedAttrs(), created);
        // The view is attached after the apply, so layoutParams works from the params just
        // applied.
        attachToParent();
    }

    public void onRenderCompleted() {
    }

    public void onViewCreated() {
    }

    /** A box for the children: vertical unless "flex-direction" is a row. */
    public View onCreateView(Context context) {
        LinearLayout box = new LinearLayout(context);
        applyBox(box);
        return box;
    }

    private void applyBox(LinearLayout box) {
        AttrParams p = viewParams;
        // ROW_REVERSE gives a horizontal box as well, but the children stay in their own order.
        boolean row = p.flexDirection == YogaFlexDirection.ROW || p.flexDirection == YogaFlexDirection.ROW_REVERSE;
        box.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int main;
        // Only CENTER and FLEX_END map to a gravity, so every other justify value starts at the
        // top or the start.
        if (p.justifyContent == YogaJustify.CENTER) {
            main = row ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
        } else if (p.justifyContent == YogaJustify.FLEX_END) {
            main = row ? Gravity.END : Gravity.BOTTOM;
        } else {
            main = row ? Gravity.START : Gravity.TOP;
        }
        int cross;
        // STRETCH falls to start here. The stretching itself is done by the children's layout
        // params in stretch().
        if (p.alignItems == YogaAlign.CENTER) {
            cross = row ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
        } else if (p.alignItems == YogaAlign.FLEX_END) {
            cross = row ? Gravity.BOTTOM : Gravity.END;
        } else {
            cross = row ? Gravity.TOP : Gravity.START;
        }
        // For example, a row with justify-content center and align-items flex-end gets
        // CENTER_HORIZONTAL | BOTTOM.
        box.setGravity(main | cross);
    }

    /** Background, border, padding, alpha, visibility, enabled state and click handling. */
    public void applyAttrForView(View view, AttrParams params, Map diffAttrs, boolean isFirstTimeCreate) {
        if (params == null) {
            return;
        }
        // Only a plain DefaultComponent re-applies its box on later renders. Subclasses keep
        // whatever their onCreateView set.
        if (view instanceof LinearLayout && getClass() == DefaultComponent.class) {
            applyBox((LinearLayout) view);
        }
        // When none of the three is set, the view keeps whatever background it already has.
        if (params.backgroundColor != AttrParams.UNSET_COLOR || params.borderWidth > 0 || params.borderRadius > 0) {
            GradientDrawable bg = new GradientDrawable();
            // An unset colour becomes 0, which is a transparent fill under a border or rounded
            // corners.
            bg.setColor(params.backgroundColor != AttrParams.UNSET_COLOR ? params.backgroundColor : 0);
            if (params.borderRadius > 0) {
                bg.setCornerRadius(params.borderRadius);
            }
            if (params.borderWidth > 0) {
                bg.setStroke(params.borderWidth, params.borderColor != AttrParams.UNSET_COLOR ? params.borderColor : 0);
            }
            view.setBackground(bg);
        }
        // Padding values are cut to whole pixels. For example, 7.9 becomes 7.
        view.setPadding((int) params.paddingLeft, (int) params.paddingTop, (int) params.paddingRight,
                (int) params.paddingBottom);
        view.setAlpha(params.alpha);
        // The appliers run in list order: visibility, enabled, elevation, clipping, then
        // description.
        for (PropertyApplier<View, ?, AttrParams> applier : VIEW_APPLIERS) {
            applier.apply(this, view, params, node.animationParams);
        }
        FOCUS.apply(this, view, params, node.animationParams);
        // This comes after the appliers, so display none always wins over the visibility they set.
        if (params.display == YogaDisplay.NONE) {
            view.setVisibility(View.GONE);
        }
        // A node with only a link still gets the listener. The click goes out as "onclick", which
        // ClickPlugin turns into opening the link.
        if (node.getAttr("onclick") != null || node.getAttr("link") != null) {
            if (clickListener == null) {
                clickListener = new ClickForwarder(this);
            }
            view.setOnClickListener(clickListener);
        }
        if (node.getAttr("onlongpress") != null) {
            if (longClickListener == null) {
                longClickListener = new LongClickForwarder(this);
            }
            view.setOnLongClickListener(longClickListener);
        }
        if (node.getAttr("ondblclick") != null) {
            // Each apply makes a new touch listener with its own gesture detector.
            view.setOnTouchListener(getComponentTouchListener());
        }
    }

    /** Places this view in the view of the nearest ancestor that has a view group. */
    private void attachToParent() {
        // A view that is already placed only gets its layout params refreshed, unless it is a page
        // root.
        if (view.getParent() != null) {
            if (node.getParent() != null) { // a page's own view stays as its host placed it
                view.setLayoutParams(layoutParams());
            }
            attached = true;
            return;
        }
        LayoutNode p = node.getParent();
        // This skips ancestors with no component, or whose view is not a view group. For example,
        // a node under a text node is placed in the grandparent's view.
        while (p != null && (p.getComponent() == null || !(p.getComponent().getView() instanceof ViewGroup))) {
            p = p.getParent();
        }
        // With no ancestor view group, the view stays where its host puts it, and it is still
        // marked as attached.
        if (p == null) {
            attached = true;
            return;
        }
        ViewGroup parentView = (ViewGroup) p.getComponent().getView();
        // A scroll view holds a single child, so children go into the inner box that
        // ScrollViewComponent made.
        if ((parentView instanceof ScrollView || parentView instanceof HorizontalScrollView)
                && parentView.getChildCount() > 0 && parentView.getChildAt(0) instanceof ViewGroup) {
            parentView = (ViewGroup) parentView.getChildAt(0);
        }
        int index = indexAmongSiblings(parentView);
        // The index is clamped to the child count, so it never goes past the end of the view
        // group.
        parentView.addView(view, Math.min(index, parentView.getChildCount()), layoutParams());
        attached = true;
    }

    private int indexAmongSiblings(ViewGroup parentView) {
        LayoutNode parent = node.getParent();
        int index = 0;
        // Only earlier siblings whose views already sit in this view group are counted. For
        // example, with siblings A, B (unrendered) and C before this node, and A and C placed, the
        // index is 2.
        for (LayoutNode sibling : parent.getChildren()) {
            if (sibling == node) {
                break;
            }
            View v = sibling.getView();
            if (v != null && v.getParent() == parentView) {
                index++;
            }
        }
        return index;
    }

    private ViewGroup.LayoutParams layoutParams() {
        AttrParams p = viewParams;
        // A missing width fills a root, and otherwise depends on the cross axis in stretch(). A
        // set width is cut to whole pixels.
        int w = Float.isNaN(p.width) ? (node.getParent() == null ? ViewGroup.LayoutParams.MATCH_PARENT : stretch(true))
                : (int) p.width;
        int h = Float.isNaN(p.height) ? (node.getParent() == null ? ViewGroup.LayoutParams.MATCH_PARENT : stretch(false))
                : (int) p.height;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // A positive flex wins over flex-grow. For example, flex 0 with flex-grow 2 gives a weight
        // of 2.
        float grow = p.flex > 0 ? p.flex : p.flexGrow;
        if (grow > 0) {
            lp.weight = grow;
            // The size along the parent's main axis is set to 0, so LinearLayout shares out the
            // free space by weight.
            if (parentIsRow()) {
                lp.width = 0;
            } else {
                lp.height = 0;
            }
        }
        lp.setMargins((int) p.marginLeft, (int) p.marginTop, (int) p.marginRight, (int) p.marginBottom);
        // Only a centred align-self changes the child's gravity; other values follow the parent
        // box's gravity.
        if (p.alignSelf == YogaAlign.CENTER) {
            lp.gravity = parentIsRow() ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL;
        }
        return lp;
    }

    private boolean parentIsRow() {
        LayoutNode parent = node.getParent();
        // A parent with no component or no params counts as a column.
        AttrParams pp = parent != null && parent.getComponent() != null ? parent.getComponent().viewParams : null;
        return pp != null && (pp.flexDirection == YogaFlexDirection.ROW || pp.flexDirection == YogaFlexDirection.ROW_REVERSE);
    }

    /** Across the parent's main axis a child stretches unless the parent aligns its items. */
    private int stretch(boolean horizontal) {
        LayoutNode parent = node.getParent();
        // The parent is never null here, because layoutParams only calls this for nodes that have
        // one.
        AttrParams pp = parent.getComponent() != null ? parent.getComponent().viewParams : null;
        boolean row = parentIsRow();
        boolean cross = horizontal != row;
        // For example, in a column parent the width is on the cross axis, so it is MATCH_PARENT
        // when the parent stretches (or has no params) and the child is not centred. The height
        // there is WRAP_CONTENT.
        if (cross && (pp == null || pp.alignItems == YogaAlign.STRETCH) && viewParams.alignSelf != YogaAlign.CENTER) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isAttached() {
        // The flag alone is not enough: a component that never made a view is never attached.
        return attached && view != null;
    }

    protected void detach() {
        // The view is removed from whatever parent holds it now, and the flag is cleared even when
        // there is no view.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        attached = false;
    }

    // ---- events ----

    /**
     * Runs a method that a page's handler calls on this component ("getValue", "focus"...); true
     * when the component knows the method. The answer goes to the callback.
     */
    public boolean invoke(EngineHost.DispatchEvent event, String method, JSONObject args, EngineHost.ModuleCallback callback) {
        // The base component knows no methods, so it returns false and the callback is not used.
        return false;
    }

    public String getContentDescription() {
        Object d = node.getAttr("content-description");
        // With no attribute, the description is null.
        return d != null ? d.toString() : null;
    }

    public View.OnClickListener getComponentClickListener() {
        // This is the same listener that applyAttrForView sets on the view.
        if (clickListener == null) {
            clickListener = new ClickForwarder(this);
        }
        return clickListener;
    }

    public View.OnTouchListener getComponentTouchListener() {
        GestureDetector detector = new GestureDetector(node.getContext(), new ComponentGestureListener(this, null));
        return new ComponentTouchListener(this, detector);
    }

    /** The event object a handler receives: the node's id and the tag of the touched part. */
    public String constructEvent(Object tag) {
        // For example, node "n1" with tag "img" gives an object whose target is "n1" and whose tag
        // is "img". A null tag leaves out the tag key.
        JSONObject event = new JSONObject();
        event.put("target", node.getNodeId());
        if (tag != null) {
            event.put("tag", tag);
        }
        return event.toJSONString();
    }

    /** The "args" attribute of the node, passed with its click. */
    public Map clickArgs() {
        Object args = node.getAttr("args");
        // An "args" value that is not a map is ignored and gives null.
        return args instanceof Map ? (Map) args : null;
    }

    /** Sends a message from the node, handled by the engine's plugins and its handler attribute. */
    public void sendMessage(LayoutNode source, String name, String arg, Map params, PlaybackCallback callback) {
        sendMessage(0, source, name, arg, params, callback);
    }

    public void sendMessage(int flags, LayoutNode source, String name, String arg, Map params, PlaybackCallback callback) {
        // With no source node there is no engine to send through, so nothing is sent.
        if (source != null) {
            source.getEngine().sendMessage(flags, source, name, arg, params, callback);
        }
    }

    public void postMessage(LayoutNode source, String name, String arg, Map params, PlaybackCallback callback) {
        if (source != null) {
            source.getEngine().postMessage(0, source, name, arg, params, callback);
        }
    }

    /** Sends "onclick" for a tapped node. */
    static final class ClickForwarder implements View.OnClickListener {
        final Component component;

        ClickForwarder(Component component) {
            this.component = component;
        }

        @Override
        public void onClick(View v) {
            Component c = component;
            // The attribute's value goes as the message arg, and it is null when the node only has
            // a link.
            Object handler = c.node.getAttr("onclick");
            c.sendMessage(c.node, "onclick", handler != null ? handler.toString() : null, c.clickArgs(), null);
        }
    }

    /** Sends "onlongpress" for a long-pressed node. */
    static final class LongClickForwarder implements View.OnLongClickListener {
        final Component component;

        LongClickForwarder(Component component) {
            this.component = component;
        }

        @Override
        public boolean onLongClick(View v) {
            Component c = component;
            Object handler = c.node.getAttr("onlongpress");
            c.sendMessage(c.node, "onlongpress", handler != null ? handler.toString() : null, c.clickArgs(), null);
            // Returning true consumes the long press, so no click follows it when the finger
            // lifts.
            return true;
        }
    }
}
