package com.taobao.android.interactive;

import java.util.ArrayList;

/**
 * Query-parameter names for BeforeNavUriFilter. The list is empty, so its query check always
 * passes.
 */
class VideoListBeforeNavProcessorNode$1$1$1 extends ArrayList<String>
{
    VideoListBeforeNavProcessorNode$1$1$1(BeforeNavUriFilter owner)
    {
        super();
    }
}
