/*
 * Locks or unlocks the pager from a Boolean message passed to setLocked. Any other message is
 * ignored, and the callback is never called.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.container.plugin.IPlugin;

public class IEViewPagerLockPlugin implements IPlugin {

    public CompatViewPager mViewPager;
    public IEViewPagerLockPlugin(CompatViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @Override
    public String getName() {
        return "plugin_viewpager_lock";
    }

    @Override
    public void excute(Object msg, PluginCallback pluginCallback) {
        if(msg instanceof Boolean){
            mViewPager.setLocked((Boolean)msg);
        }
    }
}
