// Stand-in for outside code: the image loader's request event base, under its short name.
package com.taobao.phenix.g.a;

/** An event of one image request: the url it concerns. */
public class e {
    private final String url;

    public e(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
