// Stand-in for the video SDK's API request model.
package com.taobao.avplayer.core.model;

import java.util.Map;

/** One API call: its name and version, parameters, and how it is to be sent. */
public class DWRequest {
    public String apiName;
    public String apiVersion;
    public Map<String, String> paramMap;
    public Class<?> responseClass;
    public boolean needLogin;
    public boolean useWua;
}
