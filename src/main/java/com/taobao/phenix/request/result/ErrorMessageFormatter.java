package com.taobao.phenix.request.result;

import com.taobao.phenix.display.ImageRequestBuilder;

/**
 * Turns a failed request and its exception into one message string.
 */
public interface ErrorMessageFormatter {
    /**
     * format error message
     * @param request request
     * @param throwable exception
     * @return formatted error message
     */
    String format(ImageRequestBuilder request, Throwable throwable);
}
