/*
 * Subclass hooks that FeedOnceModel calls. They start the remote call with the model as listener,
 * turn a response or cached JSON into items, and give the cache path and the text to store.
 */
package com.taobao.tixel.magicwand.common.feed.model;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IModelRequest<T> {
    RemoteBusiness doRequest(IRemoteBaseListener remoteBaseListener);

    List<T> handleResponse(MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context);

    List<T> parseJson(String json);

    String getCacheFilePath();

    String getCacheStr(BaseOutDo baseOutDo);
}
