/*
 * Declares a lookup by string key that also takes a default value.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface ObjectStore {
    Object resolve(String key, Object defaultValue);
}
