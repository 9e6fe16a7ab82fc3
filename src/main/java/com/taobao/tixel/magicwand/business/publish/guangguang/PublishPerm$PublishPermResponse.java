package com.taobao.tixel.magicwand.business.publish.guangguang;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.common.network.request.Response;

/**
 * Response whose payload type is PublishPerm. Apart from the patch hooks, it adds no members.
 */
public class PublishPerm$PublishPermResponse extends Response<PublishPerm> {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    // Entry point for patches calling super methods; this class exposes none.
    public static Object ipc$super(PublishPerm$PublishPermResponse response, String s, Object... os)
            throws InstantReloadException {
        // Any s ends in InstantReloadException. A null s throws NullPointerException at this call
        // first.
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()),
                "com/taobao/tixel/magicwand/business/publish/guangguang/PublishPerm$PublishPermResponse"));
    }
}
