/*
 * Attaches a progress value, fixed at construction, to a request handle; this class exposes no
 * getter for it.
 */
package com.taobao.phenix.request.result;

import com.taobao.phenix.display.RequestHandle;

/**
 * Ticket carrying a progress value
 */
public class ProgressTicket extends BaseTicket {
    private final float mProgress;

    public ProgressTicket(RequestHandle requestHandle, float progress) {
        super(requestHandle);
        mProgress = progress;
    }
}
