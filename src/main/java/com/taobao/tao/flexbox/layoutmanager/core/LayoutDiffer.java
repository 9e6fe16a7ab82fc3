/*
 * Reconciles an existing list of child nodes with a new list of contexts, then replays the result
 * on the matching layout nodes. diffChildren walks both lists from both ends at once and matches
 * nodes through the NodeAdapter's type and key checks. It edits the old list in place and appends
 * insert, move and remove records to a change list. applyChanges then applies those records in
 * order to a LayoutNode child list, marks the parent and its cell or tab child dirty, and notifies
 * the component. ScopedValue and isLayoutProperty are helpers for comparing values and classifying
 * attribute names.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LayoutDiffer: 增量渲染的Diff与变更应用。
 */
public class LayoutDiffer {

    /**
     * A keyed node plus the list position it had when indexByKey ran; later moves and inserts can
     * make that position stale.
     */
    static class IndexedNode {
        public PathResolver node;
        public int index;

        public IndexedNode(PathResolver node, int index) {
            this.node = node;
            this.index = index;
        }
    }

    /**
     * With no adapter there are no keys. Old nodes are keyed by passing the node with a null
     * context, and new entries by passing the context with a null node.
     */
    private static Object computeKey(PathResolver.NodeAdapter nodeAdapter, PathResolver node, NodeContext context) {
        if (nodeAdapter != null) {
            return nodeAdapter.getKey(node, context);
        }
        return null;
    }

    /**
     * Indexes the inclusive range start..end. Nodes without a key are left out, and when two nodes
     * share a key the later one wins.
     */
    public static HashMap indexByKey(PathResolver.NodeAdapter nodeAdapter, List<PathResolver> list, int start, int end) {
        HashMap hashMap = new HashMap();
        while (start <= end) {
            PathResolver pathResolver = list.get(start);
            Object key = computeKey(nodeAdapter, pathResolver, null);
            if (key != null) {
                hashMap.put(key, new IndexedNode(pathResolver, start));
            }
            start++;
        }
        return hashMap;
    }

    /**
     * The node is updated where it stands, and no change record is added because its position does
     * not change.
     */
    public static void updateNode(PathResolver.NodeAdapter nodeAdapter, List<PathResolver> list, int index, NodeContext context, List<Change> changes) {
        nodeAdapter.updateNode(list.get(index), context);
    }

    /**
     * Inserting shifts the nodes at and after index one place right. The record lets applyChanges
     * create the matching LayoutNode at the same index.
     */
    public static void insertNode(PathResolver.NodeAdapter nodeAdapter, List<PathResolver> list, NodeContext context, int index, List<Change> changes) {
        PathResolver created = nodeAdapter.createNode(context);
        list.add(index, created);
        changes.add(new Change(1, index, created));
    }

    /**
     * The target index counts positions before removal, so a forward move inserts at to - 1: [A,
     * B, C] with from 0 and to 3 becomes [B, C, A]. applyChanges repeats the same adjustment when
     * it replays the record.
     */
    public static void moveNode(List<PathResolver> list, int from, int to, List<Change> changes) {
        if (from == to) {
            return;
        }
        PathResolver pathResolver = list.remove(from);
        if (from > to) {
            list.add(to, pathResolver);
        } else if (from < to) {
            list.add(to - 1, pathResolver);
        }
        changes.add(new Change(2, from, to));
    }

