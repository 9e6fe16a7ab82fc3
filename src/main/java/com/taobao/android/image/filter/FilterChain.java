package com.taobao.android.image.filter;

/**
 * 滤镜链
 **/
public interface FilterChain extends ImageFilter {
}
