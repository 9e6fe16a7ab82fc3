/*
 * Broadcasts named events with a Params payload to every registered listener through one
 * process-wide instance; all methods synchronize on that instance.
 */
package com.taobao.umipublish.framework;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public static EventBus getInstance(){
        return SingletonHolder.instance;
    }
    public interface Listener{
        void onEvent(String name,Params params);
    }

    private static class SingletonHolder{
        static final  EventBus instance=new EventBus();
    }

    private List<Listener> listeners=new ArrayList<>();

    public synchronized void addListener(Listener l){
        listeners.add(l);
    }
    public synchronized void removeListener(Listener l){
        listeners.remove(l);
    }

    public synchronized void notifyListeners(String type,Params args){
        // Iterating a copy lets a listener add or remove listeners while being notified without a
        // ConcurrentModificationException.
        for (Listener l:new ArrayList<>(listeners)){
            l.onEvent(type,args);
        }
    }
}
