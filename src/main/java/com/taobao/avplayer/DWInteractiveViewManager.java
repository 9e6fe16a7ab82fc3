/*
 * Builds the interactive overlay of a video: a display layer holding a front-cover view and a
 * back-cover view, plus an interactive manager when the context has an interactive id. Each part
 * is registered as a lifecycle listener, and onLifecycleChanged passes each event to all of them
 * in registration order. destroy() clears the listeners and tears the parts down.
 */
package com.taobao.avplayer;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.interactivelifecycle.backcover.DWBackCoverManager;
import com.taobao.avplayer.interactivelifecycle.display.DWDisplayInteractiveManager;
import com.taobao.avplayer.interactivelifecycle.display.DWDisplayLayer;
import com.taobao.avplayer.interactivelifecycle.frontcover.DWFrontCoverManager;

import java.util.ArrayList;

class DWInteractiveViewManager implements IDWLifecycleListener {
    DWContext mContext;
    private DWDisplayLayer mDisplayLayer;
    private DWFrontCoverManager mFrontCover;

    private DWDisplayInteractiveManager mDisplayInteractive;
    private DWBackCoverManager mBackCover;

    private ArrayList<IDWLifecycleListener> mListeners;

    /**
     * initView must run before init, because init adds the cover views to mDisplayLayer, which
     * initView creates.
     */
    DWInteractiveViewManager(DWContext dwContext) {
        mContext = dwContext;
        mListeners = new ArrayList<>();

        initView();
        init();
    }

    /**
     * Skips a listener that is already present, so each part is notified at most once per event.
     */
    private void addListener(IDWLifecycleListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void init() {
        // When mInteractiveId equals -1, no interactive manager is created, and
        // setInteractiveVisible and updateFrame then do nothing.
        if (mContext.mInteractiveId != -1) {
            mDisplayInteractive = new DWDisplayInteractiveManager(mContext, mDisplayLayer);
            addListener(mDisplayInteractive);
        }

        mFrontCover = new DWFrontCoverManager(mContext);
        addListener(mFrontCover);
        mDisplayLayer.addView(mFrontCover.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mBackCover = new DWBackCoverManager(mContext);
        // Registered last, so it receives each lifecycle event after the interactive manager and
        // the front cover.
        addListener(mBackCover);
        mDisplayLayer.addView(mBackCover.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void initView() {
        mDisplayLayer = new DWDisplayLayer(mContext);
    }

    public void setInteractiveVisible(boolean visible) {
        if(mDisplayInteractive != null) {
            mDisplayInteractive.setInteractiveVisible(visible);
        }
    }

    /**
     * Once the list is cleared, later lifecycle events reach no part. The covers are torn down but
     * their fields are kept, while mDisplayInteractive is set to null so later calls skip it.
     */
    public void destroy() {
        if(mListeners != null) {
            mListeners.clear();
        }

        if (mDisplayInteractive != null) {
            mDisplayInteractive.destroy();
            mDisplayInteractive = null;
        }

        if (mBackCover != null) {
            mBackCover.destory();
        }

        if (mFrontCover != null) {
            mFrontCover.destory();
        }
    }

    public View getView() {
        return mDisplayLayer.getView();
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType type) {
        for (IDWLifecycleListener listener : mListeners) {
            listener.onLifecycleChanged(type);
        }
    }

    public void updateFrame() {
        if(mDisplayInteractive != null) {
            mDisplayInteractive.updateFrame();
        }
    }
}
