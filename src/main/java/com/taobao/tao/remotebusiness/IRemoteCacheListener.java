/*
 * Listener extending g with one callback receiving a b event, a BaseOutDo and an extra object.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.b;
import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends g {
    void onCached(b event, BaseOutDo baseOutDo, Object obj);
}
