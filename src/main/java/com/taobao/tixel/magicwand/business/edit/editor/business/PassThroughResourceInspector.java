/*
 * Engine resource inspector that approves every resource map without checking it:
 * onResourceInspect returns Pass whatever the map holds, including an empty one.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

class PassThroughResourceInspector implements ResourceInspector
{
    final EditorPresenter presenter;

    PassThroughResourceInspector(EditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Ret onResourceInspect(Map<String, String> sourceMap) {
        return Ret.Pass;
    }
}
