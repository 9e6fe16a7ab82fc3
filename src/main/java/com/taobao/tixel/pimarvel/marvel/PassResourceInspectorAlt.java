/*
 * A second singleton with identical behavior: every inspected resource passes, whatever the map
 * holds, including null or empty.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

@kotlin.Metadata
final class PassResourceInspectorAlt implements ResourceInspector {
    @Override
    public final Ret onResourceInspect(Map<String, String> resourceInfo) {
        return Ret.Pass;
    }

    public static final PassResourceInspectorAlt INSTANCE = new PassResourceInspectorAlt();
}
