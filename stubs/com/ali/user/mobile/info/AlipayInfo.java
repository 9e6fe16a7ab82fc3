// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.info;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/** Device id for the payment side; the same device id here. */
public final class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }
}
