// Stand-in for the host app's plugin service interface (sub-account authorisation).
package com.taobao.qianniu.framework.plugin;

import android.content.Context;

public interface IQnPluginService {
    void applyAuthForSubAccount(Context context, long userId, String authType, String authDesc, String authCode, Object callback);
}
