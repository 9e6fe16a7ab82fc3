/*
 * Receiver for three kinds of statistics, with one dispatch overload per kind. StatDispatcher
 * wraps implementations of it.
 */
package anet.channel.stat;

import anet.channel.statist.StatObject;
import anet.channel.statist.StatRecord;
import anet.channel.statist.StatCounter;

public interface StatListener {

    void dispatch(StatObject statObj);

    void dispatch(StatRecord record);

    void dispatch(StatCounter counter);
}
