// Stand-in for the taopai SDK's publish API: an upload failure with the uploader's codes.
package com.taobao.taopai.api.publish;

public class PublicationException extends Exception {
    public final String code;
    public final String subcode;
    public final String info;

    public PublicationException(String code, String subcode, String info) {
        super(code + "/" + subcode + ": " + info);
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }
}
