/*
 * Declares a fetch that takes a default string and an untyped context object.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface ValueProvider {
    Object fetch(String defaultValue, Object context);
}
