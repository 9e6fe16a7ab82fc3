/*
 * A resource inspector that answers Pass for every resource map it is given, without reading it.
 * One shared instance is kept in INSTANCE.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

import kotlin.Metadata;

/**
 * PassAllInspector
 */
@Metadata
final class PassAllResourceInspector implements ResourceInspector {

    public static final PassAllResourceInspector INSTANCE = new PassAllResourceInspector();


    PassAllResourceInspector() {
        super();
    }

    @Override
    public final Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
