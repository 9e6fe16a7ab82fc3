package com.taobao.tixel.dom;

import java.io.Serializable;

/**
 * Application data attached to a node of type T and saved with it.
 */
public interface Metadata<T> extends Serializable {
}
