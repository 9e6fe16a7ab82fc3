/*
 * Registers UmiTNodeTPModule with RenderManager under the $umi-multimedia type name so T-Node
 * pages can call it.
 */
package com.taobao.umipublish.extension;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * 注册 $umi-multimedia 模块
 */
public class UmiModuleRegistrar implements ModuleRegistrar{


    @Override
    public void registerModules() {
        RenderManager.registerAcType("$umi-multimedia", UmiTNodeTPModule.class);
    }
}
