/*
 * Carries a job id and a list of CheckQueryResponse$CheckResult entries through final getters and
 * setters. They follow the same pattern as the result class: a set $ipChange hook takes the call,
 * otherwise the field is used directly.
 */
package com.taobao.tixel.magicwand.business.precheck.bean;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import kotlin.k;

@Keep
@k
public class CheckQueryResponse {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    /**
     * results has no initializer, so getResults returns null until setResults runs, while jobId
     * starts as an empty string; callers iterating the list need a null check.
     */
    private List<CheckQueryResponse$CheckResult> results;
    private String jobId = "";

    public final String getJobId() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return this.jobId;
        }
        return (String) change.ipc$dispatch("58615437", new Object[]{this});
    }

    public final List<CheckQueryResponse$CheckResult> getResults() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return this.results;
        }
        return (List) change.ipc$dispatch("97f2bf20", new Object[]{this});
    }

    public final void setJobId(String str) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.jobId = str;
        } else {
            change.ipc$dispatch("60a1c887", new Object[]{this, str});
        }
    }

    public final void setResults(List<CheckQueryResponse$CheckResult> list) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.results = list;
        } else {
            change.ipc$dispatch("493746ac", new Object[]{this, list});
        }
    }
}
