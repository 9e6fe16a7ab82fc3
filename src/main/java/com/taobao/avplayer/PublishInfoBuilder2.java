package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWNetworkAdapter;

/**
 * The base of the DW players (the weex player views build on it): a player is made from the
 * params its builder gathered; it gets a context for its activity, takes the adapters the caller
 * supplied, and lets the subclass fill in defaults for the rest.
 */
public abstract class PublishInfoBuilder2 {
    protected DWContext mDWContext;

    protected PublishInfoBuilder2(Params params) {
        mDWContext = new DWContext(params.mActivity);
        mDWContext.mConfigAdapter = params.mConfigAdapter;
        mDWContext.mConfigParamsAdapter = params.mConfigParamsAdapter;
        mDWContext.mNetworkAdapter = params.mNetworkAdapter;
        mDWContext.mUTAdapter = params.mUTAdapter;
        mDWContext.mDWAlarmAdapter = params.mDWAlarmAdapter;
        initAdapters(params);
    }

    /** Fills in the adapters the caller left unset. */
    protected abstract void initAdapters(Params params);

    /** What a player is made of: its activity and the host's adapters. */
    public static class Params {
        public Activity mActivity;
        public IDWConfigAdapter mConfigAdapter;
        public IDWConfigParamsAdapter mConfigParamsAdapter;
        public IDWNetworkAdapter mNetworkAdapter;
        public IDWUserTrackAdapter mUTAdapter;
        public DWAlarmAdapter mDWAlarmAdapter;
    }

    /** Gathers the params of a player for an activity. */
    public static class Builder {
        protected Params mParams = new Params();

        public Builder(Activity activity) {
            mParams.mActivity = activity;
        }
    }
}
