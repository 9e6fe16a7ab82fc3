package com.taobao.tao.flexbox.layoutmanager.container.params;

import android.net.Uri;

/** What a container page is opened with. */
public class PageParams {
    /** The page's address; its query parameters style the container. */
    public Uri uri;
}
