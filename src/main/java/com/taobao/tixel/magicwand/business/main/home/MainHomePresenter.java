package com.taobao.tixel.magicwand.business.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeActionByCid;
import com.taobao.tixel.magicwand.business.main.home.model.BaseModel2;
import com.taobao.tixel.magicwand.common.feed.FeedPresenter;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedView;
import com.taobao.tixel.magicwand.common.feed.model.FeedModel;

import java.util.List;

/**
 * The home tab of the old main screen: the home list (HomeFeed through HomeAdapter) in
 * MainHomeView. Its items switch the main screen's tabs through the callback.
 */
public class MainHomePresenter extends FeedPresenter<BaseModel2>
        implements HomeFeed.HomeFeedCallback, HomeAdapter.Listener {

    /**
     * The main screen: tab switches by index and sub-tab title, or by category ids.
     */
    public interface IMainHomePresenterCallBack extends ITabChangeAction, ITabChangeActionByCid {
    }

    private final IMainHomePresenterCallBack mCallBack;
    private final HomeFeed mFeed;
    private final HomeAdapter mAdapter;
    private final MainHomeView mView;
    private final LoginReceiver mLoginReceiver = new LoginReceiver();
    private boolean mInScope;

    public MainHomePresenter(Context context, IMainHomePresenterCallBack callBack) {
        super(context);
        mCallBack = callBack;
        mFeed = new HomeFeed(this);
        mAdapter = new HomeAdapter(mFeed, this);
        mView = new MainHomeView(context, this, mAdapter);
    }

    @Override
    protected FeedModel getFeedModel() {
        return mFeed;
    }

    @Override
    protected FeedView getFeedMultiContainer() {
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver);
    }

    /**
     * Each entry also asks for the drafts again, so "my works" follows drafts made elsewhere.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mInScope = true;
        mFeed.registerDraftListener();
        mView.onShow();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        mInScope = false;
        mView.onHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver);
        mView.destory();
    }

    @Override
    public void onCacheLoaded(List<BaseModel2> data) {
        super.onCacheLoaded(data);
        mView.update();
    }

    @Override
    public void onDataLoaded(List<BaseModel2> data) {
        super.onDataLoaded(data);
        mView.update();
    }

    @Override
    public void notifyDataChanged() {
        mView.update();
    }

    /**
     * A click on the home tab while the home page is in front takes it back to the top.
     */
    public void onTabClick(int tabIndex) {
        if (tabIndex == 0 && mInScope) {
            mView.refreshContent();
        }
    }

    /**
     * Item events name the tab to open (e.g. 3, the template tab) and its sub-tab.
     */
    @Override
    public void onItemEvent(int eventType, String material) {
        mCallBack.naviTab(eventType, material);
    }

    @Override
    public void naviTab(int tabCid, String label) {
        mCallBack.naviTab(tabCid, label);
    }

    /**
     * A card that opens a template category (HomeConfigAction) reports its template group id and
     * category id here.
     */
    @Override
    public void onProgress(long templateGroupId, long categoryId) {
        mCallBack.naviTab(templateGroupId, categoryId);
    }

    /**
     * Login and logout change what the list shows (shop modules, my works): it is rebuilt from
     * the last reply and the drafts are asked for again.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS || action == LoginAction.NOTIFY_LOGOUT) {
                mFeed.refreshData();
                mFeed.registerDraftListener();
                mView.update();
            }
        }
    }
}
