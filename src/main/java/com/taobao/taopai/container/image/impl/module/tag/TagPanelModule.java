/*
 * Supplies a new TagPanelFragment on each request and holds the TagModuleGroup that the group sets
 * when it creates this module, so the panel can reach the group.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class TagPanelModule extends CustomModule {
    public TagModuleGroup mTagModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new TagPanelFragment();
    }

    public TagModuleGroup getModuleGroup(){
        return mTagModuleGroup;
    }

    public void setModuleGroup(TagModuleGroup tagModuleGroup){
        this.mTagModuleGroup = tagModuleGroup;
    }
}
