/*
 * Unpacks the template zip at the given path, with a Context for the installer.
 */
package com.taobao.tixel.pibusiness.scriptgen;

import android.content.Context;

public interface ScriptGenInstaller {
    void unzipTemplate(Context context, String zipPath);
}
