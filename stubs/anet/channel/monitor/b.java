// Stand-in for the network library's bandwidth sampler (under its short name).
package anet.channel.monitor;

/** The network's measured speed in kB/s; no traffic is sampled here, so it stays 0 (not measured). */
public class b {
    private static final b INSTANCE = new b();

    public static b jE() {
        return INSTANCE;
    }

    public double jG() {
        return 0.0;
    }
}
