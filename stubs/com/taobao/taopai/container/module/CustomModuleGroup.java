// Stand-in for the taopai customization framework's module group: the modules of one feature (its panel, its overlay per image), made on demand and kept by name.
package com.taobao.taopai.container.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class CustomModuleGroup {

    private final Map<String, CustomModule> modules = new HashMap<>();

    /** Makes the module named {@code name}, or null when the group has none of that name. */
    public abstract CustomModule onCreateModule(String name);

    public CustomModule getModule(String name) {
        return getModule(name, "");
    }

    /**
     * The module {@code name} kept under {@code name + key} (one overlay per page, say), made when
     * there is none yet.
     */
    public CustomModule getModule(String name, String key) {
        String k = name + key;
        CustomModule module = modules.get(k);
        if (module == null) {
            module = onCreateModule(name);
            if (module != null) {
                modules.put(k, module);
            }
        }
        return module;
    }

    /** The module kept under {@code name + key}, or null; never makes one. */
    public CustomModule getModuleLive(String name, String key) {
        return modules.get(name + key);
    }

    /** Drops the module kept under {@code key} ({@code name + key} of {@link #getModule(String, String)}). */
    public void removeModule(String key) {
        CustomModule module = modules.remove(key);
        if (module != null) {
            module.destroy();
        }
    }

    public void destroy() {
        for (CustomModule module : new ArrayList<>(modules.values())) {
            module.destroy();
        }
        modules.clear();
    }
}
