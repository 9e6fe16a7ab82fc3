/*
 * Runnable that writes base64 image data to a file through ImageUtils.saveBase64ToFile and leaves
 * the returned value at index 0 of results.
 */
package com.taobao.tixel.pibusiness.jsbridge.action;

import android.content.Context;

import com.taobao.umipublish.extension.util.ImageUtils;

final class SaveImageTask implements Runnable {
    final String[] results;
    final Context context;
    final String base64Data;

    SaveImageTask(String[] strArr, Context context, String str) {
        this.results = strArr;
        this.context = context;
        this.base64Data = str;
    }

    @Override
    public final void run() {
        // run returns nothing, so the array is the only output; it needs at least one slot, and
        // any earlier value there is overwritten.
        this.results[0] = ImageUtils.saveBase64ToFile(this.context, this.base64Data);
    }
}
