// Stand-in for outside code: network library's logger switch, written from its callers.
package anet.channel.util;

public final class ALog {
    private static volatile boolean useTlog = true;

    private ALog() {
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static boolean isUseTlog() {
        return useTlog;
    }
}
