/*
 * Copies the code and message of the wrapped library error into public serializable fields; a null
 * source gives code 0 and a null message.
 */
package com.taobao.zcachecorewrapper.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Error implements Serializable {
    public int errCode;
    public String errMsg;

    public Error(com.taobao.zcache.Error error) {
        if (error == null) {
            this.errCode = 0;
            this.errMsg = null;
        } else {
            this.errCode = error.getCode();
            this.errMsg = error.getMessage();
        }
    }
}
