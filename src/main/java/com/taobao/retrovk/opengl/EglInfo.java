/*
 * Plain holder filled by EglInfoQuery.readInfo and serialized by fastjson under the listed names;
 * each configs row alternates attribute and value ints.
 */
package com.taobao.retrovk.opengl;

import com.alibaba.fastjson.annotation.JSONField;

public class EglInfo {

    @JSONField(name = "vendor")
    public String vendor;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "extensions")
    public String[] extensions;

    @JSONField(name = "clientApis")
    public String[] clientApis;

    @JSONField(name = "configCount")
    public int configCount;

    @JSONField(name = "configs")
    public int[][] configs;
}
