/*
 * Subclass hooks for RemoteFeedModel: sendRequest starts the call and returns its handle,
 * parseResponse and parseCache produce items, and serializeCache produces the text stored at
 * getCacheFilePath.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface RemoteFeedSource<T> {
    RemoteBusiness sendRequest (IRemoteBaseListener listener);

    String serializeCache(BaseOutDo output);

    List<T> parseResponse(MtopResponse mtopResponse, BaseOutDo output, Object o);

    String getCacheFilePath();

    List<T> parseCache(String cache);
}
