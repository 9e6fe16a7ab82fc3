/*
 * Response shapes for live-resource queries: a list of Live groups, each with its top LiveBeans
 * and its own next token, plus a top-level page cursor. LiveMore is the flat variant for paging
 * through a single group, and the two Response subclasses bind each shape as the payload type.
 */
package com.taobao.tixel.magicwand.common.network.live;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.network.request.Response;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class LiveResponseData implements Serializable {
    public ArrayList<Live> result;
    public Page page;

    @Keep
    public static class Page implements Serializable {
        public String nextPageToken;
    }

    @Keep
    public static class Live implements Serializable {
        public String title;
        public String nextToken;
        public String liveId;
        public int count;
        public ArrayList<LiveBean> topData;

    }

    public static class LiveResponseDataResponse extends Response<LiveResponseData> {
    }

    @Keep
    public static class LiveMore implements Serializable {
        public ArrayList<LiveBean> result;

        public Page page;
    }

    public static class SingleLiveResponseDataResponse extends Response<LiveMore> {

    }
}
