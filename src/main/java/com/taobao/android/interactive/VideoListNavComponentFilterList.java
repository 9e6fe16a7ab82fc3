/*
 * A list of component filters that starts empty; the processor passed in is not kept.
 */
package com.taobao.android.interactive;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class VideoListNavComponentFilterList extends ArrayList<ComponentFilter>
{
    VideoListNavComponentFilterList(VideoNavProcessor owner)
    {
        super();
    }
}
