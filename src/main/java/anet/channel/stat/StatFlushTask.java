/*
 * Replays the stat objects, records and counters held in StatBuffer's static pending collections
 * through the given StatBuffer, in that order. The flushed flag is set before the replay begins.
 */
package anet.channel.stat;

import anet.channel.statist.StatObject;
import anet.channel.statist.StatRecord;
import anet.channel.statist.StatCounter;

class StatFlushTask implements Runnable {

    final StatBuffer dispatcher;
    StatFlushTask(StatBuffer dispatcher){
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        StatBuffer.flushed = true;
        for(StatObject statObject:StatBuffer.pendingObjects){
            dispatcher.dispatch(statObject);
        }
        for (StatRecord statRecord:StatBuffer.pendingRecords){
            dispatcher.dispatch(statRecord);
        }
        for(StatCounter statCounter:StatBuffer.pendingCounters){
            dispatcher.dispatch(statCounter);
        }
    }
}
