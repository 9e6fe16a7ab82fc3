package com.taobao.mediaplay;

/** What a play center plays. */
public enum MediaType {
    VIDEO,
    LIVE
}
