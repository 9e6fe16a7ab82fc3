// Stand-in for the taopai SDK's tracking record beans: one function of a page, its outcome and duration.
package com.taobao.taopai.business.bean.tracker;

import java.util.HashMap;
import java.util.Map;

public class Usability {
    public String action;
    public String status;
    public String time;
    public int errorCode;
    public int sErrorCode;
    public String errorDesc;
    public Map<String, Object> result = new HashMap<>();
}
