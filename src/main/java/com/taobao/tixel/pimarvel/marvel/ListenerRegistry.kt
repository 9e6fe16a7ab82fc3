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
 * and then to extraListeners. Listeners must not register or unregister during a callback, because
 * each list is iterated directly while it is being dispatched.
 */
class ListenerRegistry {
    private val startListeners = mutableListOf<OnStartListener>()
    private val stopListeners = mutableListOf<OnStopListener>()
    private val completeListeners = mutableListOf<OnCompleteListener>()
    private val frameUpdateListeners = mutableListOf<OnFrameUpdateListener>()
    private val progressListeners = mutableListOf<OnProgressListener>()
    private val prepareListeners = mutableListOf<OnPrepareListener>()
    private val seekListeners = mutableListOf<OnSeekListener>()
    private val errorListeners = mutableListOf<OnErrorListener>()
    private val firstFrameListeners = mutableListOf<OnFirstFrameListener>()
    private val extraListeners = mutableListOf<PlayingListener>()

    /**
     * These dispatchers read the lists each time an event arrives. A listener added after a
     * dispatcher was handed out still receives events.
     */
    val startListener: OnStartListener = StartDispatcher()
    val stopListener: OnStopListener = StopDispatcher()
    val completeListener: OnCompleteListener = CompleteDispatcher()
    val frameUpdateListener: OnFrameUpdateListener = FrameUpdateDispatcher()
    val progressListener: OnProgressListener = ProgressDispatcher()
    val prepareListener: OnPrepareListener = PrepareDispatcher()
    val seekListener: OnSeekListener = SeekDispatcher()
    val errorListener: OnErrorListener = ErrorDispatcher()
    val firstFrameListener: OnFirstFrameListener = FirstFrameDispatcher()
    val extraListener: PlayingListener = PlayingDispatcher()

    /**
     * Adding an equal listener a second time is ignored, so each listener is called once per
     * event. The same rule applies to every add method below.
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
     * An object implementing several listener interfaces is added to each matching list. An object
     * implementing none of them is ignored without error.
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
    }

    /**
     * Removes obj from every list by equality. An object that was never registered leaves the
     * lists unchanged.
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
    }

    private inner class StartDispatcher : OnStartListener {
        override fun onStart() {
            startListeners.forEach { it.onStart() }
            extraListeners.forEach { it.onStart() }
        }
    }

    private inner class StopDispatcher : OnStopListener {
        override fun onStop() {
            stopListeners.forEach { it.onStop() }
            extraListeners.forEach { it.onStop() }
        }
    }

    private inner class CompleteDispatcher : OnCompleteListener {
        override fun onComplete() {
            completeListeners.forEach { it.onComplete() }
            extraListeners.forEach { it.onComplete() }
        }
    }

    private inner class FrameUpdateDispatcher : OnFrameUpdateListener {
        override fun onFrameUpdate(l: Long) {
            frameUpdateListeners.forEach { it.onFrameUpdate(l) }
            extraListeners.forEach { it.onFrameUpdate(l) }
        }
    }

    private inner class ProgressDispatcher : OnProgressListener {
        override fun onProgress(l: Long, l1: Long) {
            progressListeners.forEach { it.onProgress(l, l1) }
            extraListeners.forEach { it.onProgress(l, l1) }
        }
    }

    private inner class PrepareDispatcher : OnPrepareListener {
        override fun onPrepare() {
            prepareListeners.forEach { it.onPrepare() }
            extraListeners.forEach { it.onPrepare() }
        }
    }

    internal inner class SeekDispatcher : OnSeekListener {
        override fun onSeek(l: Long) {
            seekListeners.forEach { it.onSeek(l) }
            extraListeners.forEach { it.onSeek(l) }
        }
    }

    private inner class ErrorDispatcher : OnErrorListener {
        override fun onError(e: Exception) {
            errorListeners.forEach { it.onError(e) }
            extraListeners.forEach { it.onError(e) }
        }
    }

    private inner class FirstFrameDispatcher : OnFirstFrameListener {
        override fun onFirstFrame() {
            firstFrameListeners.forEach { it.onFirstFrame() }
            extraListeners.forEach { it.onFirstFrame() }
        }
    }

    /**
     * Start, stop, prepare, complete and first-frame events are ignored here. The dispatchers
     * above already deliver them to extraListeners. Pause is dropped entirely.
     */
    private inner class PlayingDispatcher : PlayingListener {
        override fun onStart() {
            // ignore
        }

        override fun onPrepare() {
            // ignore
        }

        override fun onPlaying() {
            extraListeners.forEach { it.onPlaying() }
        }

        override fun onPause() {
            // ignore
        }

        override fun onComplete() {
            // ignore
        }

        override fun onStop() {
            // ignore
        }

        override fun onSeek(l: Long) {
            extraListeners.forEach { it.onSeek(l) }
        }

        override fun onFrameUpdate(pts: Long) {
            // Each listener receives every frame update twice, once as a Long and once as a Float,
            // so it may implement either overload.
            extraListeners.forEach {
                it.onFrameUpdate(pts)
                it.onFrameUpdate(pts.toFloat())
            }
        }

        override fun onFirstFrame() {
            // ignore
        }
    }
}
