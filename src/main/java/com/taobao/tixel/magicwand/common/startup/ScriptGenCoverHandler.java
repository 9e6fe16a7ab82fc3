/*
 * Registered as ScriptGen's publish handler. For a loaded MarvelBox it records the canvas ratio
 * and cover path in shared project state, then opens video export for that box.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenDraftLoader;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.util.RatioIndexer;

class ScriptGenCoverHandler implements ScriptGenDraftLoader {
    final ScriptGenInitializer owner;

    ScriptGenCoverHandler(ScriptGenInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void loadDraft(Context context, MarvelBox marvelBox) {
        int width = marvelBox.editor.getCanvasWidth();
        int height = marvelBox.editor.getCanvasHeight();

        int canvasRadio;
        // A zero or negative side falls back to ratio index 0 instead of calling RatioIndexer; for
        // example, a 0x1080 canvas gives 0.
        if (width > 0 && height > 0) {
            canvasRadio = RatioIndexer.getRatioIndex(width, height);
        } else {
            canvasRadio = 0;
        }

        // 初始化项目书画幅比例
        ProjectParams.setRatioType(canvasRadio);

        // The project's cover path is its first clip's resource, as the drafts record it.
        String coverPath = marvelBox.editor.getFirstClipResPath();
        // An empty or null path skips putExtra, so any earlier "cover_path" value in QPSession is
        // not overwritten.
        if (!TextUtils.isEmpty(coverPath)) {
            // 初始化项目书 cover
            QPSession.putExtra("cover_path", coverPath);
        }

        // Runs last, after the ratio and the cover have been stored.
        Navigator.openVideoExportWithSource(
            context,
            marvelBox.getId(),
            null,
            1,
            -1
        );
    }
}
