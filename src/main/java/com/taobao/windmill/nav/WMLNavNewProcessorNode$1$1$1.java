/*
 * Builds a list of two fixed string entries tied to the WMLNavNode passed in at construction.
 */
package com.taobao.windmill.nav;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class WMLNavNewProcessorNode$1$1$1 extends ArrayList<String> {
    public static transient volatile IpChange $ipChange;
    public final WMLNavNode parentNode;

    public WMLNavNewProcessorNode$1$1$1(WMLNavNode parentNode) {
        this.parentNode = parentNode;
        // Insertion order is kept, so index 0 holds "_wml_devtool" and index 1 holds "_wml_code".
        add("_wml_devtool");
        add("_wml_code");
    }

    /**
     * Matches no method name: it always throws InstantReloadException whose message gives the
     * name, its hash code and this class path.
     */
    public static Object ipc$super(WMLNavNewProcessorNode$1$1$1 self, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/windmill/nav/WMLNavNewProcessorNode$1$1$1"));
    }
}
