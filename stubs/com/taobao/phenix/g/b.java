// Stand-in for outside code: the image loader's set-up under its short name, written from its callers.
package com.taobao.phenix.g;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

/** {@link Phenix} under its short name. */
public class b {
    private static final b INSTANCE = new b();

    /** instance(). */
    public static b ajz() {
        return INSTANCE;
    }

    /** with(context). */
    public b cD(Context context) {
        Phenix.instance().with(context);
        return this;
    }

    /** skipGenericTypeCheck. */
    public b fs(boolean skip) {
        Phenix.instance().skipGenericTypeCheck(skip);
        return this;
    }

    /** useNewThreadModel. */
    public b fq(boolean use) {
        Phenix.instance().useNewThreadModel(use);
        return this;
    }

    public void build() {
        Phenix.instance().build();
    }

    /** bytesPoolBuilder(). */
    public Phenix.BytesPoolBuilder ajG() {
        return Phenix.instance().bytesPoolBuilder();
    }

    /** load(url): a request for the image at the url (or local path). */
    public c qp(String url) {
        return new c(url);
    }

    /** newUriRequest(url): the same as {@link #qp(String)}. */
    public c newUriRequest(String url) {
        return qp(url);
    }
}
