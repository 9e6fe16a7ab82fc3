/*
 * ScriptGen's zip handler: generate downloads the template archive through ZipUtils using the URL
 * and id, and wraps the listener so zip events reach it.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenExporter;
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenProgressListener;
import com.taobao.tixel.util.zip.ZipUtils;

class ScriptGenDownloadHandler implements ScriptGenExporter {
    final ScriptGenInitializer owner;

    ScriptGenDownloadHandler(ScriptGenInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void generate(String templateUrl, String templateId, ScriptGenProgressListener listen) {
        // A null listener is passed through as is, and the adapter then drops every event.
        ZipUtils.downloadZip(templateUrl, templateId, new DownloadListenerAdapter(this, listen));
    }
}
