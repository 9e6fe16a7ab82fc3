/*
 * Keeps one shared list of interactive Weex components and decides which of them plays.
 * findBestPlay looks only at the components of the named group. It prefers the highest mPriority
 * and, among equal priorities, the component whose vertical centre is closest to the screen
 * centre. It then plays that winner and pauses every other registered component, including those
 * in other groups. removeComponent pauses a component before dropping it, so a removed component
 * is never left playing.
 */
package com.taobao.avplayer.component.weex;

import android.graphics.Rect;
import android.text.TextUtils;

import com.taobao.avplayer.utils.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理weex的组件
 */
public class InteractiveComponentManager {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static InteractiveComponentManager instance;

    private List<WXInteractiveComponent> components = new LinkedList<WXInteractiveComponent>();

    public static InteractiveComponentManager getInstance() {
        if (instance == null) {
            instance = new InteractiveComponentManager();
        }
        return instance;
    }

    public void addComponent(WXInteractiveComponent component) {
        components.add(component);
    }

    public void removeComponent(WXInteractiveComponent component) {
        component.pause();
        components.remove(component);
    }

    /**
     * A null or empty group returns at once without touching any component. If no component in the
     * group has a priority of 0 or more, bestOne stays null and the second loop pauses every
     * component.
     */
    public void findBestPlay(String group) {
        if (TextUtils.isEmpty(group)) {
            return;
        }

        int screenHeight = DisplayUtils.getScreenHeight();
        int priority = 0;
        // Starting at the screen height means a priority-0 component wins only when its diff is
        // smaller than that.
        int minDiff = screenHeight;
        WXInteractiveComponent bestOne = null;
        for (WXInteractiveComponent component : components) {
            if (!group.equals(component.mSplayerGroup)) {
                continue;
            }
            // A higher priority wins whatever its position. minDiff is reset to the winner's diff,
            // so later components of the same priority must beat this one's distance.
            if (component.mPriority > priority) {
                bestOne = component;
                priority = component.mPriority;

                Rect rect = component.getComponentSize();
                // top + bottom - screenHeight is twice the offset of the component's centre from
                // the screen's middle. For example, top 200 and bottom 600 on a 1000 px screen
                // give |800 - 1000| = 200, a centre 100 px above the middle.
                int diff = Math.abs(rect.top + rect.bottom - screenHeight);
                minDiff = diff;
            } else if (component.mPriority == priority) {
                Rect rect = component.getComponentSize();
                int diff = Math.abs(rect.top + rect.bottom - screenHeight);
                if (diff < minDiff) {
                    bestOne = component;
                    minDiff = diff;
                }
            }
        }

        // The second pass covers all registered components, not only the group, so playing one
        // group's winner pauses everything else.
        for (WXInteractiveComponent component : components) {
            if (component == bestOne) {
                component.play();
            } else {
                component.pause();
            }
        }
    }

    public void pauseAll() {
        for (WXInteractiveComponent component : components) {
            component.pause();
        }
    }

    /**
     * Unlike findBestPlay, this pass leaves components of other groups untouched.
     */
    public void pauseGroup(String group) {
        if (TextUtils.isEmpty(group)) {
            return;
        }

        for (WXInteractiveComponent component : components) {
            if (group.equals(component.mSplayerGroup)) {
                component.pause();
            }
        }
    }
}
