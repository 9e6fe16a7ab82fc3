package com.taobao.taopai.business.session;

import androidx.annotation.IntDef;

import com.taobao.taopai.business.project.Project;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What the compositor draws: told when the project changes, with flags naming the content that
 * changed (0x400 the drawing group, 8 the sticker track...).
 */
public interface Composition0 {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {})
    @interface Content {
    }

    void notifyContentChanged(Project project, @Content int flags);
}
