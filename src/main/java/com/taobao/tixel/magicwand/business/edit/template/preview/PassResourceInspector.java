/*
 * Resource inspector that returns Pass for every resource map it is given, shared through the
 * single INSTANCE.
 */
package com.taobao.tixel.magicwand.business.edit.template.preview;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspector implements ResourceInspector {
    public static final PassResourceInspector INSTANCE = new PassResourceInspector();

    @Override
    public final Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
