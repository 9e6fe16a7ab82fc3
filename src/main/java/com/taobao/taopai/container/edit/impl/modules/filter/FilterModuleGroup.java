/*
 * Answers the name "Filter-panel" with a single panel module, made on the first request and
 * returned on every later one. Any other name, null included, gets null.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

/**
 * The filter tool: its panel, "Filter-panel", made once and reused.
 */
public class FilterModuleGroup extends CustomModuleGroup {

    private FilterPanelFragmentEditorModule mPanelModule;

    @Override
    public CustomModule onCreateModule(String name) {
        if ("Filter-panel".equals(name)) {
            if (mPanelModule == null) {
                mPanelModule = new FilterPanelFragmentEditorModule();
            }
            return mPanelModule;
        }
        return null;
    }
}
