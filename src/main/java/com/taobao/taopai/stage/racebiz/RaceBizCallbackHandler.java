/*
 * Routes engine business callbacks by type: type 1 goes to a GuideShow and type 2 to a
 * RaceTouchEventWorker, each created on the first message of its type. Every callback, of any
 * type, is then passed to each registered listener. The parent layout, engine and sticker
 * directory are cached here so a newly created handler gets the current values, and the setters
 * push new values into handlers that already exist.
 */
package com.taobao.taopai.stage.racebiz;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.guide.GuideShow;
import com.taobao.taopai.stage.racebiz.touch.RaceTouchEventWorker;
import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * race双端回调处理类,处理业务信息,触屏消息等
 */
public class RaceBizCallbackHandler implements MediaChainEngine.BizCallBackListener{
    private static final String TAG = "RaceBizCallbackHandler";
    private GuideShow mGuideShow; // 提示图/文字展示
    private FrameLayout mParentLayout;
    private RaceTouchEventWorker mTouchEventWorker; // 负责触屏事件
    private MediaChainEngine mEngine;
    private String mCurrentDir;
    /**
     * Extra listeners; addBizCallListener skips duplicates and dispatch skips null entries.
     */
    private List<MediaChainEngine.BizCallBackListener> mBizCallBackListeners = new ArrayList<>();

    public void addBizCallListener(MediaChainEngine.BizCallBackListener bizCallBackListener){
        if (mBizCallBackListeners.contains(bizCallBackListener)){
            return;
        }
        mBizCallBackListeners.add(bizCallBackListener);
    }

    public void clearBizCallListener(){
        mBizCallBackListeners.clear();
    }

    /**
     * Stays false until a type-2 message has created the worker.
     */
    public boolean isNeedTouchEvent(){
        return mTouchEventWorker != null && mTouchEventWorker.isNeedTouchEvent();
    }

    @Override
    public void onBizCallBack(int type, String json) {
        Logger.info(TAG,"onBizCallBack type = " + type + ", json = " + json);
        // type 代表消息通道 不同的业务走不同的通道
        switch (type) {
            case 1: // guideShow
                // The new GuideShow receives the layout and directory stored so far; with no
                // layout set yet, it drops guide messages until setParentLayout is called.
                if (mGuideShow ==null){
                    mGuideShow = new GuideShow();
                    mGuideShow.setParentLayout(mParentLayout);
                    mGuideShow.setCurrentStickerDir(mCurrentDir);
                }
                mGuideShow.onBizCallBack(type, json);
                break;
            case 2: // 触屏事件
                if (mTouchEventWorker ==null){
                    // Built with the current mEngine; a later setMediaChainEngine updates it.
                    mTouchEventWorker = new RaceTouchEventWorker(mEngine);
                }
                mTouchEventWorker.onBizCallBack(type, json);
                break;
        }
        // Listeners run after the built-in handling, and also receive types other than 1 and 2.
        for (MediaChainEngine.BizCallBackListener listener : mBizCallBackListeners) {
            if (listener == null) continue;
            listener.onBizCallBack(type, json);
        }
    }

    public void onChangeSticker(String currentDir){
        mCurrentDir = currentDir;
        if (mGuideShow != null){
            mGuideShow.setCurrentStickerDir(currentDir);
        }
    }

    /**
     * Ignored until a type-2 message has created the worker; exceptions from it are printed and
     * not passed to the caller.
     */
    public void onTouchEvent(MotionEvent ev, int touchPitch, int bottomViewHeight, int yokeViewWidth, int shootLayoutHeight){
        if (mTouchEventWorker != null){
            try {
                mTouchEventWorker.onTouchEvent(ev, touchPitch, bottomViewHeight, yokeViewWidth, shootLayoutHeight);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Both handlers stay referenced after release, so a later type-1 message reuses this
     * GuideShow, which then recreates its views.
     */
    public void release(){
        if (mGuideShow != null){
            mGuideShow.release();
        }
        if (mTouchEventWorker != null){
            mTouchEventWorker.release();
        }
        clearBizCallListener();
    }

    public void removeBizCallListener(MediaChainEngine.BizCallBackListener bizCallBackListener){
        mBizCallBackListeners.remove(bizCallBackListener);
    }

    public void setMediaChainEngine(MediaChainEngine engine) {
        this.mEngine = engine;
        if(mTouchEventWorker != null){
            mTouchEventWorker.setEngine(mEngine);
        }
    }

    public void setParentLayout(FrameLayout parentLayout) {
        this.mParentLayout = parentLayout;
        if(mGuideShow != null){
            mGuideShow.setParentLayout(parentLayout);
        }
    }
}
