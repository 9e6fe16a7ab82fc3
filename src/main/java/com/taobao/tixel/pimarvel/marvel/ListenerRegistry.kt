/*
 * Keeps one list per player callback type, plus one dispatcher per type that is handed to the
 * player through the get...Listener methods. register sorts an object into every list whose
 * interface it implements, and unregister removes it from all of them. The dispatchers are built
 * with this registry, and the companion accessors expose each list to them. PlayingListener
 * objects can only be added through register, because there is no separate add method for them.
 */
package com.taobao.tixel.pimarvel.marvel

import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnErrorListener
import com.alibaba.marvel.java.OnFirstFrameListener
import com.alibaba.marvel.java.OnFrameUpdateListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.alibaba.marvel.java.OnStartListener
import com.alibaba.marvel.java.OnStopListener

/**
 * Fans each player callback out to every listener registered for that type, in registration order,
 * through the dispatchers of this package. Listeners must not register or unregister during a
 * callback, because each list is iterated directly while it is being dispatched.
 */
class ListenerRegistry {
    /**
     * Each list keeps registration order and holds a listener at most once, since every add path
     * checks contains, which compares with equals.
     */
    private val startListeners = mutableListOf<OnStartListener>()
    private val stopListeners = mutableListOf<OnStopListener>()
    private val completeListeners = mutableListOf<OnCompleteListener>()
    private val frameUpdateListeners = mutableListOf<OnFrameUpdateListener>()
    private val progressListeners = mutableListOf<OnProgressListener>()
    private val prepareListeners = mutableListOf<OnPrepareListener>()
    private val seekListeners = mutableListOf<OnSeekListener>()
    private val errorListeners = mutableListOf<OnErrorListener>()
    private val firstFrameListeners = mutableListOf<OnFirstFrameListener>()
    /**
     * Filled only by register and emptied only by unregister.
     */
    private val extraListeners = mutableListOf<PlayingListener>()

    /**
     * The dispatchers are created once when the registry is constructed. Each getter returns the
     * same instance for the registry's lifetime, so the player can be given them once while the
     * lists behind them change.
     */
    private val startListener: OnStartListener = StartDispatcher(this)
    private val stopListener: OnStopListener = StopDispatcher(this)
    private val completeListener: OnCompleteListener = CompleteDispatcher(this)
    private val frameUpdateListener: OnFrameUpdateListener = FrameUpdateDispatcher(this)
    private val progressListener: OnProgressListener = ProgressDispatcher(this)
    private val prepareListener: OnPrepareListener = PrepareDispatcher(this)
    private val seekListener: OnSeekListener = SeekDispatcher(this)
    private val errorListener: OnErrorListener = ErrorDispatcher(this)
    private val firstFrameListener: OnFirstFrameListener = FirstFrameDispatcher(this)
    /**
     * Exposed as the concrete PlayingDispatcher type rather than through an interface.
     */
    private val extraListener: PlayingDispatcher = PlayingDispatcher(this)

    fun getStartListener(): OnStartListener = startListener
    fun getStopListener(): OnStopListener = stopListener
    fun getCompleteListener(): OnCompleteListener = completeListener
    fun getFrameUpdateListener(): OnFrameUpdateListener = frameUpdateListener
    fun getProgressListener(): OnProgressListener = progressListener
    fun getPrepareListener(): OnPrepareListener = prepareListener
    fun getSeekListener(): OnSeekListener = seekListener
    fun getErrorListener(): OnErrorListener = errorListener
    fun getFirstFrameListener(): OnFirstFrameListener = firstFrameListener
    fun getExtraListener(): PlayingDispatcher = extraListener

    /**
     * Each add method ignores a listener that is already present, so adding it twice still
     * produces a single callback.
     */
    fun addStartListener(listener: OnStartListener) {
        if (!startListeners.contains(listener)) {
            startListeners.add(listener)
        }
    }

    fun addStopListener(listener: OnStopListener) {
        if (!stopListeners.contains(listener)) {
            stopListeners.add(listener)
        }
    }

