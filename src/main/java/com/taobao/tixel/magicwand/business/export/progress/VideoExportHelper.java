/*
 * Static helpers used by the export presenter's draft-first path, all working on the given
 * MarvelBox's meEditor. One builds the actions for saving a draft, one strips text clips before
 * export, and one swaps the main-track clips for the exported file afterwards.
 */
package com.taobao.tixel.magicwand.business.export.progress;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.draft.CoreDraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftAction;
import com.taobao.tixel.magicwand.business.draft.ExtraDraftAction;
import com.taobao.tixel.magicwand.business.draft.MarvelDraftAction;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc  : 导出视频工具类
 */
class VideoExportHelper {

    /**
     * 创建导草稿的动作
     */
    static DraftAction[] createDraftAction(String draftId, MarvelBox marvelBox) {

        DraftAction[] draftActions = null;
        // When text clips exist, an extra action also stores the Session ratio and a JSON list of
        // the text clip ids, so the draft records those clips. Without text clips, only the core
        // and Marvel actions are built.
        List<String> textClipIds = marvelBox.meEditor.getAllClipIds("text");
        boolean needAutoWordDraft = textClipIds != null && !textClipIds.isEmpty();
        if (needAutoWordDraft) {
            //自动打字进行持久化
            Map<String, String> extras = new HashMap();
            extras.put("editor_video_ratio_type", String.valueOf(Session.ratio()));
            extras.put("editor_auto_word_clipid",
                    JSON.toJSONString(textClipIds));
            // Both arrays start with a type-1 core action carrying the editor's first path and end
            // with the Marvel action; the extra action sits between them only when needed.
            draftActions = new DraftAction[]{
                    new CoreDraftAction(draftId).type(1)
                            .firstPath(marvelBox.meEditor.getFirstPath()),
                    new ExtraDraftAction(draftId).extra(extras),
                    new MarvelDraftAction(draftId)
            };

        } else {
            draftActions = new DraftAction[]{
                    new CoreDraftAction(draftId).type(1)
                            .firstPath(marvelBox.meEditor.getFirstPath()),
                    new MarvelDraftAction(draftId)
            };
        }
        return draftActions;
    }

    /**
     * 删除所有文字片段
     */
    static void deleteTextClips(MarvelBox marvelBox) {
        List<String> textClipIds = marvelBox.meEditor.getAllClipIds("text");
        for (String clipId : textClipIds) {
            marvelBox.meEditor.deleteClip(clipId);
        }
    }

    /**
     * 用导出视频文件替换原始文件
     */
    static void replaceClips(MarvelBox marvelBox, String path) {
        List<String> mainClipIds = marvelBox.meEditor.getMainClipIds();
        // With no main clips, nothing is deleted and the exported file is not added.
        if (mainClipIds == null || mainClipIds.isEmpty()) {
            return;
        }

        for (String clipId : mainClipIds) {
            marvelBox.meEditor.deleteClip(clipId);
        }

        // Added after every main clip has been deleted, so the main track then holds only the
        // exported file.
        marvelBox.meEditor.addMediaToMainTrack(path);
    }
}
