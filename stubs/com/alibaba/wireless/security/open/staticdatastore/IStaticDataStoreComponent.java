// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

/** The app keys shipped with the app. */
public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode) throws SecException;
}
