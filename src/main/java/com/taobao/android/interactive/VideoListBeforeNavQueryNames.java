/*
 * A list of query names that starts empty; the given filter is not kept.
 */
package com.taobao.android.interactive;

import java.util.ArrayList;

class VideoListBeforeNavQueryNames extends ArrayList<String>
{
    VideoListBeforeNavQueryNames(BeforeNavUriFilter owner)
    {
        super();
    }
}
