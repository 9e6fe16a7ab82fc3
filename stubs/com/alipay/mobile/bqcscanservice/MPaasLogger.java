// Stand-in for the scan service's logger hook.
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    private static BqcLogger logger;

    public static void setLogger(BqcLogger bqcLogger) {
        logger = bqcLogger;
    }

    public interface BqcLogger {
        boolean checkStringBuilderValid(StringBuilder sb);

        void v(String tag, StringBuilder sb);

        void d(String tag, StringBuilder sb);

        void i(String tag, StringBuilder sb);

        void w(String tag, StringBuilder sb);

        void e(String tag, StringBuilder sb, Throwable tr);

        void e(String tag, StringBuilder sb);

        boolean isDebuggable();

        StringBuilder getLocalStringBuilder();

        boolean isAppInside();
    }
}
