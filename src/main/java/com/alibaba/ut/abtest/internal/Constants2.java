/*
 * Shared constants; Charsets.UTF8 holds the UTF-8 Charset.
 */
package com.alibaba.ut.abtest.internal;

import java.nio.charset.Charset;

public interface Constants2 {

    public interface Charsets {

        Charset UTF8 = Charset.forName("UTF-8");
    }
}
