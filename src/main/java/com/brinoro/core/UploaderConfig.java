package com.brinoro.core;

import androidx.annotation.NonNull;

/**
 * UploaderConfig: Immutable configuration data class containing connection and authentication parameters.
 */
public class UploaderConfig {
    /** Environment setting */
    public final int environment;

    /** Application key */
    public final String appKey;

    /** Service host address */
    public final String host;

    /** Storage bucket name */
    public final String bucket;

    /** Authentication code */
    public final String authCode;

    /**
     * Constructor - Creates an immutable configuration object with an empty authentication code.
     *
     * @param environment Environment setting
     * @param appKey Application key
     * @param host Service host address
     * @param bucket Storage bucket name
     */
    public UploaderConfig(int environment, @NonNull String appKey, 
                        @NonNull String host, @NonNull String bucket) {
        // Same fields as the five-argument constructor, except that the authentication code is
        // fixed to empty.
        this.environment = environment;
        this.appKey = appKey;
        this.host = host;
        this.bucket = bucket;
        // Set to empty rather than null, so authCode is never null when this constructor is used.
        this.authCode = "";
    }

    /**
     * Constructor with authentication code
     *
     * @param environment Environment setting
     * @param appKey Application key
     * @param host Service host address
     * @param bucket Storage bucket name
     * @param authCode Authentication code
     */
    public UploaderConfig(int environment, @NonNull String appKey,
                         @NonNull String host, @NonNull String bucket,
                         @NonNull String authCode) {
        // All values are stored exactly as given, with no validation or trimming.
        this.environment = environment;
        this.appKey = appKey;
        this.host = host;
        this.bucket = bucket;
        this.authCode = authCode;
    }
}
