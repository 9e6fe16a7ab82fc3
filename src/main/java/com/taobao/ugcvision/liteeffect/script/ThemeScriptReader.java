/*
 * Extends the blend-mode script source without changing it, and nests a serializable per-clip
 * media record whose natural order follows its index field.
 */
package com.taobao.ugcvision.liteeffect.script;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ThemeScriptReader extends BlendModeConverter {

    public static class ThemeCompositionParser {
        private static float ratio;

        public static class MediaModel implements Serializable, Comparable<MediaModel> {
            public int index;
            public long totalDuration;
            public int width;
            public int height;
            public long startTime;
            public long endTime;
            public String clipTimeRange;
            public String path;
            public float inFrame;
            public boolean isVideo;


            @Override
            public int compareTo(@NonNull MediaModel mediaModel) {
                // Sorting puts the lower index first; for indices 2 and 5 this returns -3.
                return index - mediaModel.index;
            }
        }
    }

}
