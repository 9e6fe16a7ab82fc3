/*
 * Callback contract for PlaybackEngine. Add and remove events carry an ElementType and the model
 * object, alongside script, time, mode and lifecycle notifications.
 */
package com.taobao.ugcvision.core.listener;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.Script;

public interface ElementListener {
    void onElementAdded(ElementType type,Object element);

    void onElementRemoved(ElementType type,Object element);

    void onScriptChanged(Script script);

    void onClear();

    void onTimeChanged(long currentTime);

    void onModeChanged(int mode);

    void onResumed();

    void onPaused();

    void onReset();

    void onReleased();

    void onSeek(long time);

}
