/*
 * Deprecated listener extending g with error and success callbacks, each given an int type, the
 * MtopResponse and an extra object.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Deprecated
public interface IRemoteListener extends g {
    void onError(int type, MtopResponse mtopResponse, Object obj);

    void onSuccess(int type, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj);
}
