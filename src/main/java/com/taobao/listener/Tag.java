package com.taobao.listener;

/**
 * Marker interface for objects that can be registered as listeners.
 */
public interface Tag {
}
