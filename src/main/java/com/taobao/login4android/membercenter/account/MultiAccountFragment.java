/*
 * Shows the stored account sessions in a list and lets the user switch to one (tap), delete one
 * after a confirm dialog (long press) or add an account (menu). Switch, delete and add follow one
 * gate: with a valid login session the action runs at once. With no valid session but a stored
 * user id and login token, an auto login runs first, with a callback object that holds this
 * fragment and, where needed, the list position. Otherwise the login page opens with the current
 * email or nick. mListAccounts is shared by initAdapter, doChange, doDelete and deleteSession, and
 * list positions index straight into it. onAttach must run before any method that uses
 * mAttachedActivity.
 */
package com.taobao.login4android.membercenter.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseLogonFragment;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.utils.SiteUtil;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.R;
import com.taobao.login4android.membercenter.account.adapter.AccountAdapter;
import com.taobao.login4android.membercenter.account.adapter.AccountHelper;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.List;

/**
 * The click and focus handlers are empty; only item taps and long presses do work, once afterViews
 * has registered them.
 */
public class MultiAccountFragment extends BaseLogonFragment implements View.OnClickListener,
                                                              View.OnFocusChangeListener,
                                                              AdapterView.OnItemClickListener,
                                                              AdapterView.OnItemLongClickListener {

    public static final String TAG = "login.MultiAccount";
    public static final String PAGE_NAME = "Page_AccountManager";

    protected ListView mAccountListView;
    protected AccountAdapter mAdapter;
    protected SessionList mSessionList;

    protected List<SessionModel> mListAccounts;
    protected MultiAccountActivity mAttachedActivity;

    /**
     * True for a null list, null sessionModels or zero entries, so a SessionList holding an empty
     * model list counts as empty.
     */
    final boolean sessionListEmpty(SessionList sessionList1) {
        if (sessionList1 == null) {
            return true;
        }
        if (sessionList1.sessionModels == null) {
            return true;
        }
        if (sessionList1.sessionModels.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.com_ali_user_multiaccount_list_layout;
    }

    protected void initParams() {
    }

    @Override
    public void initViews(View rootView) {
        TLogAdapter.d(TAG, "initViews");
        mAccountListView = rootView.findViewById(R.id.accountListView);

        // The action bar can be absent, so the title is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.com_ali_user_multi_title));
        }
    }

    @Override
    public void onResume() {
        TLogAdapter.d(TAG, "onResume");
        super.onResume();
        // On each resume the tracker first closes any page record for this activity, then opens
        // one named PAGE_NAME.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), PAGE_NAME);
    }

    @SuppressLint("StaticFieldLeak")
    protected void drawView() {
        // Builds a MultiAccountInitTask bound to this fragment and runs it through a
        // CoordinatorWrapper; it runs from onActivityCreated and again from doWhenReceiveSuccess.
        new CoordinatorWrapper<>().execute(new MultiAccountInitTask(this));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected void doWhenReceiveSuccess() {
        drawView();
    }

    @Override
    protected void doWhenReceiveFail() {
        dismissProgress();
    }

    @Override
    protected void doWhenReceivedCancel() {
        // The activity is closed only when the cancel leaves no valid session; in either case the
        // progress indicator is then dismissed.
        if (!Login.checkSessionValid()) {
            mAttachedActivity.finish();
        }
        dismissProgress();
    }

    protected void initAdapter() {
        // Needs mListAccounts non-null and mAttachedActivity set; the list size goes to tracking,
        // e.g. three accounts send "size=3".
        mAdapter = new AccountAdapter(mAttachedActivity, mListAccounts);
        mAccountListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        UserTrackAdapter.sendUT(PAGE_NAME, "OnlineAccountList", "size=" + mListAccounts.size(), null);
    }

    protected void afterViews() {
        mAccountListView.setOnItemClickListener(this);
        mAccountListView.setOnItemLongClickListener(this);
    }

    /**
     * 设置选择的账户全局
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        doChangeThing(position);
    }

    protected String getHintInput() {
        // Email is preferred and nick is the fallback; the result is empty when both are empty.
        String tempInput = Login.getEmail();
        if (TextUtils.isEmpty(tempInput)) {
            tempInput = Login.getNick();
        }
        return tempInput;
    }

    /**
     * 跳转到新增用户状态，如果是去新增用户的话
     */
    protected void toLoginWithCurrent() {
        gotoLoginActivity(getHintInput());
    }

    /**
     * 跳转至登录页面
     * @param account 默认进入的登录账号
     */
    protected void gotoLoginActivity(String account) {
        dismissProgress();
        // Flags this login as coming from account switching, set by compare-and-set from false to
        // true, before the login request is built.
        LoginStatus.compareAndSetFromChangeAccount(false, true);
        Bundle bundle = new Bundle();
        LoginParam loginParam = new LoginParam();
        loginParam.loginAccount = account;
        // The account travels as a JSON-serialized LoginParam under "key_loginParam"; an empty
        // account gives a login page with no preset name.
        bundle.putString("key_loginParam", JSON.toJSONString(loginParam));
        bundle.putBoolean("forceNormalMode", true);
        LoginController.getInstance().userLogin(true, true, bundle);
    }

    /**
     * 转到某个指定账户的拉起登录页接口
     * @param sessionModel
     */
    public void toLoginWithTarget(SessionModel sessionModel) {
        // Starts empty, so a null sessionModel still opens the login page, just with no preset
        // account; otherwise email is used, or nick when email is empty.
        String account = "";
        if (sessionModel != null) {
            account = sessionModel.email;
            if (TextUtils.isEmpty(account)) {
                account = sessionModel.nick;
            }
        }
        gotoLoginActivity(account);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // doDeleteThing returns true on every path, so each long press is consumed and no tap
        // follows it.
        return doDeleteThing(position);
    }

    /**
     * 删除某个登录用户
     * @param position
     */
    protected boolean doDelete(final int position) {
        // position must be within mListAccounts; a null entry ends the call with no action.
        final SessionModel sessionModel = mListAccounts.get(position);
        if (sessionModel == null) {
            return true;
        }
        // Every branch returns true; the signed-in account is never offered for deletion.
        if (AccountHelper.isCurrentLoginUser(sessionModel)) {
            //当前用户：不能删除
            return true;
        } else {
            //其他用户：提示是否删除，确定之后调用删除的方法
            String message = mAttachedActivity.getResources().getString(R.string.com_ali_user_multi_delete_other_hint);
            String cancelStr = mAttachedActivity.getResources().getString(R.string.aliuser_tb_account_remove_cancel);
            DismissAlertClickListener cancelButtonClick = new DismissAlertClickListener(this);
            String okStr = mAttachedActivity.getResources().getString(R.string.alimember_alert_agree);
            DeleteConfirmClickListener okButtonClick = new DeleteConfirmClickListener(this, position);
            // The dialog has an empty title; the confirm listener is given this fragment and the
            // position, so nothing is removed until the user confirms.
            mActivityHelper.alert("", message, okStr, okButtonClick, cancelStr, cancelButtonClick);
            return true;
        }
    }

    /**
     * 删除
     * @param position
     * @return
     */
    public boolean doDeleteThing(int position) {
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button_Delete");
        boolean sessionValid = Login.checkSessionValid();
        if (sessionValid) {
            //已经登录
            doDelete(position);
        } else {
            // Both user id and login token must be non-empty; for example, an id with an empty
            // token goes to the login page instead of auto login.
            boolean hasSession = !TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken());
            if (hasSession) {
                //先自动登录
                LoginController.getInstance().doAutoLoginWithCallback(Login.getLoginToken(), Login.getUserId(),
                    SiteUtil.getDefaultLoginSite(), ApiReferer.generateApiReferer(), false,
                        new DeleteAccountAutoLoginCallback(this, position));
            } else {
                toLoginWithCurrent();
            }
        }
        return true;
    }

    protected boolean checkSessionValid(SessionModel sessionModel) {
        // Needs a non-null model; valid only with a non-empty sid and expires, in seconds,
        // strictly after now. At 1000500 ms now is 1000 s, so expires 1000 is already invalid and
        // 1001 is valid.
        return !TextUtils.isEmpty(sessionModel.sid) && (System.currentTimeMillis() / 1000) < sessionModel.expires;
    }


    /**
     * 恢复某个账户的session
     * @param sessionModel
     */
    @SuppressLint("StaticFieldLeak")
    protected void recoverTarget(final SessionModel sessionModel) {
        // The model is handed to a RecoverAccountTask bound to this fragment, which runs through a
        // CoordinatorWrapper.
        new CoordinatorWrapper<>().execute(new RecoverAccountTask(this, sessionModel));
    }

    /**
     * 对选择的账户进行自动登录
     * @param sessionModel
     */
    protected void autologinTarget(final SessionModel sessionModel) {
        // Cookies are cleared first; the auto login then uses the target's own autoLoginToken and
        // userId, not the current user's.
        Login.session.clearCookieManager();
        //出现登录态失效时，自动登录
        LoginController.getInstance().doAutoLoginWithCallback(sessionModel.autoLoginToken,
            sessionModel.userId, SiteUtil.getDefaultLoginSite(),
            ApiReferer.generateApiReferer(), true,
            new LoginTargetAutoLoginCallback(this, sessionModel));
    }

    /**
     * 删除某一个已经登录的用户
     * @param position
     */
    public void deleteSession(final int position) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_Login5",
            "Button-DeleteUser");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        // With at least one entry, the one at position is removed from memory and its stored copy
        // is removed by userId. If that empties the list, or the list was already empty, the
        // activity closes and the login page opens with no account. For example, deleting one of
        // two accounts redraws the list with one.
        if (mListAccounts.size() > 0) {
            SessionModel sessionModel = mListAccounts.remove(position);
            SecurityGuardManagerWraper.removeSessionModelFromFile(sessionModel.userId);
            if (mListAccounts.size() > 0) {
                // The old adapter is detached and dropped before initAdapter builds a new one over
                // the shortened list.
                mAccountListView.setAdapter(null);
                mAdapter = null;
                initAdapter();
            } else {
                mAttachedActivity.finish();
                gotoLoginActivity("");
            }
        } else {
            mAttachedActivity.finish();
            gotoLoginActivity("");
        }
    }

    /**
     * 切换至某个账户
     * @param position
     */
    protected void doChange(int position) {
        SessionModel sessionModel = mListAccounts.get(position);
        if (sessionModel == null) {
            return;
        }
        // Tapping the signed-in account does nothing.
        if (AccountHelper.isCurrentLoginUser(sessionModel)) {
            //当前用户：不变
        } else {
            //不是当前用户：切换至此用户
            UserTrackAdapter.sendControlUT(PAGE_NAME, "Button_Change");
            // Progress is shown before either path; its dismissal is left to the later login or
            // recovery steps.
            showProgress(getResources().getString(R.string.con_ali_multi_account_change));
            boolean isDegrade = DataProviderFactory.getDataProvider().isAccountChangeDegrade();
            // The change-account flag is set before either path.
            LoginStatus.compareAndSetFromChangeAccount(false, true);
            // Auto login is chosen when the data provider reports degrade or the stored session
            // fails checkSessionValid. An expired session therefore auto-logs in even when degrade
            // is off, and recovery runs only for a live session with degrade off.
            if (isDegrade || !checkSessionValid(sessionModel)) {
                //关闭恢复用户的能力 或者 session时效性失效:自动登录
                autologinTarget(sessionModel);
            } else {
                //开启恢复用户的能力,恢复用户session
                recoverTarget(sessionModel);
            }
        }

    }

    /**
     * 切换1
     * @param position
     */
    public void doChangeThing(int position) {
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button_Change");

        boolean sessionValid = Login.checkSessionValid();
        if (sessionValid) {
            //已经登录
            doChange(position);
        } else {
            // Same gate as in doDeleteThing, but the callback carries the tapped position for the
            // switch.
            boolean hasSession = !TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken());
            if (hasSession) {
                //先自动登录
                LoginController.getInstance().doAutoLoginWithCallback(Login.getLoginToken(), Login.getUserId(),
                    SiteUtil.getDefaultLoginSite(), ApiReferer.generateApiReferer(), false,
                    new ChangeAccountAutoLoginCallback(this, position));
            } else {
                toLoginWithCurrent();
            }
        }

    }

    /**
     * With a valid session the login page opens empty for a new account; otherwise the shared
     * auto-login or login fallback runs.
     */
    protected void doAddThing() {
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button_Add");
        boolean sessionValid = Login.checkSessionValid();
        if (sessionValid) {
            //已经登录
            gotoLoginActivity("");
        } else {
            boolean hasSession = !TextUtils.isEmpty(Login.getUserId()) && !TextUtils.isEmpty(Login.getLoginToken());
            if (hasSession) {
                //先自动登录
                LoginController.getInstance().doAutoLoginWithCallback(Login.getLoginToken(), Login.getUserId(),
                    SiteUtil.getDefaultLoginSite(), ApiReferer.generateApiReferer(), false,
                    new AutoLoginFallbackCallback(this));
            } else {
                toLoginWithCurrent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the add item is handled here; every item, including add, is still passed to super.
        if (id == R.id.aliuser_menu_item_add) {
            doAddThing();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared so only this menu's items show and none are duplicated.
        menu.clear();
        // Add the new menu items
        inflater.inflate(R.menu.aliuser_multi_account_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        TLogAdapter.d(TAG, "onAttach");
        super.onAttach(activity);
        // The host must be a MultiAccountActivity, or this cast throws ClassCastException.
        mAttachedActivity = (MultiAccountActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onCreate");
        // Set ahead of super.onCreate, so it is already true while the base onCreate runs.
        isLoginObserver = true;//自动登录的时候
        super.onCreate(savedInstanceState);
        // Resets the login flags before the session check below.
        LoginStatus.resetLoginFlag();
        //如果未登录、则默认登录那个账号后切换过来的
        if (!Login.checkSessionValid()) {
            TLogAdapter.d(TAG, "session invalid onCreate");
            Bundle bundle = new Bundle();
            // The hint is added to the bundle only when an email or nick exists; otherwise login
            // starts with an empty bundle.
            String temp = getHintInput();
            if (!TextUtils.isEmpty(temp)) {
                LoginParam loginParam = new LoginParam();
                loginParam.loginAccount = temp;
                bundle.putString("key_loginParam", JSON.toJSONString(loginParam));
            }
            Login.login(true, bundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The list is loaded only once the activity exists, since the task and initAdapter rely on
        // mAttachedActivity.
        drawView();
    }
}
