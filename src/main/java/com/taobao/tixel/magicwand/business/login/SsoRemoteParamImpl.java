/*
 * Supplies device and app identifiers for SSO login, reading them from the user SDK's data
 * provider and info singletons on each call. IMEI and IMSI are always empty strings, and server
 * time is always null.
 */
package com.taobao.tixel.magicwand.business.login;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

final class SsoRemoteParamImpl implements ISsoRemoteParam {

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
        String result = null;
        // Environment type 1 gives the "daily" atlas value; any other type gives null.
        if (DataProviderFactory.getDataProvider().getEnvType() == 1)
            result = "daily";
        return result;
    }

    @Override
    public String getDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getImsi() {
        return "";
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
