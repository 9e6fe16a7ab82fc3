package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWConfigParamsAdapter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.taobao.avplayer.common.IDWBackKeyEvent;
import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWMSGAdapter;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.common.IDWShareAdapter;
import com.taobao.avplayer.common.IDWTlogAdapter;
import com.taobao.avplayer.common.IDWUserLoginAdapter;
import com.taobao.avplayer.core.component.DWComponentManager;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.event.DWEvent;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.avplayer.playercontrol.hiv.IHivEventAdapter;
import com.taobao.avplayer.utils.AppHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything one video instance shares with its overlays and controls: the activity it plays in,
 * the video, its screen type, the host's adapters (network, tracking, images, events), the
 * video's ids, and two dispatchers: events posted to the subscribers of their type, and the back
 * key to the listeners that asked for it (the last registered first).
 */
public class DWContext {
    private final Activity mActivity;
    private IDWVideo mVideo;
    private DWVideoScreenType mScreenType = DWVideoScreenType.NORMAL;
    private DWComponentManager mComponentManager;
    private final Map<Class<?>, List<DWEventSubscriber>> mSubscribers = new HashMap<>();
    private final List<IDWBackKeyEvent> mKeyBackListeners = new ArrayList<>();
    private DWResponse mInteractiveData;

    public IDWTlogAdapter mTlogAdapter;
    public IDWConfigAdapter mConfigAdapter;
    public IDWConfigParamsAdapter mConfigParamsAdapter;
    public DWAlarmAdapter mDWAlarmAdapter;
    public IDWUserTrackAdapter mUTAdapter;
    public IDWNetworkAdapter mNetworkAdapter;
    public IDWImageAdapter mDWImageAdapter;
    public IDWImageLoaderAdapter mDWImageLoaderAdapter;
    public IDWUserLoginAdapter mUserLoginAdapter;
    public IDWEventAdapter mEventAdapter;
    public IDWMSGAdapter mMSGAdapter;
    public IDWShareAdapter mSharedapter;
    public IctTmpCallback mIctTmpCallback;
    public IctWXCmpUtilsCallback mWXCmpUtilsCallback;

    public String mFrom;
    public String mVideoId;
    public String mVideoSource;
    public String mContentId;
    public long mUserId;
    public long mInteractiveId;
    /** The video's size in px. */
    public int mWidth;
    public int mHeight;
    public HashMap<String, String> mUTParams;

    public boolean mShowInteractive = true;
    public boolean mNeedPredisplayInteractiveRightBar;
    public boolean mFullScreenMode;
    public boolean mShowGoodsList = true;
    public boolean mGoodsListFullScreenShown = true;
    public boolean mReportShown = true;
    public boolean mHiddenLoading;
    public boolean mNeedFrontCover = true;
    public boolean mHiddenPlayErrorView;
    private boolean mFloating;
    public boolean mReportFullScreenShown = true;
    public ArrayList<Boolean> mShowCustomIconOrNotList;
    public Pair<View, ViewGroup.LayoutParams> mUpRightIcon;
    public Pair<View, ViewGroup.LayoutParams> mBottomRightIcon;

