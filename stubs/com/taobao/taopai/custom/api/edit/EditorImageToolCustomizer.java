// Stand-in for the taopai customization framework's image tools customizer: module groups a business adds to (or replaces on) the image edit page.
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.Collections;
import java.util.Set;

public abstract class EditorImageToolCustomizer extends TaopaiCustomizer implements IModuleFactory {

    @Override
    public Set<String> getSupportedModuleGroupNames() {
        return Collections.emptySet();
    }

    @Override
    public CustomModuleGroup createModuleGroup(String moduleGroupName) {
        return null;
    }
}
