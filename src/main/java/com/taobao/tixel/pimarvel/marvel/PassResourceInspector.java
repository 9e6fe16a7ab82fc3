/*
 * Resource inspector singleton that accepts every resource: onResourceInspect ignores the info map
 * and always returns Pass.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

@kotlin.Metadata
final class PassResourceInspector implements ResourceInspector {

    public static final PassResourceInspector INSTANCE = new PassResourceInspector();

    @Override
    public final Ret onResourceInspect(Map<String, String> resourceInfo) {
        return Ret.Pass;
    }
}