    public DWContext(Activity activity) {
        this.mActivity = activity;
        // The SDK's navigation (openUrl) goes through the application the players hold.
        if (AppHolder.sApplication == null && activity != null) {
            AppHolder.sApplication = activity.getApplication();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public IDWVideo getVideo() {
        return mVideo;
    }

    public void setVideo(IDWVideo video) {
        this.mVideo = video;
    }

    public DWVideoScreenType screenType() {
        return mScreenType;
    }

    public void setVideoScreenType(DWVideoScreenType screenType) {
        this.mScreenType = screenType;
    }

    public boolean getFullScreenMode() {
        return mFullScreenMode;
    }

    /** Whether the video plays in the small floating window. */
    public boolean isFloating() {
        return mFloating;
    }

    public void setFloating(boolean floating) {
        this.mFloating = floating;
    }

    /** Whether the cover shows before the video starts. */
    public boolean isNeedFrontCover() {
        return mNeedFrontCover;
    }

    public boolean isHiddenLoading() {
        return mHiddenLoading;
    }

    public boolean isHiddenPlayErrorView() {
        return mHiddenPlayErrorView;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public void showToast(String message) {
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The host's tracking params with the video's own ids. */
    public Map<String, String> getUTParams() {
        Map<String, String> params = new HashMap<>();
        if (mUTParams != null) {
            params.putAll(mUTParams);
        }
        if (mVideoId != null) {
            params.put("video_id", mVideoId);
        }
        if (mContentId != null) {
            params.put("content_id", mContentId);
        }
        if (mFrom != null) {
            params.put("page", mFrom);
        }
        return params;
    }

    public IDWUserLoginAdapter getUserLoginAdapter() {
        return mUserLoginAdapter;
    }

    /** This video's event adapter, else the process-wide one. */
    public IDWEventAdapter getDWEventAdapter() {
        return mEventAdapter != null ? mEventAdapter : DWAdapterRegistry.eventAdapter;
    }

    public IHivEventAdapter getHivEventAdapter() {
        return DWAdapterRegistry.hiveEventAdapter;
    }

    public IctTmpCallback getIctTmpCallback() {
        return mIctTmpCallback;
    }

    public IctWXCmpUtilsCallback getWXCmpUtilsCallback() {
        return mWXCmpUtilsCallback;
    }

    public DWComponentManager getDWComponentManager() {
        if (mComponentManager == null) {
            mComponentManager = new DWComponentManager();
        }
        return mComponentManager;
    }

    public boolean isShowInteractive() {
        return mShowInteractive;
    }

    public boolean needPredisplayInteractiveRightBar() {
        return mNeedPredisplayInteractiveRightBar;
    }

    public boolean getShowGoodsList() {
        return mShowGoodsList;
    }

    public boolean getGoodsListFullScreenShown() {
        return mGoodsListFullScreenShown;
    }

    /** The remote switch of the goods list, "true" unless the host's configuration turns it off. */
    public String getOrangeGoodsListShown() {
        IDWConfigAdapter config = DWAdapterRegistry.configAdapter;
        return config == null ? "true" : config.getConfig("DWInteractive", "goodsListShown", "true");
    }

    public boolean getReportShown() {
        return mReportShown;
    }

    public boolean getReportFullScreenShown() {
        return mReportFullScreenShown;
    }

    /** The remote switch of the report entry, "true" unless the host's configuration turns it off. */
    public String getOrangeReportShown() {
        IDWConfigAdapter config = DWAdapterRegistry.configAdapter;
        return config == null ? "true" : config.getConfig("DWInteractive", "reportShown", "true");
    }

    public ArrayList<Boolean> getShowCustomIconOrNotList() {
        return mShowCustomIconOrNotList;
    }

    /** The host's icon for the top (up) or bottom slot of the right bar, with its layout. */
    public Pair<View, ViewGroup.LayoutParams> getRightIconAndLp(boolean up) {
        return up ? mUpRightIcon : mBottomRightIcon;
    }

    /** Shows a layer (a weex page) over the whole window. */
    public void showWeexLayer(View view) {
        if (mActivity == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---- events ----

    public void registerSubscriber(DWEvent event, DWEventSubscriber subscriber) {
        List<DWEventSubscriber> list = mSubscribers.get(event.getClass());
        if (list == null) {
            list = new ArrayList<>();
            mSubscribers.put(event.getClass(), list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public void post(DWEvent event) {
        post(event, null);
    }

    /** Hands the event to each subscriber of its type; with none, the callback hears of a failure. */
    public void post(DWEvent event, DWEventCallback callback) {
        List<DWEventSubscriber> list = mSubscribers.get(event.getClass());
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onEventException(null);
            }
            return;
        }
        for (DWEventSubscriber subscriber : new ArrayList<>(list)) {
            subscriber.handleEvent(event, callback);
        }
    }

    // ---- back key ----

    public void registerKeyBackEventListener(IDWBackKeyEvent listener) {
        if (listener != null && !mKeyBackListeners.contains(listener)) {
            mKeyBackListeners.add(listener);
        }
    }

    public void unregisterKeyBackEventListener(IDWBackKeyEvent listener) {
        mKeyBackListeners.remove(listener);
    }

    /**
     * Hands a back key press to the listeners (the last registered first) until one takes it; true
     * when one did.
     */
    public boolean handleKeyBack() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        for (int i = mKeyBackListeners.size() - 1; i >= 0; i--) {
            if (mKeyBackListeners.get(i).onBackKeyDown(event)) {
                return true;
            }
        }
        return false;
    }

    // ---- requests ----

    /**
     * The video's interactive data (goods, taoke relation, back cover); asked once and kept, unless
     * {@code force}. Nothing is asked without a network adapter.
     */
    public void queryInteractiveData(final IDWNetworkListener listener, boolean force) {
        if (!force && mInteractiveData != null) {
            listener.onSuccess(mInteractiveData);
            return;
        }
        if (mNetworkAdapter == null) {
            return;
        }
        DWRequest request = new DWRequest();
        request.apiName = "mtop.mediaplatform.interactive.video.query";
        request.apiVersion = "1.0";
        request.paramMap = new HashMap<>();
        request.paramMap.put("from", mFrom);
        request.paramMap.put("videoId", mVideoId);
        request.paramMap.put("contentId", mContentId);
        request.paramMap.put("interactiveVideoId", Long.toString(mInteractiveId));
        request.paramMap.put("sdkVersion", SdkInfo.VERSION);
        mNetworkAdapter.sendRequest(new IDWNetworkListener() {
            @Override
            public void onError(DWResponse response) {
                listener.onError(response);
            }

            @Override
            public void onSuccess(DWResponse response) {
                mInteractiveData = response;
                listener.onSuccess(response);
            }
        }, request);
    }

    /** Records the commission (taoke) relation of an item bought from this video. */
    public void sendTaokeRequest(Map<String, String> params, IDWNetworkListener listener) {
        if (mNetworkAdapter == null) {
            return;
        }
        DWRequest request = new DWRequest();
        request.apiName = "mtop.mediaplatform.interactive.video.taoke";
        request.apiVersion = "1.0";
        request.paramMap = new HashMap<>(params);
        mNetworkAdapter.sendRequest(listener, request);
    }
}
