// Stand-in for the video SDK's device params adapter interface.
package com.taobao.avplayer.common;

import android.content.Context;

/** The device id (utdid) the video SDK sends with its requests. */
public interface IDWConfigParamsAdapter {
    String getUtdid(Context context);
}
