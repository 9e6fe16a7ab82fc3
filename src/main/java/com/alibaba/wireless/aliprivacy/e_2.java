package com.alibaba.wireless.aliprivacy;

/** AuthResultHandler under its short name, whose implementers write a(...). */
public interface e_2 extends AuthResultHandler {
    void a(int resultCode, AuthType authType, AuthStatus authStatus);

    @Override
    default void onAuthResult(int resultCode, AuthType authType, AuthStatus authStatus) {
        a(resultCode, authType, authStatus);
    }
}
