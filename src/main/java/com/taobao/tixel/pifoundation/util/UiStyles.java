package com.taobao.tixel.pifoundation.util;

/**
 * Another name for {@link com.taobao.tixel.pifoundation.util.style.UiStyles}.
 */
public interface UiStyles extends com.taobao.tixel.pifoundation.util.style.UiStyles {
}
