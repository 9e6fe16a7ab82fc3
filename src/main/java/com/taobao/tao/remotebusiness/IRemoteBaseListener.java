package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adds a callback for system errors (gateway, network, session) to the success and error callbacks.
 */
public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int type, MtopResponse mtopResponse, Object obj);
}
