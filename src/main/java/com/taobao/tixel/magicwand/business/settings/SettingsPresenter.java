/*
 * Runs the settings screen: it builds the list of setting rows, creates the SettingsView that
 * shows them, and routes the view's callbacks to navigation, cache clearing, account switching and
 * login or logout. The constructor fills the rows first and then builds the view from them and
 * from the current session state. Between onCreate and onDestroy a broadcast receiver listens for
 * login and logout, so the view's logged-in state follows the session. After a login whose source
 * reads as -1, it also opens the works tab. Taps are matched by item key, and only rows of type 1
 * trigger an action.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity;
import com.taobao.tixel.magicwand.business.settings.ssl.SslState;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogParams;
import com.taobao.tixel.magicwand.common.env.UrlHelper;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsPresenter extends BasePresenter2 implements SettingsViewListener {
    private SettingsView settingsView;

    /**
     * Rows in display order; initData fills them once and findItem looks them up by key.
     */
    private List<SettingItem> items = new ArrayList<>();

    private volatile boolean refreshing = false;

    private final LoginReceiver loginReceiver = new LoginReceiver();

    public SettingsPresenter(Context context) {
        super(context);
        // initData must run before initView, because initView hands this list to the view.
        initData();
        initView();
    }

    private void reportAccountCount() {
        // Reads the stored session models on the io scheduler, then switches to the main thread to
        // log and report their count.
        io.reactivex.Observable
                .fromCallable(SettingsPresenter::loadSessionModels)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((io.reactivex.functions.Consumer<List>) accounts -> SettingsPresenter.logAccountCount(accounts))
                .subscribe();
    }

    private static List loadSessionModels() {
        return SecurityGuardManagerWraper.getSessionListFromFile().sessionModels;
    }

    /**
     * Example: three stored sessions send account_num "3" with the switchaccount exposure event.
     */
    private static void logAccountCount(List accounts) {
        int size = accounts.size();
        Log.d("Setting", "" + size);
        Map<String, String> params = new HashMap<>();
        params.put("account_num", String.valueOf(size));
        TrackUtils.sendHomeExposure("switchaccount", params);
    }

    @Override
    public void onBack() {
        ((Activity) mContext).finish();
    }

    @Override
    public void onSwitchAccount() {
        TLog.loge("setting", "account", "switch account");
        // The count is reported asynchronously, so the account switcher opens without waiting for
        // it.
        reportAccountCount();
        Intent intent = new Intent(mContext, NewMultiAccountActivity.class);
        mContext.startActivity(intent);
    }

    private void onLoginAction(LoginAction action, Intent intent) {
        if (action != LoginAction.NOTIFY_LOGIN_SUCCESS) {
            return;
        }
        // Only a login success whose source reads as -1 goes on to the works tab; every other
        // action has already returned.
        int source = LoginUtils.getLoginSource(intent);
        if (source != -1) {
            return;
        }
        Navigator.openMineSubTab(mContext, "works");
    }

    @Override
    public void onLogin() {
        // With a valid session the button means logout, so a confirm dialog appears and only its
        // yes button calls LoginUtils.logout; without a session, login starts at once.
        if (Login.checkSessionValid()) {
            final Dialog dialog = CommonDialogs.createCommonDialog(mContext);
            CommonDialogs.applyParams(dialog, new DialogParams.ConfirmDialogBuilder()
                    .setTitle(getString(R.string.logout_title))
                    .setDesc(getString(R.string.logout_hint))
                    .setNoText(getString(R.string.cancel))
                    .setYesText(getString(R.string.logout))
                    .setCancelable(true).setNoVisible(true).setYesVisible(true).setDescVisible(true).setTitleVisible(true)
                    .setNoClickListener(v -> dismissDialog(dialog, v))
                    .setYesClickListener(v -> dismissAndLogout(dialog, v))
                    .build());
            dialog.show();
        } else {
            Login.login(true);
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissAndLogout(Dialog dialog, View v) {
        dialog.dismiss();
        LoginUtils.logout();
    }

    @Override
    public void onRegister() {
        String url = "https://beian.miit.gov.cn";
        Navigator.openWebView(mContext, url);
    }

    @Override
    public View getView() {
        return settingsView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered here and unregistered in onDestroy, so it only gets
        // broadcasts while the presenter is between these two calls.
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
    }

    @Override
    public void onDestroy() {
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
        super.onDestroy();
    }

    /**
     * Stops clearCache from starting a second deletion while one is running; the caller sets it
     * and the task resets it after deleting.
     */
    private volatile boolean clearing;

    private void clearCache() {
        if (clearing) {
            return;
        }
        clearing = true;
        // The deletion runs in a Task started here rather than inside clearCache itself.
        Task.fromRunnable(this::clearCacheFiles).start();
    }

    private void clearCacheFiles() {
        FileUtils2.delete(StoragePaths.getCacheRoot());
        // The flag is reset as soon as the files are gone, and the toast is posted through a
        // second Task with setRunOnMain(true) because this code runs inside the deletion task.
        clearing = false;
        Task.fromRunnableWrapped(this::showCacheClearedToast).setRunOnMain(true).build().start();
    }

    private void showCacheClearedToast() {
        ToastUtils.toastShow(mContext, R.string.clear_cache_success);
    }

    @Override
    public void onItemClick(String key) {
        SettingItem item = findItem(key);
        if (item == null) {
            return;
        }
        // Type 0 rows such as version are display-only, so tapping them does nothing; a key with
        // no matching case also does nothing.
        if (item.type != 1) {
            return;
        }
        switch (item.key) {
            case "clear_cache":
                clearCache();
                break;
            case "feedback":
                Navigator.openFeedBack(mContext, item.title, UrlHelper.getFeedbackUrl());
                break;
            case "protocol":
                Navigator.openWebViewWithTitle(mContext, item.title, "https://legal.example/terms/user-agreement.html");
                break;
            case "privacy_policy":
                Navigator.openWebViewWithTitle(mContext, item.title, "https://www.yuque.com/example/privacy");
                break;
            case "web_policy":
                Navigator.openWebView(mContext, PrivacyUrls.privacyPolicyUrl());
                break;
            case "develop":
                Navigator.openDevelopConfig(mContext);
                break;
            case "login_exit":
                String url = "https://account.example/logout.html";
                Navigator.openWebView(mContext, url);
                break;
        }
    }

    /**
     * Linear scan that skips null entries and returns the first item whose key matches; returns
     * null when none matches.
     */
    private SettingItem findItem(String key) {
        for (SettingItem item : items) {
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(item.key, key)) {
                return item;
            }
        }
        return null;
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    private void initView() {
        settingsView = new SettingsView(mContext, this);
        settingsView.setItems(items);
        settingsView.setLoggedIn(Login.checkSessionValid());
    }

    private void initData() {
        // Version row: type 0, with the first 12 characters of the build string appended in
        // parentheses.
        items.add(new SettingItem(0, "version", getString(R.string.version), "3.27.0(" + "20260806162428".substring(0, 12) + ")"));
        items.add(new SettingItem(1, "clear_cache", getString(R.string.clear_cache), ""));
        items.add(new SettingItem(1, "protocol", getString(R.string.user_protocol), ""));
        // The privacy and develop rows exist only if their checks pass at construction time; later
        // changes neither add nor remove them.
        if (QinpaiConfig.canShowPrivacyPublicity()) {
            items.add(new SettingItem(1, "privacy_policy", getString(R.string.privacy_policy), ""));
        }
        items.add(new SettingItem(1, "web_policy", getString(R.string.web_privacy), ""));
        items.add(new SettingItem(1, "login_exit", getString(R.string.login_exit), ""));
        if (SslState.isDevelopEnabled()) {
            items.add(new SettingItem(1, "develop", getString(R.string.develop), ""));
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LoginAction loginAction = LoginAction.valueOf(action);
            // Only login success and logout reach the view; other actions are ignored.
            switch (loginAction) {
                case NOTIFY_LOGIN_SUCCESS:
                case NOTIFY_LOGOUT:
                    // Session validity is read again here rather than inferred from the action,
                    // and onLoginAction then decides whether to navigate.
                    settingsView.setLoggedIn(Login.checkSessionValid());
                    onLoginAction(loginAction, intent);
                    break;
                default:
                    break;
            }
        }
    }

}
