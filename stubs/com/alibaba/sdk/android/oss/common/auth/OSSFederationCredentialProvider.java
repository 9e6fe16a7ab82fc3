// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss.common.auth;

/** Credentials fetched by the app (getFederationToken), kept until a new upload asks again. */
public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();

    @Override
    public synchronized OSSFederationToken getValidFederationToken() {
        return getFederationToken();
    }
}
