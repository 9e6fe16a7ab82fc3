/*
 * Creates the two tag modules by name and relays tag add or update events to whichever overlay has
 * registered. The overlay module is rebuilt on every "Tag-overlay" request, while the panel module
 * is built once and reused. Both modules get this group set, so they can reach the relay.
 * registerOverlayInterface must run before addorUpdateTag, or the updates are silently dropped.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

/**
 * 标签组件 组
 * 内含：
 * tagOverlay
 * tagPanel
 */
public class TagModuleGroup extends CustomModuleGroup {

    public TagOverlayModule mTagOverlayModule;
    public TagPanelModule mTagPanelModule;
    public IOverlayInterface mOverlayInterface;

    @Override
    public CustomModule onCreateModule(String s) {
        // A new overlay module replaces the field on each request, so the field always points to
        // the latest one.
        if("Tag-overlay".equals(s)){
            mTagOverlayModule = new TagOverlayModule();
            mTagOverlayModule.setModuleGroup(this);
            return mTagOverlayModule;
        }

        if("Tag-panel".equals(s)){
            if(mTagPanelModule == null){
                mTagPanelModule =  new TagPanelModule();
                mTagPanelModule.setModuleGroup(this);
            }
            return mTagPanelModule;
        }
        // Any other name yields null.
        return null;
    }


    /**
     * 更新到overlay页面
     */
    public void addorUpdateTag(String eventName,Tag tag){
        // With no registered overlay the tag is ignored.
        if(mOverlayInterface != null){
            mOverlayInterface.addorUpdateTag(eventName,tag);
        }
    }

    /**
     * 给overlay页面实现
     */
    public void registerOverlayInterface(IOverlayInterface overlayInterface){
        this.mOverlayInterface = overlayInterface;
    }

    /**
     * 说明 overlay页面实现
     */
    public interface IOverlayInterface{
        void addorUpdateTag(String eventName,Tag tag);
    }
}
