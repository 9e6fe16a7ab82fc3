/*
 * Drives the top-video favorites list on top of FeedPresenter, with the shared TopFavoriteModel as
 * data source, an adapter that renders it and a login-aware view that hosts it. On entering scope
 * with a valid session, it builds a fresh FeedStateMachine over the container, sets its initial
 * state, refreshes the model and reports the list. Login broadcasts rebuild the view and either
 * re-enter scope or reset the data. A local favorite-change broadcast triggers onRefresh while a
 * state machine exists.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.magicwand.business.topdetail.TopVideoTracker;
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.feed.state.FeedStateMachine;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

public class TopFavoritePresenter extends FeedPresenter<VideoInfo> implements TopFavoriteClickListener {
    /**
     * The model comes from getInstance; the constructor sets its listener to this presenter and
     * onDestroy sets it back to null.
     */
    private final TopFavoriteModel feedData = TopFavoriteModel.getInstance();
    private TopFavoriteAdapter adapter;
    private final TopFavoriteLoginView view;
    private final TopLoginReceiver loginReceiver;
    private final TopRefreshReceiver refreshReceiver;

    public TopFavoritePresenter(Context context) {
        super(context);
        feedData.setListener(this);
        adapter = new TopFavoriteAdapter(feedData, this);
        view = new TopFavoriteLoginView(context, adapter);
        loginReceiver = new TopLoginReceiver();
        refreshReceiver = new TopRefreshReceiver();
    }

    @Override
    public void onEnterScope() {
        if (Login.checkSessionValid()) {
            // A new state machine is created on every entry and put in its initial state before
            // the model starts refreshing.
            mFeedContainerPresenter = new FeedStateMachine(getFeedContainer());
            mFeedContainerPresenter.setState(mFeedContainerPresenter.getInitialState());
            getFeedData().refresh();
            TopVideoTracker.reportMineList();
        }
    }

    @Override
    protected FeedModel getFeedModel() {
        return getFeedData();
    }

    protected TopFavoriteModel getFeedData() {
        return feedData;
    }

    protected TopFavoriteFeedContainer getFeedContainer() {
        return view.getFeedContainer();
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return getFeedContainer();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The tap is tracked even when no item is found; the detail page opens only if getItemAt
        // returns one.
        TrackUtils.sendPageExposureSimple("mine", "collect_hotlist_item", null);
        VideoInfo item = feedData.getItemAt(position);
        if (item != null) {
            Navigator.openTopFavoriteDetail(mContext, item);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginBroadcastHelper.registerLoginReceiver(this.mContext, loginReceiver);
        // Registered with LocalBroadcastManager, so only in-process broadcasts with this action
        // reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshReceiver, new IntentFilter("action.shoot.template.favorite.change"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(this.mContext, loginReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshReceiver);
        feedData.setListener(null);
        // Besides unregistering, the shared model is detached from this presenter and its contents
        // cleared.
        feedData.clear();
    }

    private class TopRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mFeedContainerPresenter is null before the first logged-in entry and after a logout,
            // so favorite changes at those times are ignored.
            if (mFeedContainerPresenter != null) {
                onRefresh();
            }
        }
    }

    private class TopLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // valueOf throws IllegalArgumentException for an action that is not a LoginAction
            // constant name.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                // The view is refreshed first so that the container exists before
                // performEnterScope reaches onEnterScope.
                view.refresh();
                performEnterScope();
            } else if (action == LoginAction.NOTIFY_LOGOUT) {
                view.refresh();
                feedData.reset();
                adapter.notifyDataSetChanged();
                // Dropping the state machine also makes TopRefreshReceiver ignore broadcasts until
                // the next login.
                mFeedContainerPresenter = null;
            }
        }
    }
}
