/*
 * Shared constants for the A/B SDK, including the UTF-8 charset used when hashing strings.
 */
package com.alibaba.ut.abtest.internal;

import java.nio.charset.Charset;

public interface ABConstants {

    public interface BasicConstants {
        /**
         * 默认UTF-8的字符集
         */
        public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    }
}
