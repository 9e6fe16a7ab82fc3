/*
 * Holds one process-wide IPicassoBridge slot: the host registers an implementation with
 * setPicassoBridge, and PicassoBaseFragment reads it to open the local video page, doing nothing
 * while it is null.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

/**
 * Picasso 拍摄组件的回调接口管理，也可视为接口代理类
 */

public class PicassoBridgeManager {

    private static class SingletonHolder {
        private static final PicassoBridgeManager mInstance = new PicassoBridgeManager();
    }

    public static PicassoBridgeManager getInstance() {
        return SingletonHolder.mInstance;
    }

    private PicassoBridgeManager.IPicassoBridge mBridge;

    public PicassoBridgeManager.IPicassoBridge getPicassoBridge() {
        return mBridge;
    }

    public void setPicassoBridge(PicassoBridgeManager.IPicassoBridge bridge) {
        mBridge = bridge;
    }

    public interface IPicassoBridge {
        //   打开从本地打开视频的页面
        void onOpenLocalVideoPage();
    }
}
