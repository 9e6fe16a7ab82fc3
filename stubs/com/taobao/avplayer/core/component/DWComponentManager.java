// Stand-in for the video SDK's component registry (the components of one video, per screen type).
package com.taobao.avplayer.core.component;

import com.taobao.avplayer.DWVideoScreenType;

import java.util.HashMap;
import java.util.Map;

/**
 * The interactive components of one video: each component instance has one component per screen
 * type, so a component can reach its twins on the other screen types.
 */
public class DWComponentManager {
    private final Map<IDWComponentInstance, Map<DWVideoScreenType, DWComponent>> components = new HashMap<>();

    public void addComponent(IDWComponentInstance instance, DWComponent component) {
        Map<DWVideoScreenType, DWComponent> byType = components.get(instance);
        if (byType == null) {
            byType = new HashMap<>();
            components.put(instance, byType);
        }
        byType.put(component.screenType(), component);
    }

    /** The twin of the instance's component on screen type {@code to} (null when none). */
    public DWComponent getComponent(IDWComponentInstance instance, DWVideoScreenType from, DWVideoScreenType to) {
        Map<DWVideoScreenType, DWComponent> byType = components.get(instance);
        return byType == null ? null : byType.get(to);
    }
}
