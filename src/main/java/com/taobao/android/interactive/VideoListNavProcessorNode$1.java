package com.taobao.android.interactive;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

/**
 * URI filter list for VideoNavProcessor, holding a single NavUriFilter.
 */
class VideoListNavProcessorNode$1 extends ArrayList<UriFilter>
{
    VideoListNavProcessorNode$1(VideoNavProcessor owner)
    {
        super();
        this.add(new NavUriFilter(this));
    }
}
