/*
 * Keeps one list per player event and dispatches to it: subclasses call the protected notify
 * methods when the underlying player reports something, and each method walks the matching list in
 * registration order. Copy-on-write lists let a listener register or unregister itself while being
 * notified without disturbing the walk, which sees the list as it was when it began. Seek
 * completion is the exception, with a single listener field instead of a list.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of the players: keeps the listeners and tells them of player events. */
public abstract class a implements c {
    private final List<c.g> preparedListeners = new CopyOnWriteArrayList<>();
    private final List<c.b> completionListeners = new CopyOnWriteArrayList<>();
    private final List<c.c_2> errorListeners = new CopyOnWriteArrayList<>();
    private final List<c.d> infoListeners = new CopyOnWriteArrayList<>();
    private final List<c.e> preCompletionListeners = new CopyOnWriteArrayList<>();
    private final List<c.f> loopCompletionListeners = new CopyOnWriteArrayList<>();
    private final List<c.j> videoSizeListeners = new CopyOnWriteArrayList<>();
    private final List<c.a> bufferingListeners = new CopyOnWriteArrayList<>();
    private c.h seekCompleteListener;

    public void registerOnPreparedListener(c.g l) { add(preparedListeners, l); }
    public void unregisterOnPreparedListener(c.g l) { preparedListeners.remove(l); }
    public void registerOnCompletionListener(c.b l) { add(completionListeners, l); }
    public void unregisterOnCompletionListener(c.b l) { completionListeners.remove(l); }
    public void registerOnErrorListener(c.c_2 l) { add(errorListeners, l); }
    public void unregisterOnErrorListener(c.c_2 l) { errorListeners.remove(l); }
    public void registerOnInfoListener(c.d l) { add(infoListeners, l); }
    public void unregisterOnInfoListener(c.d l) { infoListeners.remove(l); }
    public void registerOnPreCompletionListener(c.e l) { add(preCompletionListeners, l); }
    public void unregisterOnPreCompletionListener(c.e l) { preCompletionListeners.remove(l); }
    public void registerOnLoopCompletionListener(c.f l) { add(loopCompletionListeners, l); }
    public void unregisterOnLoopCompletionListener(c.f l) { loopCompletionListeners.remove(l); }
    public void registerOnVideoSizeChangedListener(c.j l) { add(videoSizeListeners, l); }
    public void unregisterOnVideoSizeChangedListener(c.j l) { videoSizeListeners.remove(l); }
    public void registerOnBufferingUpdateListener(c.a l) { add(bufferingListeners, l); }
    public void unregisterOnBufferingUpdateListener(c.a l) { bufferingListeners.remove(l); }

    /** The one video size listener (null clears it). */
    public void setOnVideoSizeChangedListener(c.j l) {
        // Clearing first makes this replace every listener added through the register method as
        // well; a null argument then leaves the list empty, because add ignores nulls.
        videoSizeListeners.clear();
        add(videoSizeListeners, l);
    }

    /** The one buffering listener (null clears it). */
    public void setOnBufferingUpdateListener(c.a l) {
        bufferingListeners.clear();
        add(bufferingListeners, l);
    }

    public void setOnSeekCompleteListener(c.h l) {
        seekCompleteListener = l;
    }

    /**
     * TaobaoMediaPlayer.release calls this, so no listener is kept past the player's release.
     */
    public void resetListeners() {
        preparedListeners.clear();
        completionListeners.clear();
        errorListeners.clear();
        infoListeners.clear();
        preCompletionListeners.clear();
        loopCompletionListeners.clear();
        videoSizeListeners.clear();
        bufferingListeners.clear();
        seekCompleteListener = null;
    }

    /**
     * Nulls and duplicates, compared by equals, are dropped, so registering the same listener
     * twice still gives it one call per event.
     */
    private static <T> void add(List<T> list, T l) {
        if (l != null && !list.contains(l)) {
            list.add(l);
        }
    }

    protected void notifyPrepared() {
        for (c.g l : preparedListeners) l.onPrepared(this);
    }

    protected void notifyCompletion() {
        for (c.b l : completionListeners) l.onCompletion(this);
    }

    protected boolean notifyError(int what, int extra) {
        boolean handled = false;
        // The non-short-circuit |= calls every listener even after one returns true; the result is
        // true if any did, and false when there are no listeners.
        for (c.c_2 l : errorListeners) handled |= l.onError(this, what, extra);
        return handled;
    }

    protected boolean notifyInfo(long what, long extra, long pts, Object obj) {
        boolean handled = false;
        // Same rule as notifyError: all info listeners are called, and any true makes the result
        // true.
        for (c.d l : infoListeners) handled |= l.a(this, what, extra, pts, obj);
        return handled;
    }

    protected void notifyPreCompletion() {
        for (c.e l : preCompletionListeners) l.b(this);
    }

    protected void notifyLoopCompletion() {
        for (c.f l : loopCompletionListeners) l.c(this);
    }

    protected void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        for (c.j l : videoSizeListeners) l.a(this, width, height, sarNum, sarDen);
    }

    protected void notifyBufferingUpdate(int percent) {
        for (c.a l : bufferingListeners) l.a(this, percent);
    }

    protected void notifySeekComplete() {
        // Read once into a local so a setOnSeekCompleteListener(null) between the check and the
        // call cannot cause a NullPointerException.
        c.h l = seekCompleteListener;
        if (l != null) l.d(this);
    }
}
