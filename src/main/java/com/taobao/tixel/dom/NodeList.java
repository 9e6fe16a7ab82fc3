/*
 * Supplier of nodes of type T; declares no members of its own.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.api.function.TixelSupplier;

public interface NodeList<T extends Node> extends TixelSupplier<T> {

}
