package anet.channel;

/**
 * Switches of the network channel that the app sets before it starts connections.
 */
public class AwcnConfig {
    private static volatile boolean accsSessionCreateForbiddenInBg = true;

    public static void setAccsSessionCreateForbiddenInBg(boolean forbidden) {
        accsSessionCreateForbiddenInBg = forbidden;
    }

    public static boolean isAccsSessionCreateForbiddenInBg() {
        return accsSessionCreateForbiddenInBg;
    }
}
