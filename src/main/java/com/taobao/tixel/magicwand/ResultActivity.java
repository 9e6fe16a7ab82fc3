/*
 * Receives single sign-on callbacks and drives the login from them. onCreate registers a
 * LoginResultReceiver with the local broadcast manager, then hands the launching intent to
 * SsoLogin with this activity as the handler; onDestroy unregisters the receiver. On success, the
 * token or extras go on to BaseTask, and the activity stays open until a login broadcast makes the
 * receiver finish it. Cancel and failure callbacks finish it directly, and failure also shows a
 * toast when showErrorToast is set.
 */
package com.taobao.tixel.magicwand;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.BaseTask;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;

public class ResultActivity extends Activity implements IAlipayAuthEventHandler, ILoginListener {
    private Context context;
    //授权失败时是否弹出提示
    private boolean showErrorToast = true;
    /**
     * Null until onCreate; onDestroy checks it so that unregistering is skipped if creation never
     * reached the registration.
     */
    private BroadcastReceiver mLoginReceiver = null;

    @Override
    public void alipayAuthDidCancel() {
        TLogAdapter.i("Login.ResultActivity","authCancel");
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        TLogAdapter.i("Login.ResultActivity", "authFailure");
        if(showErrorToast){
            Toast.makeText(getApplicationContext(), "支付宝免登失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void alipayAuthSuccess(String authToken) {
        if(Debuggable.isDebug()) {
            TLogAdapter.d("Login.ResultActivity", "authToken received");
        }
        // The Alipay SSO DES key from the data provider is passed along with the token; finishing
        // is left to the broadcast receiver.
        BaseTask.loginWithAlipayToken(this, authToken, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
    }

    /**
     * 返回的 LoginParam 要求继续登录时（_ap_action 为 continueLogin），继续登录流程
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0x101 with result code 0x102, 0 or 0x103 is acted on; a missing
        // intent, LoginParam or externParams map, or any other _ap_action value, leaves the result
        // unused.
        if (requestCode == 0x101) {
            if (resultCode == 0x102 || resultCode == 0 || resultCode == 0x103) {
                if (data != null) {
                    LoginParam loginParam = (LoginParam) data.getSerializableExtra("loginParam");
                    if (loginParam != null && loginParam.externParams != null && "continueLogin".equals(loginParam.externParams.get("_ap_action"))) {
                        BaseTask.continueLogin(this, loginParam);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mLoginReceiver = new LoginResultReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.user.sdk.login.SUCCESS");
        filter.addAction("com.ali.user.sdk.login.FAIL");
        filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
        filter.addAction("com.ali.user.sdk.webview.cancel");
        // Uses the manager for the application context, the same instance onDestroy unregisters
        // from.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mLoginReceiver, filter);
        // Alipay auth callback intents go to handleAlipaySSOIntent; any other intent is treated as
        // an SSO result intent, with this activity passed as the callback target in both cases.
        if(SsoLogin.isAlipayAuthCallBack(getIntent())) {
            SsoLogin.handleAlipaySSOIntent(getIntent(), this);
        } else {
            SsoLogin.handleResultIntent(this, getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    @Override
    public void onFail(SSOException e) {
        if(showErrorToast){
            Toast.makeText(getApplicationContext(), "手淘免登失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(Intent intent) {
        UserTrackAdapter.sendUT("TaobaoAuth_CallbackSucess");
        // The success intent's extras are forwarded with a new SsoRemoteParamImpl that supplies
        // the app and environment parameters for the SSO login.
        BaseTask.loginWithSsoExtras(this, intent.getExtras(), new SsoRemoteParamImpl(this));
    }

}
