// Stand-in for outside code: the error a TBErrorView shows, written from its callers.
package com.taobao.uikit.extend.component.a;

/** An error: the network response code (0 when none), a mapping code, an error code and a message. */
public class c {
    public final int responseCode;
    public final String mappingCode;
    public final String errorCode;
    public final String errorMsg;

    public c(int responseCode, String mappingCode, String errorCode, String errorMsg) {
        this.responseCode = responseCode;
        this.mappingCode = mappingCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** Factories. */
    public static class a {
        /** From a network response. */
        public static c e(int responseCode, String mappingCode, String retCode, String retMsg) {
            return new c(responseCode, mappingCode, retCode, retMsg);
        }

        /** From an error code and message only. */
        public static c eu(String errorCode, String errorMsg) {
            return new c(0, null, errorCode, errorMsg);
        }
    }

    @Override
    public String toString() {
        return "Error{" + responseCode + ", " + mappingCode + ", " + errorCode + ", " + errorMsg + "}";
    }
}
