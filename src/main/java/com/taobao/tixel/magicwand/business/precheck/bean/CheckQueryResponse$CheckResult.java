/*
 * Holds one check result as four mutable properties (code, state, success and value), read and
 * written only through final getters and setters. Each accessor reads the static $ipChange once
 * into a local. When it holds a hook, the call goes to ipc$dispatch with this, plus the new value
 * for setters, and the field is left untouched. Otherwise the field is read or assigned directly.
 * No call order is required and no value is validated.
 */
package com.taobao.tixel.magicwand.business.precheck.bean;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;

import kotlin.k;

@Keep
@k
public final class CheckQueryResponse$CheckResult {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    /**
     * The three strings start as empty strings and state as 0, so a new instance returns non-null
     * values until a setter is given null; setters store null as is.
     */
    private String code = "";
    private Integer state = 0;
    private String success = "";
    private String value = "";

    public final String getCode() {
        IpChange change = $ipChange;
        // Copying the volatile $ipChange into a local means the check and the dispatch use the
        // same hook even if the field changes meanwhile; instanceof is false for null, so an unset
        // hook always takes the direct path.
        if (change == null || !(change instanceof IpChange)) {
            return this.code;
        }
        return (String) change.ipc$dispatch("fa4e0476", new Object[]{this});
    }

    public final Integer getState() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return this.state;
        }
        return (Integer) change.ipc$dispatch("9222b489", new Object[]{this});
    }

    public final String getSuccess() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return this.success;
        }
        return (String) change.ipc$dispatch("67ca054c", new Object[]{this});
    }

    public final String getValue() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return this.value;
        }
        return (String) change.ipc$dispatch("5308aa1e", new Object[]{this});
    }

    public final void setCode(String str) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.code = str;
        } else {
            change.ipc$dispatch("e3f1cac0", new Object[]{this, str});
        }
    }

    public final void setState(Integer num) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.state = num;
        } else {
            change.ipc$dispatch("63869461", new Object[]{this, num});
        }
    }

    public final void setSuccess(String str) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.success = str;
        } else {
            change.ipc$dispatch("987a2d12", new Object[]{this, str});
        }
    }

    public final void setValue(String str) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.value = str;
        } else {
            change.ipc$dispatch("bae52f80", new Object[]{this, str});
        }
    }
}
