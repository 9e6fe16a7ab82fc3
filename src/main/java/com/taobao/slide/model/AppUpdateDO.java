/*
 * Serializable update descriptor holding a version, a digest and a download URL. It is valid only
 * when all three are non-empty, and toString prints the digest label for dig.
 */
package com.taobao.slide.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AppUpdateDO implements Validatable, Serializable {

    public String ver;
    public String dig;
    public String url;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(ver) && !TextUtils.isEmpty(dig) && !TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return String.format("{ver:%s, digest:%s, url:%s}", ver, dig, url);
    }
}
