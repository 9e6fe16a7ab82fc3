/*
 * Shared resource inspector that returns Pass for every resource map without reading it, so it
 * never rejects a resource.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspector implements ResourceInspector {
    public static final PassResourceInspector INSTANCE = new PassResourceInspector();

    @Override
    public final ResourceInspector.Ret onResourceInspect(Map<String, String> map) {
        return ResourceInspector.Ret.Pass;
    }
}
