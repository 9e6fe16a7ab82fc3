/*
 * Supplies the parameters an SSO login asks for. Apdid, app key, TTID and umid token come from the
 * login SDK singletons, and atlas depends on the environment. Device id, IMEI, IMSI and server
 * time are returned as null.
 */
package com.taobao.tixel.magicwand;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;

class SsoRemoteParamImpl implements ISsoRemoteParam {
    final ResultActivity resultActivity;

    SsoRemoteParamImpl(ResultActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    public String getApdid() {
        return AlipayInfo.getInstance().getApdid();
    }

    @Override
    public String getAppKey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    @Override
    public String getAtlas() {
        // Returns "daily" only when the data provider's env type equals the DEV type's SDK value;
        // every other environment gets an empty string, not null.
        if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
            return "daily";
        }
        return "";
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getImsi() {
        return null;
    }

    @Override
    public String getServerTime() {
        return null;
    }

    @Override
    public String getTtid() {
        return DataProviderFactory.getDataProvider().getTTID();
    }

    @Override
    public String getUmidToken() {
        return AppInfo.getInstance().getUmidToken();
    }
}
