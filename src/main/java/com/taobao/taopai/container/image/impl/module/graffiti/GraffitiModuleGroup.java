/*
 * Builds the two graffiti modules and relays panel actions to the drawing layer. onCreateModule
 * hands out an overlay module and a panel module, and both point back at this group. The overlay's
 * fragment then registers an IOverlayInterface. setColor, undo, resetCurrent and setlocked forward
 * to whichever interface was registered last, and do nothing while none is registered.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.os.Handler;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

/**
 * 涂鸦功能，涂鸦功能主要分为两层，第一层是涂鸦的图层，第二层是面板的控制图层
 *
 * 此页面负责两个图层之间的控制
 */
public class GraffitiModuleGroup extends CustomModuleGroup {
    public GraffitiOverlayModule mGraffitiOverlayModule;
    public GraffitiPannelModule mGraffitiPannelModule;

    //面板层需要控制涂鸦层的东西，这里加一层转发,顺道处理模块的时序相关的逻辑
    public IOverlayInterface mOverlayInterface;



    @Override
    public CustomModule onCreateModule(String id) {
        // A new overlay module is built on every request for this id, while the panel module below
        // is created once and then reused; any other id yields null.
        if("Graffiti-overlay".equals(id)){
            mGraffitiOverlayModule = new GraffitiOverlayModule();
            mGraffitiOverlayModule.setModuleGroup(this);
            return mGraffitiOverlayModule;
        } else if("Graffiti-panel".equals(id)){
            if(mGraffitiPannelModule==null) {
                mGraffitiPannelModule = new GraffitiPannelModule();
                mGraffitiPannelModule.setModuleGroup(this);
            }
            return mGraffitiPannelModule;
        }
        return null;
    }


    public void setColor(int color) {
        if(mOverlayInterface != null) mOverlayInterface.setColor(color);

    }

    public void undo() {
        if(mOverlayInterface != null) mOverlayInterface.undo();
    }

    public void resetCurrent() {
        if(mOverlayInterface != null) mOverlayInterface.resetCurrent();
    }

    /**
     * The value is applied 150 ms after the call at the earliest; while no interface is registered
     * the Runnable reposts itself every 150 ms. new Handler() binds to the calling thread's
     * Looper.
     */
    public void setlocked(final boolean value) {
        // 涂鸦层尚未注册时延迟重试
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mOverlayInterface != null) mOverlayInterface.locked(value);
                else  setlocked(value);
            }
        },150);
    }

    /**
     * Replaces any earlier interface, so only the latest registration receives forwarded calls.
     */
    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        this.mOverlayInterface = overlayInterface;
    }

    public static interface IOverlayInterface{
        void setColor(int color);
        void undo();
        void resetCurrent();
        void locked(boolean value);
    }
}
