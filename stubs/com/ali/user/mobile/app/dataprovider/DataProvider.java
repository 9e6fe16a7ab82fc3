// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import android.provider.Settings;

/** App settings handed to the sign-in SDK. */
public class DataProvider {
    protected Context context;
    protected String appkey;
    protected String ttid;
    protected String appVersion;
    protected int site;
    protected int envType;
    protected boolean isTaobaoApp = true;
    protected boolean supportMobileLogin = true;
    protected boolean needWindVaneInit = true;
    protected boolean accountChangeDegrade;
    protected String alipaySsoDesKey;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getTTID() { return ttid; }
    public void setTTID(String ttid) { this.ttid = ttid; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public int getSite() { return site; }
    public void setSite(int site) { this.site = site; }
    public int getEnvType() { return envType; }
    public void setEnvType(int envType) { this.envType = envType; }
    public boolean isTaobaoApp() { return isTaobaoApp; }
    public boolean isSupportMobileLogin() { return supportMobileLogin; }
    public boolean isNeedWindVaneInit() { return needWindVaneInit; }
    public void setNeedWindVaneInit(boolean need) { this.needWindVaneInit = need; }
    public boolean isAccountChangeDegrade() { return accountChangeDegrade; }
    public String getAlipaySsoDesKey() { return alipaySsoDesKey; }

    public String getDeviceId() {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }
}
