/*
 * Drives playback of a script. The constructor picks a script source and a script listener keyed
 * by the configuration path, and start prepares that source with the material provider. Each
 * onTimeChanged call updates the script listener, works out which visual and audio models entered
 * or left their time span, and fans those changes out to the registered ElementListeners. Pause,
 * resume, reset, seek, mode change and release are forwarded to the same listener list. While the
 * source has no script, frame dispatch does nothing.
 */
package com.taobao.ugcvision.core.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.ugcvision.core.animation.AnimationScheduler;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.listener.ElementListener;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.ModelTimeSelector;
import com.taobao.ugcvision.core.script.ReaderRegistry;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.ScriptListener;
import com.taobao.ugcvision.core.script.ScriptListenerFactory;
import com.taobao.ugcvision.core.script.ScriptSource;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackEngine implements Engine {
    /**
     * Copy-on-write, so each notify loop walks a snapshot and listeners can be added or removed
     * while a callback is running.
     */
    private CopyOnWriteArrayList<ElementListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Supplies the Script and is chosen by ReaderRegistry from sourcePath.
     */
    private ScriptSource reader;
    /**
     * Gets script, time and mode updates alongside this engine. It is a plain BaseScriptListener
     * when no type is registered for sourcePath.
     */
    private ScriptListener listener;
    private Context mContext;
    private MaterialProvider loader;
    private String sourcePath;
    /**
     * Stays -1 until changeMode is first called.
     */
    private int mMode = -1;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last time passed to onTimeChanged, or -1 before the first update.
     */
    private long currentTime = -1;
    /**
     * speed and extra are stored by start and handed to the source each time loadScript runs.
     */
    private float speed = -1;
    private Object extra;


    /**
     * ReaderRegistry throws NoSuchReaderFoundException when configurePath is empty or no reader
     * class is registered under it, so the reader must be registered before construction.
     */
    public PlaybackEngine(@NonNull Context context, @NonNull MaterialProvider provider, @NonNull String configurePath) {
        mContext = context;
        this.loader = provider;
        sourcePath = configurePath;
        reader = ReaderRegistry.createReader(sourcePath);
        listener = ScriptListenerFactory.create(sourcePath);
    }


    /**
     * Duplicates are kept, so a listener added twice receives every event twice.
     */
    public void addListener(ElementListener listener) {
        listeners.add(listener);
    }

    /**
     * Visual models are selected once and then split by class, so each model's appearing flag
     * changes at most once per frame. Dispatch order is images, videos, texts, shapes, then audio.
     * A visual model of none of those four classes still has its flag updated but is never
     * reported. Example: with from 1000 and to 2000, time 1500 reports it as added and time 2500
     * reports it as removed.
     */
    private void dispatchModels(long currentTime) {
        Script script = getScript();
        if (script == null) return;
        ModelTimeSelector.TimeSelection<VisualBaseModel> selection =
                script.selectVisualModels(currentTime);
        dispatchSelection(ElementType.IMAGE, script.filterImages(selection));
        dispatchSelection(ElementType.VIDEO, script.filterVideos(selection));
        dispatchSelection(ElementType.TEXT, script.filterTexts(selection));
        dispatchSelection(ElementType.SHAPE, script.filterShapes(selection));
        ModelTimeSelector.TimeSelection<AudioModel> audioModels = script.selectAudioModels
                (currentTime);
        dispatchSelection(ElementType.AUDIO, audioModels);
    }

    /**
     * Within one type, all additions are reported before any removals.
     */
    protected <T extends BaseModel> void dispatchSelection(ElementType type, ModelTimeSelector
            .TimeSelection<T> selection) {
        for (T model : selection.appeared) {
            notifyAdded(type, model);
        }
        for (T model : selection.disappeared) {
            notifyRemoved(type, model);
        }
    }

    protected void notifyAdded(ElementType type, Object element) {
        for (ElementListener listener :
                listeners) {
            listener.onElementAdded(type, element);
        }

    }



    /**
     * Returns false if the source is not ready or has no script after preparation. Only on success
     * is the script passed to the script listener. Calling start again prepares the source again
     * with the new speed and params.
     */
    public boolean start(float speed, Object params) {
        this.speed = speed;
        this.extra = params;
        loadScript();
        boolean ready = reader.isReady();
        Script script = getScript();
        if (ready && script != null) {
            setScript(script);
            return true;
        } else {
            return false;
        }
    }

    protected void notifyRemoved(ElementType type, Object element) {
        for (ElementListener listener :
                listeners) {
            listener.onElementRemoved(type, element);
        }

    }

    /**
     * Uses the speed and extra stored by start; if called before start, these are -1 and null.
     */
    public void loadScript() {
        this.reader.prepare(loader, speed, extra);
    }

    /**
     * Each listener gets onClear before the list is emptied. Later notifications reach no one
     * until listeners are added again.
     */
    public void releaseListeners() {
        for (ElementListener listener :
                listeners) {
            listener.onClear();
        }
        listeners.clear();
    }

    @Nullable
    public Script getScript() {
        return this.reader.getScript();
    }

    /**
     * getScript is called once per listener, so each listener receives the source's current
     * script, which may be null.
     */
    public void notifyScriptChanged() {
        for (ElementListener listener :
                listeners) {
            listener.onScriptChanged(getScript());
        }
    }

    /**
     * Falls back to 0 ms when the source has no script yet; getFrameRate falls back to 24 fps in
     * the same case.
     */
    public long getDuration() {
        return getScript() == null ? 0 : getScript().getDurationMs();
    }

    public float getFrameRate() {
        return getScript() == null ? 24.0F : getScript().getFrameRate();
    }

    protected void notifyModeChanged() {
        for (ElementListener listener :
                listeners) {
            listener.onModeChanged(mMode);
        }
    }


    protected void notifyResumed() {
        for (ElementListener listener :
                listeners) {
            listener.onResumed();
        }
    }

    protected void notifyPaused() {
        for (ElementListener listener :
                listeners) {
            listener.onPaused();
        }
    }

    protected void notifyReset() {
        for (ElementListener listener :
                listeners) {
            listener.onReset();
        }
    }

    protected void notifyReleased() {
        for (ElementListener listener :
                listeners) {
            listener.onReleased();
        }
    }

    @Override
    public void setScript(Script script) {
        listener.setScript(script);
    }

    /**
     * Only notifies listeners. It neither moves currentTime nor dispatches models; that happens on
     * the next onTimeChanged.
     */
    public void seek(long time) {
        notifySeek(time);
    }

    protected void notifySeek(long time) {
        for (ElementListener listener :
                listeners) {
            listener.onSeek(time);
        }
    }


    protected void updateFrame(long currentTime) {
        dispatchModels(currentTime);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getMode() {
        return mMode;
    }

    public void onPause() {
        notifyPaused();

    }

    /**
     * Listeners hear about the reset first. Then every model's appearing flag is cleared, so the
     * next onTimeChanged reports all in-range models as added again. Finally the global animation
     * schedule is emptied.
     */
    public void onReset() {
        notifyReset();
        if (getScript() != null) {
            getScript().reset();
        }
        AnimationScheduler.getInstance().clearAll();
    }

    public void onResume() {
        notifyResumed();
    }

    @Override
    public void onTimeChanged(long currentTime) {
        this.currentTime = currentTime;
        listener.onTimeChanged(currentTime);
        updateFrame(currentTime);
        AnimationScheduler.getInstance().updateFrameTime(currentTime);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (ElementListener listener :
                listeners) {
            listener.onTimeChanged(currentTime);
        }
    }

    /**
     * Listeners get onReleased, then onClear, and are then dropped. The source and its script are
     * left as they are.
     */
    public void release() {
        notifyReleased();
        releaseListeners();
        AnimationScheduler.getInstance().clearAll();
    }

    /**
     * Stores the mode, passes it to the script listener through setMode, then tells the
     * ElementListeners. Calling setMode alone updates neither mMode nor the listeners.
     */
    public void changeMode(int mode) {
        mMode = mode;
        setMode(mMode);
        notifyModeChanged();
    }

    @Override
    public void setMode(int mode) {
        listener.setMode(mode);
    }


}