    /**
     * oldStart always equals newStart, because every branch that advances one also advances the
     * other. The number of old nodes after oldEnd also always equals the number of new entries
     * after newEnd. Example: keys A, B, C against C, A, B. At first only the oldEnd-newStart case
     * matches, which moves C to the front. After that, A and B match start to start, so a single
     * move is recorded.
     */
    public static void diffChildren(List<PathResolver> list, List<NodeContext> contexts, PathResolver.NodeAdapter nodeAdapter, List<Change> changes) {
        int oldEnd = list.size() - 1;
        int newEnd = contexts.size() - 1;
        int newStart = 0;
        int oldStart = 0;
        HashMap hashMap = null;
        while (oldStart <= oldEnd && newStart <= newEnd) {
            PathResolver oldStartNode = (oldStart < 0 || oldStart >= list.size()) ? null : list.get(oldStart);
            PathResolver oldEndNode = (oldEnd < 0 || oldEnd >= list.size()) ? null : list.get(oldEnd);
            NodeContext newStartContext = (newStart < 0 || newStart >= contexts.size()) ? null : contexts.get(newStart);
            NodeContext newEndContext = (newEnd < 0 || newEnd >= contexts.size()) ? null : contexts.get(newEnd);
            // Start-start match: the node is updated, and the shared increment at the bottom
            // advances newStart.
            if (nodesMatch(nodeAdapter, oldStartNode, newStartContext, false)) {
                updateNode(nodeAdapter, list, oldStart, newStartContext, changes);
                oldStart++;
            } else if (nodesMatch(nodeAdapter, oldEndNode, newEndContext, false)) {
                updateNode(nodeAdapter, list, oldEnd, newEndContext, changes);
                oldEnd--;
                newEnd--;
                continue;
            } else if (nodesMatch(nodeAdapter, oldStartNode, newEndContext, false)) {
                updateNode(nodeAdapter, list, oldStart, newEndContext, changes);
                moveNode(list, oldStart, oldEnd + 1, changes);
                oldEnd--;
                newEnd--;
                continue;
            } else if (nodesMatch(nodeAdapter, oldEndNode, newStartContext, false)) {
                updateNode(nodeAdapter, list, oldEnd, newStartContext, changes);
                moveNode(list, oldEnd, oldStart, changes);
                oldStart++;
            } else {
                // Key lookup is the fallback. The index over the unmatched old range is built
                // once, on the first keyed new entry. Found entries are removed from it, so an old
                // node is reused at most once.
                Object key = computeKey(nodeAdapter, null, newStartContext);
                if (key != null && hashMap == null) {
                    hashMap = indexByKey(nodeAdapter, list, oldStart, oldEnd);
                }
                boolean found = false;
                IndexedNode indexedNode;
                // Without the flag, a key hit must also pass the type check, or a new node is
                // created instead; with the flag the key alone is enough.
                if (!FeatureFlags.isNewDiff2Enabled()) {
                    indexedNode = key != null ? (IndexedNode) hashMap.remove(key) : null;
                    if (indexedNode != null && nodesMatch(nodeAdapter, indexedNode.node, newStartContext, true)) {
                        found = true;
                    }
                } else {
                    indexedNode = key != null ? (IndexedNode) hashMap.remove(key) : null;
                    if (indexedNode != null) {
                        found = true;
                    }
                }
                if (found) {
                    // Earlier moves and inserts may have shifted the node from its indexed
                    // position, so the stored index is used only if it still holds the same node.
                    int indexOf = indexedNode.node == list.get(indexedNode.index) ? indexedNode.index : list.indexOf(indexedNode.node);
                    updateNode(nodeAdapter, list, indexOf, newStartContext, changes);
                    moveNode(list, indexOf, oldStart, changes);
                    newStart++;
                    oldStart++;
                    continue;
                } else {
                    // No reusable node exists, so a new one is inserted at oldStart. oldEnd grows
                    // by one because the unmatched old nodes shifted right.
                    insertNode(nodeAdapter, list, newStartContext, oldStart, changes);
                    oldStart++;
                    oldEnd++;
                }
            }
            newStart++;
        }
        // Old nodes ran out, so the remaining new entries are inserted in order. newStart is also
        // their list position, since it equals oldStart.
        if (oldStart > oldEnd) {
            while (newStart <= newEnd) {
                insertNode(nodeAdapter, list, contexts.get(newStart), newStart, changes);
                newStart++;
            }
        } else if (newStart > newEnd) {
            removeNodes(list, newStart, (oldEnd - oldStart) + 1, changes);
        }
    }

