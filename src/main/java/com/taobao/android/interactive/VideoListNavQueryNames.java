/*
 * A list of query names that starts empty; the given filter is not kept.
 */
package com.taobao.android.interactive;

import java.util.ArrayList;

class VideoListNavQueryNames extends ArrayList<String>
{
    VideoListNavQueryNames(NavUriFilter owner)
    {
        super();
    }
}
