/*
 * Serializable resource entry. isValid requires a non-empty url, digest and version, while extra
 * is optional and left out of toString.
 */
package com.taobao.slide.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PayloadDO implements Validatable, Serializable {

    public String version;
    public String digest;
    public String extra;
    public String url;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(digest) && !TextUtils.isEmpty(version);
    }

    @Override
    public String toString() {
        return String.format("{url:%s, digest:%s, version:%s}", url, digest, version);
    }

}
