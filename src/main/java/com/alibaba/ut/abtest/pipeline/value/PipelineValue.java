/*
 * Wraps a value passed along a pipeline; the private constructors and two factories limit it to a
 * List or a Map, which getValue returns as a plain Object for the caller to cast.
 */
package com.alibaba.ut.abtest.pipeline.value;

import com.alibaba.ut.abtest.internal.util.StringUtils2;

import java.util.List;
import java.util.Map;

/**
 * 用于Pipeline上期传递的值，包装作用。
 */
public class PipelineValue {

    /**
     * 目前只支持Map和List，不支持其他类型
     */
    private Object value;

    public static PipelineValue ofList(List<Object> list) {
        return new PipelineValue(list);
    }

    public static PipelineValue ofMap(Map<String, Object> map) {
        return new PipelineValue(map);
    }

    private PipelineValue(List<Object> value) {
        this.value = value;
    }

    private PipelineValue(Map<String, Object> value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        try {
            // Appends the stringified list or map to the default identity string; if stringify
            // throws, only the identity string is returned.
            return super.toString() + StringUtils2.stringify(value);
        } catch (Exception e) {
            return super.toString();
        }
    }

}
