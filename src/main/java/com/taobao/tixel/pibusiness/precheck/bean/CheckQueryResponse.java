/*
 * Holds a check query reply: a job id plus a list of per-item results, each carrying a code, a
 * success value, a value and a state. The types have plain getters and setters only and contain no
 * logic.
 */
package com.taobao.tixel.pibusiness.precheck.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CheckQueryResponse {
    @Keep
    public static final class CheckResult {
        private String code = "";
        private String success = "";
        private String value = "";
        private Integer state = 0;

        public final String getCode() {
            return this.code;
        }

        public final Integer getState() {
            return this.state;
        }

        public final String getSuccess() {
            return this.success;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setCode(String code) {
            this.code = code;
        }

        public final void setState(Integer state) {
            this.state = state;
        }

        public final void setSuccess(String success) {
            this.success = success;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

    private String jobId = "";
    /**
     * Results is null until setResults is called, unlike the string fields, which default to empty
     * strings, and state, which defaults to 0.
     */
    private List<CheckResult> results;

    public final String getJobId() {
        return this.jobId;
    }

    public final List<CheckResult> getResults() {
        return this.results;
    }

    public final void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public final void setResults(List<CheckResult> results) {
        this.results = results;
    }
}
