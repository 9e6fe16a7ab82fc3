/*
 * Concrete cache type that adds nothing to AdapterBaseCache and inherits all of its behavior.
 */
package com.taobao.alivfsadapter.compat;

import com.taobao.alivfsadapter.AdapterBaseCache;

public class CacheCompat extends AdapterBaseCache {

}
