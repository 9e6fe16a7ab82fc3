// Stand-in for outside code: the network SDK's string helper (under its short name), written from its callers.
package anet.channel.util;

public final class af {
    private af() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
