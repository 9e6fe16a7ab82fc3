package com.alibaba.wireless.aliprivacy;

/** Where a permission stands for this app. */
public enum AuthStatus {
    /** The permission is not one the app asks for, or cannot be checked. */
    UNKNOWN,
    GRANTED,
    DENIED,
    /** Refused before; the system suggests explaining why it is needed. */
    SHOULD_SHOW_RATIONALE,
    /** Never asked yet, or refused with "don't ask again". */
    FIRST_TIME_OR_NEVER_AGAIN
}
