/*
 * Accepts every resource: each inspected map gets Pass, whatever it holds. The single shared
 * instance is exposed as INSTANCE.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

import kotlin.Metadata;

/**
 * PassResourceInspector
 */
@Metadata
final class PassResourceInspector implements ResourceInspector {

    public static final PassResourceInspector INSTANCE = new PassResourceInspector();


    PassResourceInspector() {
        super();
    }

    @Override
    public final Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
