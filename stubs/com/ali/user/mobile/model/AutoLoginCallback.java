// Stand-in for the sign-in SDK's auto-login result callback.
package com.ali.user.mobile.model;

/** Result of an auto login: success, a business failure with its code and message, or no network. */
public interface AutoLoginCallback {
    void onSuccess();

    void onBizFail(int code, String message);

    void onNetworkError();
}
