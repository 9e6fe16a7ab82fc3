/*
 * An upload failure that adds a retryable flag to the code, subcode and info fields it fills in
 * from UploadError.
 */
package com.brinoro.implement.error;

import com.brinoro.core.UploadError;

public class RetryableError extends UploadError {
    public boolean retryable;

    public RetryableError(String code, String subcode, String info, boolean retryable) {
        super();
        this.code = code;
        this.subcode = subcode;
        this.info = info;
        this.retryable = retryable;
    }

    @Override
    public String toString() {
        // Prints all four fields in one bracketed line, e.g. [retryable:true code:X subcode:Y
        // info:Z].
        return "[" +
                "retryable:" + retryable +
                " code:" + code +
                " subcode:" + subcode +
                " info:" + info +
                "]";
    }
}
