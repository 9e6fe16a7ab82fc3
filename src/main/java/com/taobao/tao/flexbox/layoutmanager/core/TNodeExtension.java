/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

public interface TNodeExtension {
}
