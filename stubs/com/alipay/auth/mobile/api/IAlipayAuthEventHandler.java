// Stand-in for outside code: payment app sign-in callback, written from its callers.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthDidCancel();

    void alipayAuthFailure();

    void alipayAuthSuccess(String authToken);
}
