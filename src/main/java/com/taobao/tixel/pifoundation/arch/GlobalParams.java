package com.taobao.tixel.pifoundation.arch;

/**
 * Another name for {@link QPSession}: extras and params of the current session.
 */
public class GlobalParams extends QPSession {
}
