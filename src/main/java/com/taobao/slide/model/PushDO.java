/*
 * Serializable push message that is valid whenever payload is non-empty; type is not checked.
 */
package com.taobao.slide.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PushDO implements Validatable, Serializable {

    public String payload;
    public int type;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(payload);
    }
}
