package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Reads a value of an A/B experiment; defaultValue when the host has no experiment for key.
 */
public interface AbTestAdapter {
    Object getValue(String key, Object defaultValue);
}
