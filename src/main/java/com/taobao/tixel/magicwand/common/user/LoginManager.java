/*
 * Process-wide singleton around the login SDK. runAfterLogin runs the callback at once if a
 * session is valid. Otherwise it stores the callback under the context's hash code and starts a
 * login that carries that hash. The receiver registered in the constructor reads the hash back
 * from the "login_source" extra of login broadcasts and dispatches to the matching callback. The
 * class also answers role and account-id queries from values AccountManager saved, and keeps a
 * one-time speech-guide flag.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.util.storage.PrefsHelper;

public class LoginManager {

    /**
     * Pending login callbacks, keyed by context hash code. SparseArray.append with an existing key
     * replaces the old entry, so a second request from the same context overwrites the first.
     */
    private SparseArray<LoginCallback> callbacks = new SparseArray<>();

    private LoginManager(){
        // The receiver is registered once, when the holder first creates the instance on the first
        // getInstance call.
        LoginBroadcastHelper.registerLoginReceiver(MagicWandApplication.getContext(), new LoginReceiver());
    }

    public static LoginManager getInstance(){
        return SingletonHolder.instance;
    }

    public void runAfterLogin(Context context, LoginManager.LoginCallback callback) {
        if (Login.checkSessionValid()) {
            callback.onLoggedIn();
        } else {
            // The hash travels through the login source bundle so the broadcast can be matched
            // back to this callback.
            int hash = context.hashCode();
            callbacks.append(hash, callback);
            Login.login(false, LoginUtils.createLoginSourceBundle(hash));
        }
    }

    public int getAccountRole(){
        if(Login.checkSessionValid()){
            return AccountManager.getSavedRole();
        } else {
            return -1;
        }
    }

    public String getAccountId(){
        if(!Login.checkSessionValid()){
            return "";
        } else {
            // A sub-account reports the main account id saved by AccountInfoListener, or "" if
            // none is saved yet. Other accounts report their own login user id.
            return isSubAccount() ? AccountManager.getSavedAccountId() : Login.getUserId();
        }
    }

    public boolean hasRole(){
        // -1 (no session, or no role saved yet) also counts as having a role here, since only 0
        // gives false.
        return getAccountRole() != 0;
    }

    public boolean isShop(){
        return getAccountRole() == 2;
    }

    public boolean isSubAccount() {
        if (!Login.checkSessionValid()) {
            return false;
        }
        String displayNick = Login.getDisplayNick();
        // Example: a nick such as "shopname:staff" is a sub-account, while "shopname" is not.
        return displayNick != null && displayNick.contains(":");
    }

    public boolean hasShownSpeechGuide(){
        return PrefsHelper.getBoolean(MagicWandApplication.getContext(), "has_show_speech_editor_new_guide", false);
    }

    public void markSpeechGuideShown(){
        PrefsHelper.putBoolean(MagicWandApplication.getContext(), "has_show_speech_editor_new_guide", true);
    }

    public void saveRole(int role){
        if(Login.checkSessionValid()) {
            AccountManager.saveRole(role);
        }
    }

    private static class SingletonHolder {
        /**
         * Holder-class idiom: the instance is built lazily, and only once, when SingletonHolder is
         * first loaded.
         */
        private static final LoginManager instance = new LoginManager();
    }

    private static class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without extras the key stays -1, which finds a callback only if some context's hash
            // code happened to be -1.
            int hashCode = -1;
            if (intent.getExtras() != null) {
                hashCode = intent.getExtras().getInt("login_source", -1);
            }
            // Enum valueOf throws IllegalArgumentException if the action string is not the name of
            // a LoginAction constant.
            LoginAction action = LoginAction.valueOf(intent.getAction());

            LoginCallback callback = LoginManager.getInstance().callbacks.get(hashCode);
            if (null != callback) {
                if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                    callback.onLoggedIn();
                } else if (action == LoginAction.NOTIFY_LOGIN_FAILED) {
                    callback.onLoginFail();
                }
                // The entry is removed after any matched action, so an action other than success
                // or failure drops the callback without calling it.
                LoginManager.getInstance().callbacks.remove(hashCode);
            }
        }
    }

    public interface LoginCallback {
        void onLoggedIn();

        void onLoginFail();
    }
}
