/*
 * Listener extending g with one callback that receives an MtopResponse.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteParserListener extends g {
    void parseResponse(MtopResponse mtopResponse);
}
