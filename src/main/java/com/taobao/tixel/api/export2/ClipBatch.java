/*
 * Groups one output path with the clip requests that belong to it.
 */
package com.taobao.tixel.api.export2;

import androidx.annotation.NonNull;

import java.io.File;

public class ClipBatch {

    @NonNull
    public File outputPath;

    @NonNull
    public ClipRequest[] clips;
}
