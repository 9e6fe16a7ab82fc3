package com.taobao.taopai.business.request.location;

/**
 * The place a video is published at, as the location page picked it. Not serializable, so a
 * share info that holds one cannot be passed as a Serializable extra.
 */
public class LocationInfo {
}
