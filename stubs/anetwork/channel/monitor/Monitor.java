// Stand-in for outside code: network library's speed monitor, written from its callers. The speed
// class follows the connection type: no connection or 2G is slow.
package anetwork.channel.monitor;

import anet.channel.monitor.NetworkSpeed;
import anet.channel.status.NetworkStatusHelper;

public final class Monitor {
    private Monitor() {
    }

    public static NetworkSpeed getNetSpeed() {
        NetworkStatusHelper.NetworkStatus s = NetworkStatusHelper.getStatus();
        return s == NetworkStatusHelper.NetworkStatus.G2 || s == NetworkStatusHelper.NetworkStatus.NO
                ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }
}
