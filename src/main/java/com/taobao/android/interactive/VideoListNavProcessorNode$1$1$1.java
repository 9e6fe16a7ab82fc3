package com.taobao.android.interactive;

import java.util.ArrayList;

/**
 * Query-parameter names for NavUriFilter. The list is empty, so its query check always passes.
 */
class VideoListNavProcessorNode$1$1$1 extends ArrayList<String>
{
    VideoListNavProcessorNode$1$1$1(NavUriFilter owner)
    {
        super();
    }
}
