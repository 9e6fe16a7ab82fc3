/*
 * Applies the case from classify to one clip. Clips after the old range shift by the change in its
 * length, and clips covering it grow at the end by that change. Clips partly or wholly inside have
 * their edges rescaled, and those inside a range that collapses to nothing are deleted from the
 * editor. It returns true only when the clip survives a change, after its times are pushed through
 * trimSource.
 */
package com.taobao.tixel.pimarvel.clip;

import android.util.Pair;

import com.taobao.tixel.pimarvel.callback.PlayerControl;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

/**
 * Shifts or scales clips that overlap or follow an edited range; clips inside a range
 * that collapses to zero length are deleted.
 */
public class ShiftClipEditor extends BaseClipEditor {
    public ShiftClipEditor(EditorModelHolder project, PlayerControl timeline) {
        super(project, timeline);
    }

    @Override
    public boolean shiftClip(BaseClip clip, Pair<Long, Long> from, Pair<Long, Long> to) {
        // A reversed old range leaves the clip untouched.
        if (from.first > from.second) {
            return false;
        }
        boolean shouldDelete = false;
        switch (classify(clip, from)) {
            case 1:
            default: {
                // No change
                return false;
            }
            case 2: {
                // delayChange Both
                long delay = to.second - to.first - (from.second - from.first);
                clip.setStartTimeUs(clip.getStartTimeUs() + delay);
                clip.setEndTimeUs(clip.getEndTimeUs() + delay);

                break;
            }
            case 6: {
                // extendChange End
                long delay = to.second - to.first - (from.second - from.first);
                clip.setEndTimeUs(clip.getEndTimeUs() + delay);
                break;
            }
            case 3: {
                // extendChange End scale
                long endTime = scaleTime(from, to, clip.getEndTimeUs());


                clip.setEndTimeUs(endTime);
                break;
            }
            case 4: {
                // extendChange Start
                long startTime = scaleTime(from, to, clip.getStartTimeUs());
                // The end keeps its distance past the old range's end, now measured from the new
                // range's end.
                long delay = clip.getEndTimeUs() - from.second;
                long endTime = to.second + delay;
                clip.setStartTimeUs(startTime);
                clip.setEndTimeUs(endTime);
                break;
            }
            case 5: {
                // Deleted clips return false and skip trimSource.
                if (to.first == to.second) {
                    timeline.indexOfClip(clip);
                    project.getMarvel().editor.deleteClip(clip.getClipId());
                    shouldDelete = true;
                } else {
                    // extendChange
                    long osx = scaleTime(from, to, clip.getStartTimeUs());
                    long osy = scaleTime(from, to, clip.getEndTimeUs());

                    clip.setStartTimeUs(osx);
                    clip.setEndTimeUs(osy);
                }
                break;
            }
        }
        if (!shouldDelete) {
            trimSource(clip.getClipId(), clip.getStartTimeUs(), clip.getEndTimeUs());
        }
        return !shouldDelete;
    }
}
