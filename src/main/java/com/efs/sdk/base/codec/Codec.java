/*
 * Declares a versioned contract for encrypting a byte payload keyed by an identifier.
 */
package com.efs.sdk.base.codec;

/**
 * encrypt data
 */
public interface Codec {

    byte[] encrypt(String uniqueId, byte[] value);

    int getVersion();
}
