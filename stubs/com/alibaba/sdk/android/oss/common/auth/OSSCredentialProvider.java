// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss.common.auth;

/** Gives the credentials requests are signed with. */
public interface OSSCredentialProvider {
    OSSFederationToken getValidFederationToken() throws Exception;
}
