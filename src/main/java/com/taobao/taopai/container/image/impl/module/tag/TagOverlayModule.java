/*
 * Supplies a new TagOverlayFragment on each request and keeps the owning TagModuleGroup, which the
 * fragment uses to register for tag events.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * 标签组件
 */
public class TagOverlayModule extends CustomModule {
    public TagModuleGroup mTagModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new TagOverlayFragment();
    }

    public TagModuleGroup getModuleGroup(){
        return this.mTagModuleGroup;
    }
    public void setModuleGroup(TagModuleGroup group){
        this.mTagModuleGroup = group;
    }
}
