/*
 * Public-field holder for one API call's result: parsed JSON data, API name, return code and
 * message, header fields and raw response bytes.
 */
package com.taobao.tao.response;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class ApiResponse {
    public JSONObject data;
    public String api;
    public String v;
    public String retCode;
    public String retMsg;
    public String[] ret;
    public String falcoId;
    public String bizPayload;
    public Map<String, List<String>> headerFields;
    public byte[] bytedata;
}
