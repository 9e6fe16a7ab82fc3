/*
 * Runnable that stores the boolean preference "music_copyright_warn" as true, using the held
 * activity as the context.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.util.storage.PrefsHelper;

class CopyrightWarnTask implements Runnable {
    final MusicSelectActivity activity;

    CopyrightWarnTask(MusicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PrefsHelper.putBoolean(activity, "music_copyright_warn", true);
    }
}
