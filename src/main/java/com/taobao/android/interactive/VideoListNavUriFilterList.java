/*
 * A URI filter list starting with one NavUriFilter built on this list.
 */
package com.taobao.android.interactive;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class VideoListNavUriFilterList extends ArrayList<UriFilter>
{
    VideoListNavUriFilterList(VideoNavProcessor owner)
    {
        super();
        // The processor passed in is not kept; only this list goes to the filter.
        this.add(new NavUriFilter(this));
    }
}
