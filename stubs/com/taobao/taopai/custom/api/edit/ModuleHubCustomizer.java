// Stand-in for the taopai customization framework: the base of the editors' hub customizers, which make the modules the business puts on an edit page.
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;
import java.util.Map;

abstract class ModuleHubCustomizer extends TaopaiCustomizer {

    private final Map<String, CustomModule> modules = new HashMap<>();

    /** Makes the module of that name, or null when there is none. */
    public abstract CustomModule onCreateModule(String name);

    /** The module of that name, made on first use. */
    public CustomModule getModule(String name) {
        CustomModule module = modules.get(name);
        if (module == null) {
            module = onCreateModule(name);
            if (module != null) {
                modules.put(name, module);
            }
        }
        return module;
    }

    @Override
    public void destroy() {
        for (CustomModule module : modules.values()) {
            module.destroy();
        }
        modules.clear();
    }
}
