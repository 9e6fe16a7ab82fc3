package com.taobao.tao.flexbox.layoutmanager.core;

import java.util.LinkedList;
import java.util.List;

/**
 * What an expression of a page reads: a variable by path, and a filter call by
 * "$.group.name".
 */
public interface ExpressionContext {
    Object resolveVariable(String path);

    Object callFunction(String name, List args);

    default Object resolve(String path) {
        return resolveVariable(path);
    }

    default Object applyFilter(String filterName, LinkedList args) {
        return callFunction(filterName, args);
    }
}
