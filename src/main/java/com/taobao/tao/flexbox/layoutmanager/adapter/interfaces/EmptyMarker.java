/*
 * An interface with no members, usable only as a type tag on the classes that implement it.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public interface EmptyMarker {
}
