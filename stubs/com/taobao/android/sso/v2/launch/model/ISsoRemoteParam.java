// Stand-in for outside code: the single-sign-on SDK's request parameters, written from its callers.
package com.taobao.android.sso.v2.launch.model;

/** App and device values a single-sign-on request carries. */
public interface ISsoRemoteParam {
    String getApdid();

    String getAppKey();

    String getAtlas();

    String getDeviceId();

    String getImei();

    String getImsi();

    String getServerTime();

    String getTtid();

    String getUmidToken();
}