    fun addCompleteListener(listener: OnCompleteListener) {
        if (!completeListeners.contains(listener)) {
            completeListeners.add(listener)
        }
    }

    fun addFrameUpdateListener(listener: OnFrameUpdateListener) {
        if (!frameUpdateListeners.contains(listener)) {
            frameUpdateListeners.add(listener)
        }
    }

    fun addProgressListener(listener: OnProgressListener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener)
        }
    }

    fun addPrepareListener(listener: OnPrepareListener) {
        if (!prepareListeners.contains(listener)) {
            prepareListeners.add(listener)
        }
    }

    fun addSeekListener(listener: OnSeekListener) {
        if (!seekListeners.contains(listener)) {
            seekListeners.add(listener)
        }
    }

    fun addErrorListener(listener: OnErrorListener) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener)
        }
    }

    fun addFirstFrameListener(listener: OnFirstFrameListener) {
        if (!firstFrameListeners.contains(listener)) {
            firstFrameListeners.add(listener)
        }
    }

    /**
     * An object that implements several listener interfaces is added to every matching list. An
     * object that implements none of them is ignored without error.
     */
    fun register(obj: Any) {
        if (obj is OnStartListener) {
            addStartListener(obj)
        }
        if (obj is OnStopListener) {
            addStopListener(obj)
        }
        if (obj is OnCompleteListener) {
            addCompleteListener(obj)
        }
        if (obj is OnFrameUpdateListener) {
            addFrameUpdateListener(obj)
        }
        if (obj is OnProgressListener) {
            addProgressListener(obj)
        }
        if (obj is OnPrepareListener) {
            addPrepareListener(obj)
        }
        if (obj is OnSeekListener) {
            addSeekListener(obj)
        }
        if (obj is OnErrorListener) {
            addErrorListener(obj)
        }
        if (obj is OnFirstFrameListener) {
            addFirstFrameListener(obj)
        }
        // The duplicate check is done inline here because there is no addPlayingListener method.
        if (obj is PlayingListener && !extraListeners.contains(obj)) {
            extraListeners.add(obj)
        }
    }

    /**
     * Removes obj from all ten lists by equals, so the caller need not know which interfaces it
     * implements. An object that was never registered is a no-op.
     */
    fun unregister(obj: Any) {
        startListeners.removeAll { it == obj }
        stopListeners.removeAll { it == obj }
        completeListeners.removeAll { it == obj }
        frameUpdateListeners.removeAll { it == obj }
        progressListeners.removeAll { it == obj }
        prepareListeners.removeAll { it == obj }
        seekListeners.removeAll { it == obj }
        errorListeners.removeAll { it == obj }
        firstFrameListeners.removeAll { it == obj }
        extraListeners.removeAll { it == obj }
    }

    companion object {
        @JvmStatic fun getStartListeners(hub: ListenerRegistry): List<OnStartListener> = hub.startListeners
        @JvmStatic fun getStopListeners(hub: ListenerRegistry): List<OnStopListener> = hub.stopListeners
        @JvmStatic fun getCompleteListeners(hub: ListenerRegistry): List<OnCompleteListener> = hub.completeListeners
        @JvmStatic fun getFrameUpdateListeners(hub: ListenerRegistry): List<OnFrameUpdateListener> = hub.frameUpdateListeners
        @JvmStatic fun getProgressListeners(hub: ListenerRegistry): List<OnProgressListener> = hub.progressListeners
        @JvmStatic fun getPrepareListeners(hub: ListenerRegistry): List<OnPrepareListener> = hub.prepareListeners
        @JvmStatic fun getSeekListeners(hub: ListenerRegistry): List<OnSeekListener> = hub.seekListeners
        @JvmStatic fun getErrorListeners(hub: ListenerRegistry): List<OnErrorListener> = hub.errorListeners
        @JvmStatic fun getFirstFrameListeners(hub: ListenerRegistry): List<OnFirstFrameListener> = hub.firstFrameListeners
        @JvmStatic fun getPlayingListeners(hub: ListenerRegistry): List<PlayingListener> = hub.extraListeners
    }
}
