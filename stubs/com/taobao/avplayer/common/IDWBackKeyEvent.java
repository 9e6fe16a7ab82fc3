// Stand-in for the video SDK's back-key listener interface.
package com.taobao.avplayer.common;

import android.view.KeyEvent;

/** Told of the back key while registered with the video context; true when it took the key. */
public interface IDWBackKeyEvent {
    boolean onBackKeyDown(KeyEvent event);
}
