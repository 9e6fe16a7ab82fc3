package com.taobao.umipublish.extension;

/**
 * 模块注册接口
 * 外部 App 可实现此接口注册自定义 T-Node 模块
 */
public interface ModuleRegistrar {

    /**
     * 注册 T-Node 模块到 RenderManager
     */
    void registerModules();
}
