/*
 * Tracks the dependency check of a template's required file through state. The values are -1 not
 * started, 0 nothing to check, 1 checking, 2 succeeded and 3 failed, with 2 and 3 written by
 * DependencyListenerWrapper.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import android.content.Context;

import com.taobao.taopai.material.maires.IMaiResDependListener;
import com.taobao.taopai.material.maires.MaiResDependHandler;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.util.file.FileUtils2;

class DependencyChecker {
    int state;

    DependencyChecker() {
        this.state = -1;
    }

    /**
     * True in every state except 0, including before any check starts.
     */
    boolean hasDependency() {
        return this.state != 0;
    }

    void startDependencyCheck(final Context context, final String s, final IMaiResDependListener maiResDependListener) {
        // A null path or a missing file means no dependency, and no listener callback follows.
        if (s == null || !FileUtils2.isFileExist(s)) {
            this.state = 0;
            return;
        }
        this.state = 1;
        new MaiResDependHandler(context).checkDependency("qinpai", s, QinpaiConfig.getMaiDependenceCheckTimeout(), new DependencyListenerWrapper(this, maiResDependListener));
    }

    boolean isChecking() {
        return this.state == 1;
    }

    boolean isSucceeded() {
        return this.state == 2;
    }
}
