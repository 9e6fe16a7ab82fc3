/*
 * A URI filter list starting with one BeforeNavUriFilter built on this list.
 */
package com.taobao.android.interactive;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class VideoListBeforeNavUriFilterList extends ArrayList<UriFilter>
{
    VideoListBeforeNavUriFilterList(VideoBeforeNavProcessor owner)
    {
        super();
        // The processor passed in is not kept; only this list goes to the filter.
        this.add(new BeforeNavUriFilter(this));
    }
}
