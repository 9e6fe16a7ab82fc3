// Stand-in for the taopai customization framework's video editor customizer: the modules (the hub) the business puts on the video edit page.
package com.taobao.taopai.custom.api.edit;

public abstract class EditorVideoHubCustomizer extends ModuleHubCustomizer {
}
