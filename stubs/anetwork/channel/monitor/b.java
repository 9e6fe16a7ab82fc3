// Stand-in for outside code: the network library's speed monitor under its short name, written from its callers.
package anetwork.channel.monitor;

import anet.channel.monitor.NetworkSpeed;

/** {@link Monitor} under its short name. */
public final class b {
    private b() {
    }

    /** getNetSpeed(). */
    public static NetworkSpeed oB() {
        return Monitor.getNetSpeed();
    }
}
