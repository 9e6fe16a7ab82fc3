/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

public interface TNodeMarker {
}
