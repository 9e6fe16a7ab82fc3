/*
 * Gives ActivityTracker the fixed page name and spm value for the Page_VideoShare page, and
 * exposes them through one shared TRACKER instance.
 */
package com.taobao.taopai.business.ut;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class PublishPageTracker extends ActivityTracker {
    public static transient volatile IpChange $ipChange;

    public static final PublishPageTracker TRACKER = new PublishPageTracker();

    public PublishPageTracker() {
        // The two constants are compile-time values, so they can be used here even though TRACKER
        // is built above their declarations.
        super(PAGE_NAME, PAGE_SPM);
    }

    private static final String PAGE_NAME = "Page_VideoShare";
    private static final String PAGE_SPM = "a211fk.10471558";

    /**
     * Always throws, reporting the requested method name and its hash code.
     */
    public static Object ipc$super(PublishPageTracker tracker, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/business/ut/PublishPageTracker"));
    }
}
