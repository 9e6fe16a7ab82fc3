/*
 * Switch that can also record per-host counts, either in a full form with an extra count or in a
 * simple form.
 */
package anet.channel.toggle;

public interface Reportable extends Switchable {

    void record(String host, int localCount, int logNum, int logToNam);

    void recordSimple(String host, int localCount, int logNum);
}
