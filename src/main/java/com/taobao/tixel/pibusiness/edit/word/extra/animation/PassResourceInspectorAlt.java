/*
 * A ResourceInspector that returns Ret.Pass for any map it receives, without reading it. Its
 * single shared instance is INSTANCE.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspectorAlt implements ResourceInspector {
    public static final PassResourceInspectorAlt INSTANCE = new PassResourceInspectorAlt();

    @Override
    public final Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
