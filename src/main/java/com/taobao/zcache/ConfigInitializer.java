/*
 * Deprecated initializer whose initConfig entry point does nothing when called.
 */
package com.taobao.zcache;

@Deprecated
public class ConfigInitializer {

    public static void initConfig() {
    }
}