    /**
     * The type must match first, and with skipKeyCheck only the type counts. Otherwise keys are
     * compared, through LayoutUtils.equals under the flag or with the rules below. Numeric keys
     * match by float value, so Integer 1 equals Float 1.0.
     */
    public static boolean nodesMatch(PathResolver.NodeAdapter nodeAdapter, PathResolver node, NodeContext context, boolean skipKeyCheck) {
        boolean matched = nodeAdapter != null ? nodeAdapter.isSameType(node, context) : false;
        if (skipKeyCheck || !matched) {
            return matched;
        }
        Object oldKey = computeKey(nodeAdapter, node, null);
        Object newKey = computeKey(nodeAdapter, null, context);
        if (FeatureFlags.isNewDiff2Enabled()) {
            return LayoutUtils.equals(oldKey, newKey);
        }
        // Outside the cell case, a keyless old node matches only a new entry whose key is also
        // null.
        if (oldKey == null) {
            // keyless empty cells are matched by their bound item
            return "cell".equals(node.name) && node.children.isEmpty() && context.key != null ? node.item == context.item : oldKey == newKey;
        }
        if (!(oldKey instanceof Number) || !(newKey instanceof Number)) {
            return oldKey.equals(newKey);
        }
        return ((Number) oldKey).floatValue() == ((Number) newKey).floatValue();
    }

    /**
     * Removes from the highest index down, so each removal leaves the lower indexes in place. One
     * record holds the start and the count.
     */
    public static void removeNodes(List<PathResolver> list, int start, int count, List<Change> changes) {
        for (int k = count - 1; k >= 0; k--) {
            list.remove(start + k);
        }
        changes.add(new Change(4, start, count));
    }

    /**
     * Replays records in order, reading the index or start from extra and the node or count from
     * value. Out-of-range indexes are skipped, but any known record type still sets the result to
     * true, and unknown types are ignored. Each applied record marks the parent and its cell or
     * tab child for measuring.
     */
    public static boolean applyChanges(LayoutNode layoutNode, List<LayoutNode> list, List<Change> changes, boolean notifyComponent, boolean force, boolean propagate) {
        LayoutNode cellOrTabChild = layoutNode.findCellOrTabChild();
        boolean changed = false;
        for (Change change : changes) {
            int type = change.type;
            if (type == 1) {
                LayoutNode child = layoutNode.createChild((PathResolver) change.value);
                int index = ((Integer) change.extra).intValue();
                if (index >= 0 && index <= list.size()) {
                    list.add(index, child);
                    layoutNode.markMeasureDirty(force);
                    layoutNode.markLayoutDirtyUp(force, propagate);
                    cellOrTabChild.markMeasureDirty(force);
                    if (notifyComponent && layoutNode.getComponent() != null) {
                        layoutNode.getComponent().handleChildAdded(cellOrTabChild, index, child);
                        layoutNode.setNeedsSort(true);
                    }
                }
            } else if (type == 2) {
                int from = ((Integer) change.extra).intValue();
                int to = ((Integer) change.value).intValue();
                if (from >= 0 && from < list.size()) {
                    LayoutNode moved = list.remove(from);
                    // Backward moves insert at to directly, and forward moves use to - 1, matching
                    // moveNode. When the target is out of range the node is not reinserted and no
                    // move is reported.
                    boolean reinserted = from > to;
                    if (reinserted) {
                        if (to >= 0 && to <= list.size()) {
                            list.add(to, moved);
                        } else {
                            reinserted = false;
                        }
                    } else {
                        to--;
                        if (to >= 0 && to <= list.size()) {
                            list.add(to, moved);
                            reinserted = true;
                        } else {
                            reinserted = false;
                        }
                    }
                    layoutNode.markMeasureDirty(force);
                    layoutNode.markLayoutDirtyUp(force, propagate);
                    cellOrTabChild.markMeasureDirty(force);
                    if (notifyComponent && layoutNode.getComponent() != null && reinserted) {
                        layoutNode.getComponent().handleChildMoved(cellOrTabChild, from, to, moved);
                    }
                }
            } else if (type == 4) {
                int count = ((Integer) change.value).intValue();
                layoutNode.markMeasureDirty(force);
                layoutNode.markLayoutDirtyUp(force, propagate);
                cellOrTabChild.markMeasureDirty(force);
                // Removal runs from the last index down so lower indexes stay valid. A removed
                // node marked as the list's empty view animates out, and any other is detached.
                // The component is told the range start rather than each index.
                for (int k = count - 1; k >= 0; k--) {
                    int index = ((Integer) change.extra).intValue() + k;
                    LayoutNode removed = (index < 0 || index >= list.size()) ? null : list.remove(index);
                    if (notifyComponent && removed != null && layoutNode.getComponent() != null) {
                        if (LayoutUtils.parseBoolean(removed.getAttr("list-empty-view"), false)) {
                            removed.animateOut();
                        } else {
                            removed.detach();
                        }
                        layoutNode.getComponent().handleChildDeleted(cellOrTabChild, (Integer) change.extra, removed);
                    }
                }
            } else if (type == 5) {
                // This record stores extra data on the parent itself and marks only measuring as
                // dirty, not layout up the tree.
                layoutNode.setExtra((String) change.extra, change.value);
                layoutNode.markMeasureDirty(force);
                if (notifyComponent && layoutNode.getComponent() != null) {
                    layoutNode.getComponent().handleChildChanged(cellOrTabChild, layoutNode);
                }
            } else {
                continue;
            }
            changed = true;
        }
        // If no layout pass is pending, the component's view parameters are re-read from the
        // attributes.
        if (!layoutNode.needsLayout() && layoutNode.getComponent() != null) {
            layoutNode.getComponent().parseViewParams(layoutNode.getAttrs());
        }
        return changed;
    }

