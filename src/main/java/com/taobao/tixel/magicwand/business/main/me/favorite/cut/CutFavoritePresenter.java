/*
 * Drives the cut-template favorites list. It owns the CutFavoriteFeed data source, the adapter
 * that reads it and the login-aware view that hosts it. onCreate resets the feed, attaches this
 * presenter as its listener and favorite listener, and registers the login receiver; onDestroy
 * undoes the receiver and favorite-listener registrations. Loading starts on entering scope only
 * when the session is valid. A login broadcast rebuilds the view and enters scope again, while a
 * logout empties the feed and the shared favorite data center.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyListener;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.network.FavoriteDataCenterHolder;
import com.taobao.tixel.magicwand.common.utils.ListUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

import java.util.ArrayList;

public class CutFavoritePresenter extends FeedPresenter<TemplateData>
        implements CutClassifyListener, IMaterialFavoriteDataCenter.MaterialListener {

    /**
     * Field initializers run after super(context) returns, so mContext here holds whatever
     * FeedPresenter's constructor left in it.
     */
    private final CutFavoriteFeed feedData = new CutFavoriteFeed(mContext);

    /**
     * The same adapter goes to the view, so the notifyDataSetChanged calls below redraw the grid
     * the user sees.
     */
    private final CutFavoriteAdapter adapter = new CutFavoriteAdapter(feedData, this);

    private final CutFavoriteLoginView favoriteView;

    private final CutLoginReceiver loginReceiver;

    public CutFavoritePresenter(Context context) {
        super(context);
        favoriteView = new CutFavoriteLoginView(context, adapter);
        loginReceiver = new CutLoginReceiver();
    }

    @Override
    public void onEnterScope() {
        // While logged out nothing loads; CutLoginReceiver calls performEnterScope again after a
        // successful login.
        if (Login.checkSessionValid()) {
            super.onEnterScope();
        }
    }

    @Override
    protected FeedModel getFeedModel() {
        return getFeedData();
    }

    protected CutFavoriteFeed getFeedData() {
        return feedData;
    }

    protected CutFavoriteFeedContainer getFeedContainer() {
        return favoriteView.getFeedContainer();
    }

    @Override
    public void onFavoriteAdded(@NonNull MaterialDetail detail) {
        // After an add, the content view comes back only if the list is now non-empty; the adapter
        // is notified in either case.
        if (!ListUtils.isEmpty(feedData.getFavoriteList())) {
            // The container is null until a logged-in check has created it, hence the guard.
            if (this.favoriteView.getFeedContainer() != null) {
                this.favoriteView.getFeedContainer().showContentView();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavoriteRemoved(@NonNull MaterialDetail detail) {
        // Removing the last favorite switches the container to its empty view.
        if (ListUtils.isEmpty(feedData.getFavoriteList())) {
            if (this.favoriteView.getFeedContainer() != null) {
                this.favoriteView.getFeedContainer().showEmpty();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return getFeedContainer();
    }

    @Override
    public View getView() {
        return favoriteView;
    }

    @Override
    public void onTemplateClick(int position) {
        ProjectParams.setTemplate(3);
        TrackUtils.sendPageExposureSimple("mine", "collect_template_item", null);
        // getFavoriteList must return an ArrayList, or this cast throws ClassCastException;
        // position selects the starting slide.
        Navigator.openLocalTemplateSlide(mContext, (ArrayList) feedData.getFavoriteList(), position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The feed is reset before listeners are attached, so they are not notified of that reset.
        feedData.reset();
        feedData.setListener(this);
        feedData.addFavoriteListener(this);
        LoginBroadcastHelper.registerLoginReceiver(this.mContext, loginReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order of steps here mirrors onCreate in reverse, detaching the login receiver and
        // the favorite listener registered there.
        LoginBroadcastHelper.unregisterLoginReceiver(this.mContext, loginReceiver);
        feedData.removeFavoriteListener(this);
        this.mFeedContainerPresenter = null;
    }

    private class CutLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // valueOf throws IllegalArgumentException for an action that is not a LoginAction
            // constant name, and NullPointerException for a null action.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                // refresh runs first so the view swaps the prompt for the feed container, creating
                // it if needed, before scope is entered again and getFeedContainer can return it.
                favoriteView.refresh();
                performEnterScope();
            } else if (action == LoginAction.NOTIFY_LOGOUT) {
                favoriteView.refresh();
                feedData.reset();
                // A logout also empties the shared favorite data center, not just this feed.
                FavoriteDataCenterHolder.getFavoriteDataCenter().clear();
                adapter.notifyDataSetChanged();
                // With this field cleared, the presenter keeps no container state after a logout.
                mFeedContainerPresenter = null;
            }
        }
    }
}
