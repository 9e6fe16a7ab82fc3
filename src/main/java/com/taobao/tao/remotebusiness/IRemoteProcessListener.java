/*
 * Listener extending g with two callbacks, one for an h event and one for an f event, each with an
 * extra object.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.f;
import mtopsdk.mtop.common.g;
import mtopsdk.mtop.common.h;

public interface IRemoteProcessListener extends g {
    void onDataReceived(h event, Object obj);

    void onHeader(f event, Object obj);
}
