// Stand-in for the taopai customization framework's image editor customizer: the modules (the hub) the business puts on the image edit page.
package com.taobao.taopai.custom.api.edit;

public abstract class EditorImageCustomizer extends ModuleHubCustomizer {
}
