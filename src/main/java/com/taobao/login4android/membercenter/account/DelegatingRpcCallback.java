/*
 * Wraps another RpcRequestCallback and forwards each of onError, onSuccess and onSystemError to it
 * with the same response, adding no behaviour of its own; a null wrapped callback makes every call
 * throw NullPointerException.
 */
package com.taobao.login4android.membercenter.account;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcResponse;

final class DelegatingRpcCallback implements RpcRequestCallback {
    final RpcRequestCallback requestCallback;

    DelegatingRpcCallback(RpcRequestCallback rpcRequestCallback) {
        this.requestCallback = rpcRequestCallback;
    }

    public void onError(RpcResponse rpcResponse) {
        this.requestCallback.onError(rpcResponse);
    }

    public void onSuccess(RpcResponse rpcResponse) {
        this.requestCallback.onSuccess(rpcResponse);
    }

    public void onSystemError(RpcResponse rpcResponse) {
        this.requestCallback.onSystemError(rpcResponse);
    }
}
