/*
 * Contract for URL routing. dispatch receives a URL already split into scheme, host, path and a
 * query map. resolveUrl takes a URL together with a default value and returns a string.
 */
package com.taobao.tixel.pifoundation.bridge;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public abstract interface UrlRouter {
    
    public abstract void dispatch(java.lang.String scheme, java.lang.String host,
    java.lang.String path, Map<java.lang.String, java.lang.String> query);
    
    public abstract java.lang.String resolveUrl(java.lang.String url, java.lang.String defVal);
}
