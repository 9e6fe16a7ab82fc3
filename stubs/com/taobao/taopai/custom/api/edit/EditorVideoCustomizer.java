// Stand-in for the taopai customization framework's video tools customizer: the business's own list of video edit tools.
package com.taobao.taopai.custom.api.edit;

import com.taobao.taopai.custom.api.TaopaiCustomizer;

import org.json.JSONObject;

public abstract class EditorVideoCustomizer extends TaopaiCustomizer {

    /**
     * The edit tools, as {"groups": [...]} (see ModuleConfig), or null to use the default ones.
     */
    public JSONObject getEditModuleConfig() {
        return null;
    }
}
