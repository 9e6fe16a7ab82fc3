/*
 * Builds the four authenticated POST calls of the cloud-compose flow as RxJava Singles: an
 * async-call submit and its result check, and a task submit and its query. Each call takes the API
 * name from its params object and fixes the version at "1.0". It parses the response envelope into
 * the given response class and maps it to its data field. The first two calls use the get-data
 * parser and the last two use the query parser, which is how the two request families in this
 * package differ on the wire.
 */
package com.taobao.taopai.business.cloudcompositor.request;

import com.taobao.taopai.business.cloudcompositor.request.asynccall.AsyncCallRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.asynccall.AsyncCallResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.getdata.GetDataRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.getdata.GetDataResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.query.QueryRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.query.QueryResponseModel;
import com.taobao.taopai.business.cloudcompositor.request.submit.SubmitRequestParams;
import com.taobao.taopai.business.cloudcompositor.request.submit.SubmitResponseModel;
import com.taobao.taopai2.material.request.RequestBuilder;

import io.reactivex.Single;

import mtopsdk.mtop.domain.MethodEnum;

class CloudComposeRequestImpl {

    public static Single<AsyncCallResponseModel> submitAsyncCall(AsyncCallRequestParams params) {
        // The mapping lambda returns rsp.data. Under RxJava 2, a null returned from map() ends the
        // Single with a NullPointerException instead of emitting null.
        return new RequestBuilder<>(params, AsyncCallResponseModel.AsyncCallResponse.class)
            .api(params.getAPI(), "1.0")
            .method(MethodEnum.POST)
            .needAuth()
            .withGetDataParser()
            .toSingle()
            .map(rsp -> rsp.data);
    }

    /**
     * Only a business line and the request id stored from the submitAsyncCall response are needed
     * to poll the result.
     */
    public static Single<GetDataResponseModel> checkResult(String bizLine, String taskId) {
        GetDataRequestParams params = new GetDataRequestParams(bizLine, taskId);
        return new RequestBuilder<>(params, GetDataResponseModel.GetDataResponse.class)
            .api(params.getAPI(), "1.0")
            .method(MethodEnum.POST)
            .needAuth()
            .withGetDataParser()
            .toSingle()
            .map(rsp -> rsp.data);
    }

    public static Single<SubmitResponseModel> submitTask(SubmitRequestParams requestParams) {
        return new RequestBuilder<>(requestParams, SubmitResponseModel.SubmitResponse.class)
            .api(requestParams.getAPI(), "1.0")
            .method(MethodEnum.POST)
            .needAuth()
            .withQueryParser()
            .toSingle()
            .map(rsp -> rsp.data);
    }

    public static Single<QueryResponseModel> queryTask(QueryRequestParams requestParams) {
        return new RequestBuilder<>(requestParams, QueryResponseModel.QueryResponse.class)
            .api(requestParams.getAPI(), "1.0")
            .method(MethodEnum.POST)
            .needAuth()
            .withQueryParser()
            .toSingle()
            .map(rsp -> rsp.data);
    }

}
