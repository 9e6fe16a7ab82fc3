package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import java.util.UUID;

/**
 * Makes the unique id that a speech request carries as its "reqid".
 */
public class RequestIdUtil {

    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }
}
