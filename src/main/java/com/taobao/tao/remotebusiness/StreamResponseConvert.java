/*
 * Converts an MtopResponse into one of three result objects: an error result, a finish result or
 * an API response. Each method creates its target first and returns it unfilled when the response
 * is null, so callers get a non-null object even then. Stream-mode data and the stat object are
 * read only when present, so their fields keep their defaults otherwise. The two event converters
 * share the same field set and differ only in the message.
 */
package com.taobao.tao.remotebusiness;

import com.taobao.tao.a.c;
import com.taobao.tao.a.d;
import com.taobao.tao.a.e;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.g;
import mtopsdk.network.f;

public class StreamResponseConvert {
    public static c convertStreamErrorEvent(MtopResponse mtopResponse) {
        c errorResult = new c();
        if (mtopResponse == null) {
            return errorResult;
        }
        // Headers, codes and message are assigned as the response returns them; null values are
        // not replaced with defaults.
        errorResult.headerFields = mtopResponse.getHeaderFields();
        errorResult.retCode = mtopResponse.getRetCode();
        errorResult.retMsg = mtopResponse.getRetMsg();
        errorResult.mappingCode = mtopResponse.mappingCode;
        errorResult.responseCode = mtopResponse.getResponseCode();
        f streamModeData = mtopResponse.getStreamModeData();
        if (streamModeData != null) {
            errorResult.dmJ = streamModeData.gYQ;
        }
        g mtopStat = mtopResponse.getMtopStat();
        if (mtopStat != null) {
            errorResult.falcoId = mtopStat.falcoId;
        }
        return errorResult;
    }

    public static d convertStreamFinishEvent(MtopResponse mtopResponse) {
        d successResult = new d();
        if (mtopResponse == null) {
            return successResult;
        }
        successResult.headerFields = mtopResponse.getHeaderFields();
        successResult.retCode = mtopResponse.getRetCode();
        // The finish result always reports the message SUCCESS, whatever getRetMsg() holds, while
        // the error converter copies getRetMsg().
        successResult.retMsg = "SUCCESS";
        successResult.mappingCode = mtopResponse.mappingCode;
        successResult.responseCode = mtopResponse.getResponseCode();
        f streamModeData = mtopResponse.getStreamModeData();
        if (streamModeData != null) {
            successResult.dmJ = streamModeData.gYQ;
        }
        g mtopStat = mtopResponse.getMtopStat();
        if (mtopStat != null) {
            successResult.falcoId = mtopStat.falcoId;
        }
        return successResult;
    }

    public static e convertStreamResponse(MtopResponse mtopResponse) {
        e apiResponse = new e();
        if (mtopResponse == null) {
            return apiResponse;
        }
        // Unlike the event converters, this copies the response body (the origin JSON object and
        // the raw bytes), the api name, version and ret, and takes dmK rather than gYQ from the
        // stream data; mappingCode and responseCode are not carried over.
        apiResponse.dmL = mtopResponse.getOriginFastJsonObject();
        apiResponse.api = mtopResponse.getApi();
        apiResponse.v = mtopResponse.getV();
        apiResponse.bytedata = mtopResponse.getBytedata();
        apiResponse.retMsg = mtopResponse.getRetMsg();
        apiResponse.retCode = mtopResponse.getRetCode();
        apiResponse.headerFields = mtopResponse.getHeaderFields();
        apiResponse.ret = mtopResponse.getRet();
        f streamModeData = mtopResponse.getStreamModeData();
        if (streamModeData != null) {
            apiResponse.dmK = streamModeData.dmK;
        }
        g mtopStat = mtopResponse.getMtopStat();
        if (mtopStat != null) {
            apiResponse.falcoId = mtopStat.falcoId;
        }
        return apiResponse;
    }
}
