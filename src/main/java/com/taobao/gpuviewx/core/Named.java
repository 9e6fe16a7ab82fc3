/*
 * Supplies a name that callers may use as a unique cache key.
 */
package com.taobao.gpuviewx.core;

public interface Named {
    /**
     * 返回名称，名称可能会作为缓存的key，一定要确保全程序唯一
     *
     * @return
     */
    String getName();
}
