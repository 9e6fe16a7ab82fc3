// Stand-in for the host app's cloud video library service interface.
package com.taobao.qianniu.framework.cloud.video;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IQnCloudVideoService {
    /** A picker page over the account's cloud videos. */
    Fragment getChooseFragment(Context context, ChooseVideoConfig config, ICloudVideoChooseCallback callback);
}
