/*
 * Lists the sixteen query parameter names MunionAdUriFilter looks for; a URI carrying any one of
 * them matches, and the lookup stops at the first key found.
 */
package com.taobao.tao.newprocessor;

import java.util.ArrayList;

class MunionAdQueryKeys extends ArrayList<String> {
    final MunionAdUriFilter uriFilter;

    MunionAdQueryKeys(MunionAdUriFilter uriFilter) {
        this.uriFilter = uriFilter;
        // Keys are compared exactly as written, so a parameter named tkflag does not match tkFlag.
        this.add("e");
        this.add("type");
        this.add("tkFlag");
        this.add("tk_cps_ut");
        this.add("_cps9");
        this.add("eurl");
        this.add("etype");
        this.add("eadt");
        this.add("clickid");
        this.add("ali_trackid");
        this.add("acttype");
        this.add("o2o");
        this.add("epid");
        this.add("eads");
        this.add("tk_cps_param");
        this.add("o2oclickid");
    }
}
