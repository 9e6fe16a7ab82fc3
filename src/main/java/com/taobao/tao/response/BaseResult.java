/*
 * Shared base for success and failure results, carrying return and mapping codes, business error
 * and response codes, and headers.
 */
package com.taobao.tao.response;

import java.util.List;
import java.util.Map;

public class BaseResult {
    public String retCode;
    public String retMsg;
    public String mappingCode;
    public int bizErrorCode;
    public int responseCode;
    public String falcoId;
    public Map<String, List<String>> headerFields;

    public BaseResult() {
    }
}