    /**
     * Pairs a value with the scope map it came from. Two instances are equal only when they hold
     * the very same scope object and equal values, with numbers compared by float value.
     */
    public static class ScopedValue {
        private final Map scope;
        private final Object value;

        public ScopedValue(Map map, Object obj) {
            this.scope = map;
            this.value = obj;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ScopedValue)) {
                return false;
            }
            ScopedValue scopedValue = (ScopedValue) obj;
            if (this.scope != scopedValue.scope) {
                return false;
            }
            Object ownValue = this.value;
            if (!(ownValue instanceof Number) || !(scopedValue.value instanceof Number)) {
                return LayoutUtils.equals(this.value, scopedValue.value);
            }
            return ((Number) ownValue).floatValue() == ((Number) scopedValue.value).floatValue();
        }

        @Override
        public int hashCode() {
            Map map = this.scope;
            int hash = ((527 + (map == null ? 0 : map.hashCode())) * 31) + 0;
            Object obj = this.value;
            // Numbers are hashed as Float, so Integer 1 and Float 1.0, which compare equal, also
            // hash alike. Adding 0.0f turns -0.0 into 0.0, matching equals, where the two compare
            // equal.
            if (obj instanceof Number) {
                return hash + Float.valueOf(((Number) obj).floatValue() + 0.0f).hashCode();
            }
            return hash + (obj != null ? obj.hashCode() : 0);
        }
    }

    /**
     * Matches attribute names that can change size or position. These are exact names such as text
     * or font-size, any name containing width or height such as min-width, and any name starting
     * with padding or margin.
     */
    public static boolean isLayoutProperty(String str) {
        return str.equals("html-text") || str.equals("text") || str.contains("width") || str.contains("height") || str.startsWith("padding") || str.startsWith("margin") || str.equals("font-size") || str.equals("top") || str.equals("left") || str.equals("right") || str.equals("bottom") || str.equals("font") || str.equals("font-style") || str.equals("lines") || str.equals("attrs");
    }
}
