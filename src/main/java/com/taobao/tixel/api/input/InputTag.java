package com.taobao.tixel.api.input;

/**
 * Serves as a tag
 */
public interface InputTag {
}
