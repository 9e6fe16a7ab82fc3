/*
 * Wraps a pooled Yoga node for a component and pushes the component's resolved style attributes
 * onto it. A static block builds one shared instance of each StyleApplier and a map from CSS-style
 * keys to them; applyStyle runs the full set in a fixed order, while applyStyleProperty runs one
 * applier by key. The Yoga tree follows the layout node tree: attachToParent inserts this node
 * into the parent component's Yoga node at a position that counts only non-extension siblings, and
 * detach and detachChildren take nodes out again. Yoga nodes come from and go back to the
 * DrawableUtils pool through createYogaNode and freeYogaNode. The setters, applyStyle and the
 * attach and detach methods return early while no Yoga node is held.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import androidx.core.os.TraceCompat;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlexBoxNode {
    private Component component;
    private com.facebook.yoga.YogaNode yogaNode;
    /**
     * NaN is Yoga's undefined value; these fields keep the last defined size, which
     * calculateLayout passes to Yoga as the available space.
     */
    float width = Float.NaN;
    float height = Float.NaN;

    /**
     * Pushes one style property from AttrParams onto a Yoga node; the implementations shown keep
     * no state, so one shared instance of each serves every node.
     */
    interface StyleApplier {
        void apply(Component component, com.facebook.yoga.YogaNode node, AttrParams params);
    }

    private static StyleApplier wrapApplier;
    private static StyleApplier flexDirectionApplier;
    private static StyleApplier overflowApplier;
    private static StyleApplier justifyContentApplier;
    private static StyleApplier alignItemsApplier;
    private static StyleApplier alignContentApplier;
    private static StyleApplier widthApplier;
    private static StyleApplier heightApplier;
    private static StyleApplier alignSelfApplier;
    private static StyleApplier minWidthApplier;
    private static StyleApplier minHeightApplier;
    private static StyleApplier maxWidthApplier;
    private static StyleApplier maxHeightApplier;
    private static StyleApplier flexApplier;
    private static StyleApplier flexGrowApplier;
    private static StyleApplier flexShrinkApplier;
    private static StyleApplier aspectRatioApplier;
    private static StyleApplier displayApplier;
    /**
     * The per-edge margin and padding appliers are package-visible because MarginApplier and
     * PaddingApplier call them to cover all four edges.
     */
    static StyleApplier marginLeftApplier;
    static StyleApplier marginTopApplier;
    static StyleApplier marginRightApplier;
    static StyleApplier marginBottomApplier;
    private static StyleApplier marginApplier;
    private static StyleApplier positionTypeApplier;
    private static StyleApplier leftApplier;
    private static StyleApplier topApplier;
    private static StyleApplier rightApplier;
    private static StyleApplier bottomApplier;
    static StyleApplier paddingLeftApplier;
    static StyleApplier paddingTopApplier;
    static StyleApplier paddingRightApplier;
    static StyleApplier paddingBottomApplier;
    private static StyleApplier paddingApplier;

    /**
     * Looked up by applyStyleProperty; "margin" and "padding" map to the combined appliers, and
     * keys with no entry are ignored.
     */
    private static HashMap<String, StyleApplier> styleAppliers;

    static {
        styleAppliers = new HashMap<>();

        wrapApplier = new WrapApplier();
        flexDirectionApplier = new FlexDirectionApplier();
        overflowApplier = new OverflowApplier();
        justifyContentApplier = new JustifyContentApplier();
        alignItemsApplier = new AlignItemsApplier();
        alignContentApplier = new AlignContentApplier();
        widthApplier = new WidthApplier();
        heightApplier = new HeightApplier();
        alignSelfApplier = new AlignSelfApplier();
        minWidthApplier = new MinWidthApplier();
        minHeightApplier = new MinHeightApplier();
        maxWidthApplier = new MaxWidthApplier();
        maxHeightApplier = new MaxHeightApplier();
        flexApplier = new FlexApplier();
        flexGrowApplier = new FlexGrowApplier();
        flexShrinkApplier = new FlexShrinkApplier();
        aspectRatioApplier = new AspectRatioApplier();
        displayApplier = new DisplayApplier();
        marginLeftApplier = new MarginLeftApplier();
        marginTopApplier = new MarginTopApplier();
        marginRightApplier = new MarginRightApplier();
        marginBottomApplier = new MarginBottomApplier();
        marginApplier = new MarginApplier();
        positionTypeApplier = new PositionTypeApplier();
        leftApplier = new LeftApplier();
        topApplier = new TopApplier();
        rightApplier = new RightApplier();
        bottomApplier = new BottomApplier();
        paddingLeftApplier = new PaddingLeftApplier();
        paddingTopApplier = new PaddingTopApplier();
        paddingRightApplier = new PaddingRightApplier();
        paddingBottomApplier = new PaddingBottomApplier();
        paddingApplier = new PaddingApplier();
        
        styleAppliers.put("flex-wrap", wrapApplier);
        styleAppliers.put("flex-direction", flexDirectionApplier);
        styleAppliers.put("overflow", overflowApplier);
        styleAppliers.put("justify-content", justifyContentApplier);
        styleAppliers.put("align-items", alignItemsApplier);
        styleAppliers.put("align-content", alignContentApplier);
        styleAppliers.put("align-self", alignSelfApplier);
        styleAppliers.put("width", widthApplier);
        styleAppliers.put("height", heightApplier);
        styleAppliers.put("flex", flexApplier);
        styleAppliers.put("flex-grow", flexGrowApplier);
        styleAppliers.put("flex-shrink", flexShrinkApplier);
        styleAppliers.put("max-width", maxWidthApplier);
        styleAppliers.put("max-height", maxHeightApplier);
        styleAppliers.put("min-width", minWidthApplier);
        styleAppliers.put("min-height", minHeightApplier);
        styleAppliers.put("padding", paddingApplier);
        styleAppliers.put("padding-left", paddingLeftApplier);
        styleAppliers.put("padding-top", paddingTopApplier);
        styleAppliers.put("padding-right", paddingRightApplier);
        styleAppliers.put("padding-bottom", paddingBottomApplier);
        styleAppliers.put("margin", marginApplier);
        styleAppliers.put("margin-left", marginLeftApplier);
        styleAppliers.put("margin-top", marginTopApplier);
        styleAppliers.put("margin-right", marginRightApplier);
        styleAppliers.put("margin-bottom", marginBottomApplier);
        styleAppliers.put("aspect-ratio", aspectRatioApplier);
        styleAppliers.put("position", positionTypeApplier);
        styleAppliers.put("left", leftApplier);
        styleAppliers.put("top", topApplier);
        styleAppliers.put("right", rightApplier);
        styleAppliers.put("bottom", bottomApplier);
        styleAppliers.put("display", displayApplier);

    }

    /**
     * Instances come only from create, which acquires a Yoga node but has no component, or
     * forComponent, which has a component but no Yoga node until createYogaNode is called.
     */
    private FlexBoxNode() {
    }

    private FlexBoxNode(Component component) {
        this.component = component;
    }

    /**
     * Returns without change if this node has no Yoga node or the child already has a Yoga parent.
     * It logs and refuses if this node has a measure function, because Yoga treats such nodes as
     * leaves, or if the index is outside 0..childCount. With 3 children, index 3 appends and index
     * 4 is refused.
     */
    private void addYogaChild(YogaNode node, int index) {
        if (yogaNode == null) {
            return;
        }
        if (node.getParent() != null) {
            return;
        }
        int childCount = yogaNode.getChildCount();
        if (yogaNode.isMeasureDefined()) {
            Logger.e("TNode", "Cannot add child: Nodes with measure functions cannot have children.");
            return;
        }
        if (index < 0 || index > childCount) {
            Logger.e("TNode", "Cannot add child: insertIndex <= 0");
            return;
        } else {
            yogaNode.addChildAt(node, index);
        }
    }

    // Position among the parent's children, counting only siblings with a component that is not an extension
    private int indexInParent() {
        // Starts at -1 and advances once per counted sibling before this node. Example: siblings
        // [A, extension E, B, this] give A→0, E skipped, B→1, then return 2. If the node is not in
        // the list, the number of counted siblings minus one is returned.
        int index = -1;
        for (LayoutNode node : component.node.parent.children) {
            if (node == component.node) {
                return index + 1;
            }
            if (node.component != null && !(node.component instanceof TNodeExtension)) {
                index++;
            }
        }
        return index;
    }

    /**
     * The node has no component, so applyStyle, applyStyleProperty and attachToParent return early
     * on it, and getChildNodes returns an empty list.
     */
    public static FlexBoxNode create() {
        FlexBoxNode node = new FlexBoxNode();
        node.createYogaNode();
        return node;
    }

    /**
     * No Yoga node is created here; createYogaNode must run before styles can be applied or the
     * node can attach to a parent.
     */
    public static FlexBoxNode forComponent(Component component) {
        return new FlexBoxNode(component);
    }

    /**
     * A null child, or a child without a Yoga node, is ignored; otherwise the checks in
     * addYogaChild apply.
     */
    public void addChild(FlexBoxNode child, int index) {
        if (child != null && child.yogaNode != null) {
            addYogaChild(child.yogaNode, index);
        }
    }

    /**
     * Keeps an existing Yoga node, so repeated calls acquire at most one from the pool.
     */
    public void createYogaNode() {
        if (yogaNode == null) {
            yogaNode = DrawableUtils.acquireYogaNode();
        }
    }

    /**
     * Hands the node back to the pool and drops the reference; after this, the layout getters must
     * not be called until createYogaNode runs again.
     */
    public void freeYogaNode() {
        DrawableUtils.releaseYogaNode(yogaNode);
        yogaNode = null;
    }

    /**
     * Yoga only lets nodes with a measure function be marked dirty by hand, so other nodes are
     * skipped.
     */
    public void markDirty() {
        if (yogaNode != null && yogaNode.isMeasureDefined()) {
            yogaNode.dirty();
        }
    }

    /**
     * Reads getViewParams once and applies every property through the shared appliers, with margin
     * and padding going through the combined appliers. The appliers that skip values such as flex
     * 0, left -1 or a null display leave whatever was set before, so restyling does not reset
     * those properties. The trace section is balanced because nothing between begin and end
     * returns early.
     */
    public void applyStyle() {
        if (component == null || yogaNode == null) {
            return;
        }

        AttrParams params = component.getViewParams();

        TraceCompat.beginSection("applyStyleForYogaNode");

        // full styles
        wrapApplier.apply(component, yogaNode, params);
        flexDirectionApplier.apply(component, yogaNode, params);
        overflowApplier.apply(component, yogaNode, params);
        justifyContentApplier.apply(component, yogaNode, params);
        alignItemsApplier.apply(component, yogaNode, params);
        alignContentApplier.apply(component, yogaNode, params);
        alignSelfApplier.apply(component, yogaNode, params);
        widthApplier.apply(component, yogaNode, params);
        heightApplier.apply(component, yogaNode, params);
        minWidthApplier.apply(component, yogaNode, params);
        minHeightApplier.apply(component, yogaNode, params);
        maxWidthApplier.apply(component, yogaNode, params);
        maxHeightApplier.apply(component, yogaNode, params);
        flexApplier.apply(component, yogaNode, params);
        flexGrowApplier.apply(component, yogaNode, params);
        flexShrinkApplier.apply(component, yogaNode, params);
        aspectRatioApplier.apply(component, yogaNode, params);
        displayApplier.apply(component, yogaNode, params);
        marginApplier.apply(component, yogaNode, params);
        paddingApplier.apply(component, yogaNode, params);
        positionTypeApplier.apply(component, yogaNode, params);
        leftApplier.apply(component, yogaNode, params);
        topApplier.apply(component, yogaNode, params);
        rightApplier.apply(component, yogaNode, params);
        bottomApplier.apply(component, yogaNode, params);

        TraceCompat.endSection();
    }

    /**
     * Returns false without change when there is no Yoga node, no component, no parent, a parent
     * without a component, a TNodeMarker parent, or a parent without a FlexBoxNode. It returns
     * true once the insert is attempted, even if addYogaChild then skips it, for example because
     * the node already has a Yoga parent.
     */
    public boolean attachToParent() {
        if (yogaNode == null) {
            return false;
        }
        if (component == null) {
            return false;
        }
        if (component.node.parent == null) {
            return false;
        }
        if (component.node.parent.component == null) {
            return false;
        }
        if (component.node.parent.component instanceof TNodeMarker) {
            return false;
        }
        if (component.node.parent.component.getFlexBoxNode() == null) {
            return false;
        }

        component.node.parent.component.getFlexBoxNode().addYogaChild(yogaNode, indexInParent());
        return true;
    }

    public YogaNode getYogaNode() {
        return yogaNode;
    }

    /**
     * Follows the layout tree, not the Yoga tree: each child's getFlexBoxNode() result is added
     * unfiltered, including extension children that indexInParent skips.
     */
    public List<FlexBoxNode> getChildNodes() {
        List<FlexBoxNode> flexBoxNodes = new ArrayList<>();
        if (component != null) {
            for (LayoutNode layoutNode : component.getTNode().children) {
                flexBoxNodes.add(layoutNode.getComponent().getFlexBoxNode());
            }
        }
        return flexBoxNodes;
    }

    /**
     * Finds this node's index in its Yoga parent and removes it there; nothing is done if there is
     * no Yoga node or no parent.
     */
    public void detach() {
        if (yogaNode == null || yogaNode.getParent() == null) {
            return;
        }
        int index = yogaNode.getParent().indexOf(yogaNode);
        if (index >= 0) {
            yogaNode.getParent().removeChildAt(index);
        }
    }

    /**
     * Detaches each FlexBoxNode that getChildNodes lists from its own Yoga parent and returns that
     * same list.
     */
    public List<FlexBoxNode> detachChildren() {
        List<FlexBoxNode> children = getChildNodes();
        for (FlexBoxNode child : children) {
            child.detach();
        }
        return children;
    }

    public boolean hasNoYogaNode() {
        return this.yogaNode == null;
    }

    /**
     * A defined width or height is stored and set as the node's style size; an undefined one keeps
     * the stored value. Layout then runs with the stored size as the available space. Example:
     * after setHeight(600), calculateLayout(375, NaN) sets width 375 and lays out within 375x600.
     */
    public void calculateLayout(float width, float height) {
        if(this.yogaNode == null) return;

        if (!YogaConstants.isUndefined(width)){
            this.width = width;
            this.yogaNode.setWidth(width);
        }

        if (!YogaConstants.isUndefined(height)){
            this.height = height;
            this.yogaNode.setHeight(height);
        }

        yogaNode.calculateLayout(this.width,this.height);
    }

    /**
     * These getters read the results of the last calculateLayout and need a Yoga node to be
     * present.
     */
    public float getLayoutHeight() {
        return this.yogaNode.getLayoutHeight();
    }

    public float getLayoutWidth() {
        return this.yogaNode.getLayoutWidth();
    }

    public float getLayoutX() {
        return this.yogaNode.getLayoutX();
    }

    public float getLayoutY() {
        return this.yogaNode.getLayoutY();
    }

    public YogaPositionType getPositionType() {
        return this.yogaNode.getPositionType();
    }

    /**
     * Reads fresh view params on each call; the "margin" and "padding" keys update all four edges.
     */
    public void applyStyleProperty(String key) {
        if (component == null || yogaNode == null) {
            return;
        }
        StyleApplier styleApplier = styleAppliers.get(key);
        if (styleApplier != null) {
            styleApplier.apply(component, yogaNode, component.getViewParams());
        }
    }

    /**
     * Unlike FlexApplier, this writes any value, including 0 or a negative one.
     */
    public void setFlex(float flex) {
        if (yogaNode != null) {
            yogaNode.setFlex(flex);
        }
    }

    public void setFlexDirection(YogaFlexDirection yogaFlexDirection) {
        if (yogaNode != null){
            yogaNode.setFlexDirection(yogaFlexDirection);
        }
    }

    /**
     * Yoga always receives the value, so NaN clears the node's height. The stored height keeps its
     * last defined value, which calculateLayout still uses as the available height.
     */
    public void setHeight(float height) {
        if (yogaNode != null){
            if (!YogaConstants.isUndefined(height)) {
                this.height = height;
            }
            yogaNode.setHeight(height);
        }
    }

    public void setMeasureFunction(YogaMeasureFunction function) {
        if (yogaNode != null){
            yogaNode.setMeasureFunction(function);
        }
    }

    public void setPadding(YogaEdge edge, float padding) {
        if (yogaNode != null){
            yogaNode.setPadding(edge, padding);
        }
    }

    /**
     * Mirrors setHeight: NaN clears the node's width, but the stored width used by calculateLayout
     * is kept.
     */
    public void setWidth(float width) {
        if (yogaNode != null){
            if (!YogaConstants.isUndefined(width)) {
                this.width = width;
            }
            yogaNode.setWidth(width);
        }
    }
}
