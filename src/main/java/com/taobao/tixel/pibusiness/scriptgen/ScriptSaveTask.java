/*
 * Runnable that writes script output: it passes the value ScriptGenManager derives from
 * scriptContent through getResultFilePath, together with filePath, to FileUtil.saveToFile.
 */
package com.taobao.tixel.pibusiness.scriptgen;

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager;

import com.taobao.tixel.pifoundation.util.file.FileUtil;

final class ScriptSaveTask implements Runnable {
    final String filePath;
    final String scriptContent;

    ScriptSaveTask(String sVA, String sSC) {
        filePath = sVA;
        scriptContent = sSC;
    }

    @Override
    public final void run() {
        FileUtil.saveToFile(ScriptGenManager.INSTANCE.getResultFilePath(scriptContent), filePath);
    }
}
