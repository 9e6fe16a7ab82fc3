/*
 * Declares a check on a source URI and an accessor for a File.
 */
package com.taobao.ugcvision.core.loader;

import android.content.Context;

import java.io.File;

public interface FileResolver {
    boolean canResolve(Context context, String srcUri);
    File getFile();
}
