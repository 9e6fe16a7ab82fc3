// Stand-in for the video SDK's host share adapter interface.
package com.taobao.avplayer.common;

import android.app.Activity;

/** Shares a video (title, text, cover, page URL) through the host's share panel for a business. */
public interface IDWShareAdapter {
    void shareVideoByType(Activity activity, String title, String text, String coverUrl, String url, String bizType);
}
