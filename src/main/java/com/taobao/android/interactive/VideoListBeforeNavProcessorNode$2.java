package com.taobao.android.interactive;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

/**
 * Component filter list. It is empty, so component matching never succeeds.
 */
class VideoListBeforeNavProcessorNode$2 extends ArrayList<ComponentFilter>
{
    VideoListBeforeNavProcessorNode$2(VideoBeforeNavProcessor owner)
    {
        super();
    }
}
