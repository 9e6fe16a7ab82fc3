package mtopsdk.network;

import mtopsdk.network.domain.Response2;

/**
 * Receives the result of an enqueued Call.
 */
public interface Callback {
    /**
     * 网络请求结束回调接口
     *
     * @param call     call
     * @param response 网络请求响应结构
     */
    void onResponse(Call call, Response2 response);
}
