package com.taobao.tixel.api.session;

/**
 * What a session is used for; a hint for tracking and resource choices.
 */
public enum SessionUsage {
    UNSPECIFIED,
    IMAGE_CAPTURE,
    IMAGE_EDIT,
    IMAGE_PREVIEW,
    VIDEO_CAPTURE,
    VIDEO_EDIT,
    VIDEO_EXPORT,
    VIDEO_IMPORT,
    VIDEO_PREVIEW
}
