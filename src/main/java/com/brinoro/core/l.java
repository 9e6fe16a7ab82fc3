package com.brinoro.core;

/** The error handed to {@link d#onFailure}. */
public class l extends UploadError {
    /** An error whose fields the subclass sets. */
    public l() {
    }

    public l(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }

    @Override
    public String toString() {
        return "[code:" + code + " subcode:" + subcode + " info:" + info + "]";
    }
}
