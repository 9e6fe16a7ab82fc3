/*
 * Holds one global StatListener, always wrapped in a ListenerChain, so getListener never returns
 * null. Each dispatch goes to the registered delegate if one is set. Stat objects, but not records
 * or counters, also go to fallbackListener first when it is non-null.
 */
package anet.channel.stat;

import anet.channel.statist.StatObject;
import anet.channel.statist.StatRecord;
import anet.channel.statist.StatCounter;

/**
 * Forwards statistics to the currently registered listener.
 */
public class StatDispatcher {

    private static volatile StatListener listener = new ListenerChain(null);

    private static volatile StatListener fallbackListener = null;

    public static void setListener(StatListener listener){
        // Passing null leaves a chain with no delegate, so later dispatches reach only the
        // fallback path.
        StatDispatcher.listener = new ListenerChain(listener);
    }

    public static StatListener getListener(){
        return StatDispatcher.listener;
    }

    static class ListenerChain implements StatListener{

        StatListener delegate = null;
        ListenerChain(StatListener listener){
            delegate = listener;
        }

        @Override
        public void dispatch(StatObject statObj) {
            if(fallbackListener != null){
                fallbackListener.dispatch(statObj);
            }
            if(delegate != null){
                delegate.dispatch(statObj);
            }
        }

        @Override
        public void dispatch(StatRecord record) {
            if(delegate != null){
                delegate.dispatch(record);
            }
        }

        @Override
        public void dispatch(StatCounter counter) {
            if(delegate != null){
                delegate.dispatch(counter);
            }
        }
    }
}
