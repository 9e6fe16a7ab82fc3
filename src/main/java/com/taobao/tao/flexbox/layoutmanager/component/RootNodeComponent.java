/*
 * A component that redirects node searches into a separately attached root. Each search method
 * forwards to rootNode and finds nothing while none is set, while getRootNode falls back to the
 * component's own node.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.List;

/**
 * A node that hosts the root of another page description; searches go on in that root.
 */
public class RootNodeComponent extends Component {
    private LayoutNode rootNode;

    public LayoutNode getRootNode() {
        // Falls back to this component's own node when no root has been attached.
        return rootNode != null ? rootNode : node;
    }

    public void setRootNode(LayoutNode root) {
        rootNode = root;
    }

    public void collectNodes(LayoutNode.NodeFilter filter, List<LayoutNode> out, int flags) {
        // Without a root nothing is added to out, and the component's own node is not searched
        // here.
        if (rootNode != null) {
            rootNode.collectNodes(filter, out, flags);
        }
    }

    public void collectByTypeOrId(Object target, int flags, List<LayoutNode> out, boolean isId) {
        if (rootNode != null) {
            rootNode.collectByTypeOrId(target, flags, out, isId);
        }
    }

    public LayoutNode findNodeIn(Class clazz, LayoutNode.NodeFilter filter, boolean parentOnly) {
        // Returns null when no root is attached.
        return rootNode != null ? rootNode.findNodeIn(clazz, filter, parentOnly) : null;
    }
}
