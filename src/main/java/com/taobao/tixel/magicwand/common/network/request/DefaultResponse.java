package com.taobao.tixel.magicwand.common.network.request;

/**
 * Response whose payload is left as a JSON string for the caller to parse.
 */
public class DefaultResponse extends Response<String> {
}
