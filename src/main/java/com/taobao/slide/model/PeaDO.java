/*
 * Serializable record whose isValid requires a non-empty condition and etag plus at least one
 * resource. Control and extra may be empty, and the individual PayloadDO entries are not validated
 * here.
 */
package com.taobao.slide.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PeaDO implements Validatable, Serializable {

    public String condition;
    public String control;
    public String etag;
    public String extra;
    public List<PayloadDO> resources;


    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(condition) || resources == null || resources.isEmpty()
                || TextUtils.isEmpty(etag)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("{condition:%s, control:%s, etag:%s}", condition, control, etag);
    }
}
