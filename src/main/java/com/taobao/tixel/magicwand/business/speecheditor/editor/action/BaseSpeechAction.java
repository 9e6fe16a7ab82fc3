/*
 * Base class for speech actions that cut a time range out of the project timeline. deleteRange
 * maps a sentence-list time onto the timeline, finds the clip covering it with findClipInRange,
 * splits that clip so the range stands alone, and deletes that piece. findClipInRange scans the
 * clips of every track the editor returns and gives back a millisecond-truncated copy of the first
 * match. Undo and redo simply call the project editor's own undo and redo.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.action;

import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SentenceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

abstract class BaseSpeechAction implements SpeechAction {
    protected MarvelBox project;
    protected List<Sentences> mList;

    BaseSpeechAction(MarvelBox project, List<Sentences> list) {
        this.project = project;
        this.mList = list;
    }

    @Override
    public void redo() {
     project.  editor.redo();
    }

    @Override
    public void undo() {
            project.editor.undo();
    }

    /**
     * @return 返回值 0 删除成功，其他值失败
     */
    protected int deleteRange(long start, long end) {
        long outputStart = SentenceUtils.toIndeedTime(mList, start);
        // The end is moved by the same offset as the start, so the range keeps its length: start
        // 2,000,000 mapped to 1,500,000 with end 3,000,000 gives outputEnd 2,500,000.
        long outputEnd = end + outputStart - start;
        VolumeClip speechSource = findClipInRange(outputStart,
                outputEnd);
        // When no clip covers the range, -2 is returned and the editor is left untouched.
        if (speechSource == null)
            return -2;
        // findClipInRange returns millisecond-truncated bounds, so the range is compared at
        // millisecond precision, and a range reaching past a bound counts as reaching it.
        long clipStartUs = speechSource.getStartTimeUs();
        long clipEndUs = clipStartUs + speechSource.getDurationUs();
        boolean atStart = outputStart / 1000L * 1000L <= clipStartUs;
        boolean atEnd = outputEnd / 1000L * 1000L >= clipEndUs;
        String clipId = "";
        // Four cases: the range covers the whole clip, only its head, only its tail, or lies
        // strictly inside it.
        if (atStart && atEnd) {
            //不需要拆分
            clipId = speechSource.getClipId();
        } else if (atStart) {
//            切割成 2 段：需要删除的部分和 右方不需要删除的部分
            project.editor.splitClip(speechSource.getClipId(), outputEnd);
            // The piece deleted here is the left piece, taken to keep the original clip id after
            // the split.
            clipId = speechSource.getClipId();
        } else if (atEnd) {
//           切割成 2 段：需要删除的部分和 左方不需要删除的部分
            clipId = project.editor.splitClip(speechSource.getClipId(), outputStart);
        } else {
//           切割成 3 段：需要删除的部分和 左、右方不需要删除的部分
            clipId = project.editor.splitClip(speechSource.getClipId(), outputStart);
            // The second split is made on the right-hand piece, so clipId still names the middle
            // piece to delete.
            project.editor.splitClip(clipId, outputEnd);
        }
        // The editor's delete result is returned as is; 0 means success, as the javadoc states.
        return project.editor.deleteClip(clipId);
    }

    /**
     * Builds a detached VolumeClip that only carries an id and bounds, with end set to start plus
     * duration.
     */
    private VolumeClip buildClip(String clipId, long start, long duration) {
        VolumeClip clip = new VolumeClip();
        clip.setClipId(clipId);
        clip.setStartTimeUs(start);
        clip.setEndTimeUs(start + duration);
        return clip;
    }

    protected VolumeClip findClipInRange(long start, long end) {
        List<String> trackIds = project.editor.getTrackIds("");
        if (trackIds == null || trackIds.isEmpty()) {
            return null;
        }
        List<String> clips = new ArrayList<>();
        for (String trackId : trackIds) {
            List<String> clipIds = project.editor.getClipIds(trackId);
            clips.addAll(clipIds);
        }
        // 按毫秒对齐
        start = start / 1000L * 1000L;
        end = end / 1000L * 1000L;
        for (String clipId : clips) {
            long clipStart = project.editor.getClipStartTimeUs(clipId) / 1000L * 1000L;
            long clipEnd = project.editor.getClipEndTimeUs(clipId) / 1000L * 1000L;

            // The first clip whose truncated bounds reach within 1 ms of the range wins: range
            // 1,000,500..2,000,900 becomes 1,000,000..2,000,000, and a clip truncated to
            // 1,001,000..1,999,000 matches.
            if (clipStart <= start + 1000L && clipEnd >= end - 1000L) {
                return buildClip(clipId, clipStart, clipEnd - clipStart);
            }
        }
        //判断在 clip 外面的情况
        if (clips.size() > 0) {
            String lastClipId = clips.get(clips.size() - 1);
            long clipStart = project.editor.getClipStartTimeUs(lastClipId) / 1000L * 1000L;
            long clipEnd = project.editor.getClipEndTimeUs(lastClipId) / 1000L * 1000L;
            if (end > clipEnd) {

                return buildClip(lastClipId, clipStart, clipEnd - clipStart);
            }
        }
        return null;
    }
}
