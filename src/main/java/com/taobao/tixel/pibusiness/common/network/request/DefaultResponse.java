package com.taobao.tixel.pibusiness.common.network.request;

/**
 * Response whose payload is kept as raw JSON text for the caller to parse.
 */
public class DefaultResponse extends Response<String> {
}
