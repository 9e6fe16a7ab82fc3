// Stand-in for the media SDK's holder of the application object.
package com.taobao.media;

import android.app.Application;

/** The application the media SDK runs in; the players set it when they first start. */
public class MediaAppHolder {
    public static Application sApplication;
}
