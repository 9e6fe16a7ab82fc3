/*
 * Serializable record that gathers business info, app, network and device details, and native
 * feedback into one diagnostic object.
 */
package com.taobao.tao.diagnose.info;

import java.io.Serializable;

public class DiagnoseInfo implements Serializable {

    public String bizInfo;
    public AppInfo appInfo;
    public NetworkInfo networkInfo;
    public DeviceInfo deviceInfo;
    public NativeFeedbackInfo nativeFeedBackInfo;

    public DiagnoseInfo() {
    }

}
