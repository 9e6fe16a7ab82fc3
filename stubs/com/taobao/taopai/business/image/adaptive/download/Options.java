// Stand-in for the image SDK's download request: the URL and the context whose cache holds the file.
package com.taobao.taopai.business.image.adaptive.download;

import android.content.Context;

public class Options {

    private String url;
    private Context context;

    public Options() {
    }

    public Options(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
