// Stand-in for outside code: the image loader's failure event, under its short name.
package com.taobao.phenix.g.a;

/** The image at the url could not be loaded. */
public class a extends e {
    public a(String url) {
        super(url);
    }

    /** The http result code of the load; no code is known here: -1. */
    public int getResultCode() {
        return -1;
    }
}
