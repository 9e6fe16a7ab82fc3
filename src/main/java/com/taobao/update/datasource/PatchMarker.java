package com.taobao.update.datasource;

/**
 * 任务标记Interface
 */
public interface PatchMarker {
}
