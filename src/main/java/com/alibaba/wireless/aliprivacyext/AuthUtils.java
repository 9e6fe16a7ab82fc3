/*
 * Converts between bridge values and core auth types. A status becomes an integer result code, and
 * an API name string becomes an AuthType.
 */
package com.alibaba.wireless.aliprivacyext;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

public class AuthUtils {
    public static int toResultCode(AuthStatus status) {
        // SHOULD_SHOW_RATIONALE, FIRST_TIME_OR_NEVER_AGAIN and UNKNOWN all give -1, GRANTED gives
        // 1, and any other status gives -3.
        switch (status) {
            case SHOULD_SHOW_RATIONALE:
            case FIRST_TIME_OR_NEVER_AGAIN:
            case UNKNOWN:
                return -1;
            case GRANTED:
                return 1;
            default:
                return -3;
        }
    }

    public static AuthType parseAuthType(String apiName) throws ApException {
        switch (apiName) {
            case "camera":
                return AuthType.CAMERA;
            case "recorder":
                return AuthType.MICROPHONE;
            case "album":
                return AuthType.ALBUM;
            case "contact":
                return AuthType.CONTACTS;
            case "location":
                return AuthType.LOCATION;
        }
        // Matching is exact and case-sensitive, and "recorder" maps to MICROPHONE; any name
        // outside the five cases ends here with the unsupported-type error code.
        throw new ApException(apiName + " is not support now.", ApException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
    }
}
