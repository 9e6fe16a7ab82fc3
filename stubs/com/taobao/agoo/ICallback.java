// Stand-in for outside code: push connection SDK, written from its callers. There is no push server
// for this machine, so binding and registering report failure through their callbacks.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMessage);
}
