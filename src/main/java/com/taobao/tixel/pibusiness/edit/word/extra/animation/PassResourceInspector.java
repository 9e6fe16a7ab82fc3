/*
 * A ResourceInspector that returns Ret.Pass for every map without reading it. One shared instance
 * is exposed as INSTANCE.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspector implements ResourceInspector {
    public static final PassResourceInspector INSTANCE = new PassResourceInspector();

    @Override
    public final Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
