// Stand-in for outside code: network library's speed class, written from its callers.
package anet.channel.monitor;

public enum NetworkSpeed {
    Slow, Fast
}
