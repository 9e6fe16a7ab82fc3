// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.util;

/** Timing and trace data of one call. */
public class g {
    public String falcoId;
    public long startTime;
    public long endTime;
}
