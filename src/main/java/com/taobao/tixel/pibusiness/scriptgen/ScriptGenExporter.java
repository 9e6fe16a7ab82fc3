/*
 * Produces a result file from a project path and reports through a ScriptGenProgressListener.
 */
package com.taobao.tixel.pibusiness.scriptgen;

public interface ScriptGenExporter {
    void generate(String projectPath, String resultFilePath, ScriptGenProgressListener listener);
}
