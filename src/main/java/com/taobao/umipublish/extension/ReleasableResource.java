package com.taobao.umipublish.extension;

/**
 * 资源释放接口。
 */
public interface ReleasableResource {
    /**
     * 释放该资源
     */
    void release();
}
