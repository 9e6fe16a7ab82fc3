/*
 * Recursively deletes the template resource file recorded in a prepare listener's shared state, on
 * an AsyncTask background thread.
 */
package com.taobao.umipublish.extension.windvane;

import android.os.AsyncTask;

import com.taobao.umipublish.util.FileUtils3;

class CleanupTask extends AsyncTask<Void, Void, Void> {

    final EffectPrepareListener listener;

    CleanupTask(EffectPrepareListener listener) {
        super();
        this.listener = listener;
    }

    @Override protected Void doInBackground(Void... voids) {
        //清理模板资源
        FileUtils3.deleteRecursive(listener.state.resourceFile);
        return null;
    }
}
