/*
 * Static helpers for draft editing. getSortMainTrackSourceList walks every main-type track in
 * order and resolves each clip's resource id to a file source through findSource. It keeps only
 * the first source for each path. The other helpers map action track codes to track codes and turn
 * a speed scale into a value capped at 10.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.draft.MarvelDraft;

import java.util.ArrayList;
import java.util.List;

public final class EditorHelper {

    public static List<MarvelDraft.FileSource> getSortMainTrackSourceList(MarvelDraft draft) {
        // Returns null, not an empty list, when the draft, its tracks or its sources are missing,
        // so callers must check for null.
        if (draft == null || draft.mTrackList == null || draft.mSources == null) {
            return null;
        }

        List<MarvelDraft.FileSource> result = new ArrayList<>();
        for (MarvelDraft.Track track : draft.mTrackList) {
            if (track.mTrackType.equals(MarvelDraft.TRACK_MAIN)) {
                List<String> pathList = new ArrayList<>();
                for (MarvelDraft.TrackClip clip : track.mTrackClipList) {
                    MarvelDraft.FileSource fileSource = findSource(draft.mSources, clip.mResId);
                    // Duplicates are detected by path, not by id. If two sources with different
                    // ids share a path, only the first one met in clip order is kept.
                    if (fileSource != null && !pathList.contains(fileSource.mPath)) {
                        result.add(fileSource);
                        pathList.add(fileSource.mPath);
                    }
                }
            }
        }

        return result;
    }

    public static MarvelDraft.FileSource findSource(MarvelDraft.Sources source, String id) {
        // Images are searched before media, so an id found in both lists resolves to the image
        // entry. If neither list matches, the result is null.
        for (MarvelDraft.FileSource fileSource : source.mImageList) {
            if (id.equals(fileSource.mId)) {
                return fileSource;
            }
        }

        for (MarvelDraft.FileSource fileSource : source.mVideoList) {
            if (id.equals(fileSource.mId)) {
                return fileSource;
            }
        }

        return null;
    }

    public static int actionTypeToTrackType(int actionTrackType) {
        // Fixed mapping: 2→1, 3→2, 4→4, 5→3, 6→5, and every other code, including 0 and 1, maps to
        // 0.
        switch (actionTrackType) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 3;
            case 6:
                return 5;
            default:
                return 0;
        }
    }

    public static float getCurFps(float nativeScale) {
        float finalDur;
        if (nativeScale > 1) {
            finalDur = 14.5f * nativeScale - 13.5f;
        } else if (nativeScale < 1) {
            finalDur = nativeScale;
        } else {
            finalDur = 1;
        }

        // Only an upper bound of 10 applies, which is reached at a scale of about 1.62. Small or
        // negative scales pass through unchanged, so 0.5 returns 0.5.
        finalDur = finalDur > 10 ? 10 : finalDur;
        return finalDur;
    }

}
