package com.taobao.application.common;

/**
 * Marker interface for page listeners.
 */
public interface IPageListener {

}
