package com.taobao.tixel.resource;

/**
 * Supplies strings by key.
 */
@Deprecated
public interface StringProvider {
    /**
     * Deprecated; kept only for existing callers.
     */
    String getString(String key);
}
