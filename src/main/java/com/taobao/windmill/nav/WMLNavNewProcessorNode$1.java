/*
 * Builds a list of NavNode that starts with one WMLNavNode, kept alongside the NavProcessor given
 * at construction.
 */
package com.taobao.windmill.nav;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.NavNode;

import java.util.ArrayList;

public class WMLNavNewProcessorNode$1 extends ArrayList<NavNode> {
    public static transient volatile IpChange $ipChange;
    public final NavProcessor processor;

    public WMLNavNewProcessorNode$1(NavProcessor navProcessor) {
        this.processor = navProcessor;
        // The list passes itself to the new node, after processor is already assigned; the node is
        // accepted here because WMLNavNode is a NavNode type.
        add(new WMLNavNode(this));
    }

    /**
     * Always throws InstantReloadException, naming the requested method, its hash code and this
     * class path.
     */
    public static Object ipc$super(WMLNavNewProcessorNode$1 self, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/windmill/nav/WMLNavNewProcessorNode$1"));
    }
}
