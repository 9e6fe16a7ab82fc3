// Stand-in for the video SDK's danmaku edit adapter interface.
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWContext;

/** Opens the danmaku edit screen of a video. */
public interface IDWDanmaEditAdapter {
    void startEdit(DWContext dwContext, IDWDanmaEditCallback callback);
}
