/*
 * Keeps one track's clip list, held by data, in step with the MarvelBox editor and player and the
 * PlayerControl. Clips carry start and end times in microseconds and a selection flag; removeClip,
 * trimClip and splitSelectedClip call engine.editor first and change the list only when it
 * succeeds, while insertClip, addClip, detachClip and removeClipById change only the list.
 * TrackListener events are forwarded to the ClipEditStrategy. The constructor does not set
 * controller, so setController must run before any method that reads it, such as range checks,
 * splitting, trimming and selection.
 */
package com.taobao.tixel.pimarvel.track;

import android.text.TextUtils;

import com.alibaba.marvel.Const;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.marvel.TimeSource;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.callback.PlayerControl;
import com.taobao.tixel.pimarvel.callback.TrackListener;
import com.taobao.tixel.pimarvel.transform.TransformProvider;

import java.util.Collections;
import java.util.List;

public abstract class BaseClipTrack<T extends BaseTrackInfo<C>, C extends BaseClip> implements TrackListener {

    /**
     * Set only by setTrackId; null until then.
     */
    private String trackId;

    /**
     * Taken from context at construction and used for all editor and player calls.
     */
    protected MarvelBox engine;

    protected PlayerControl controller;

    protected EditorModelHolder context;

    protected T data;

    /**
     * Receives the track events forwarded from the TrackListener callbacks; may be null.
     */
    protected ClipEditStrategy listener;

    public BaseClipTrack(EditorModelHolder context, T data, ClipEditStrategy listener) {
        this.context = context;
        this.engine = context.getMarvel();
        this.data = data;
        this.listener = listener;
    }

    /**
     * Orders clips by ascending start time for addClip; since Collections.sort is stable, clips
     * with equal starts keep their order.
     */
    private static int compareClipStart(BaseClip c1, BaseClip c2) {
        if (c1.getStartTimeUs() == c2.getStartTimeUs()) {
            return 0;
        } else if (c1.getStartTimeUs() > c2.getStartTimeUs()) {
            return 1;
        }
        return -1;
    }

    /**
     * True when the clip intersects the open range (first, second); a clip ending exactly at first
     * or starting exactly at second does not count, so adjacent clips may touch.
     */
    private boolean overlapsRange(C clip, long first, long second) {
        return ((clip.getStartTimeUs() < second && clip.getEndTimeUs() > first) ||
            ((clip.getEndTimeUs() < second && clip.getEndTimeUs() > first)));
    }

    private boolean canPlace(C item) {
        // clips of type 2 are placed without an overlap check
        if (item.getClipType() == 2) {
            return true;
        }
        return isRangeFree(item.getStartTimeUs(), item.getEndTimeUs());
    }

    /**
     * Returns the first clip whose id equals clipId, or null when none does; TextUtils.equals also
     * matches two null ids.
     */
    public C findClipById(String clipId) {
        List<C> itemList = data.getClipList();
        for (BaseClip item : itemList) {
            if (TextUtils.equals(item.getClipId(), clipId)) {
                return (C)item;
            }
        }
        return null;
    }

    public void setController(PlayerControl controller) {
        this.controller = controller;
    }

    /**
     * In whole-timeline mode the clip starts at 0 and its length becomes
     * controller.getStartTime(), ignoring v; otherwise it starts at controller.getDuration() and
     * lasts v. setClipRange then clamps the end.
     */
    protected void placeClip(BaseClip item, long v) {
        long start;
        if (context.getTimeline().isWholeTimeline()) {
            start = 0;
            v = controller.getStartTime();
        } else {
            start = controller.getDuration();
        }
        setClipRange(item, start, v);
    }

    protected void setClipRange(BaseClip item, long startUs, long endUs) {
        // endUs is added to startUs, so it acts as a length: startUs 2,000,000 and endUs 3,000,000
        // give an end of 5,000,000 before the cap.
        long offset = endUs + startUs;

        // the end never goes past the total duration
        long max = controller.getStartTime();
        if (offset > max) {
            offset = max;
        }
        item.setStartTimeUs(startUs);
        item.setEndTimeUs(offset);
    }

    /**
     * Forwards the clip's progress time to the strategy's onStretch with this track's data;
     * nothing happens without a strategy.
     */
    @Override
    public void onItemProgress(ClipModel clip, long curUs) {
        if (listener != null) {
            listener.onStretch(data, clip, curUs);
        }
    }

    /**
     * True when [first, second] lies within 0 and controller.getStartTime() and overlaps no clip
     * other than the one with itemId, so a clip can be moved within or across its own old span.
     */
    public boolean isRangeAvailable(long first, long second, String itemId) {
        if (first < 0 || second > controller.getStartTime()) {
            return false;
        }
        List<C> itemList = data.getClipList();
        for (BaseClip item : itemList) {
            if (!TextUtils.equals(item.getClipId(), itemId) && this.overlapsRange((C) item, first, second)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every clip's selection and returns whether any was selected; the player is paused
     * when a selected clip is a TransformProvider.
     */
    public final boolean clearSelection() {
        List<C> itemList = data.getClipList();
        boolean selected = false;

        for (BaseClip item : itemList) {
            if (item.isSelected()) {
                if (item instanceof TransformProvider) {
                    controller.pause();
                }
                selected = true;
            }
            item.setSelected(false);
        }
        return selected;
    }

    public void removeAllClips() {
        List<C> itemList = data.getClipList();
        // Runs backwards because removeClip shrinks the list; a clip whose editor delete fails
        // stays and the loop goes on.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            removeClip(itemList.get(i));
        }
    }

    /**
     * Returns null when no split is allowed, "fail" when the editor returns no new id, and
     * otherwise the id of the second half.
     */
    public String splitSelectedClip() {
        if (!canSplitSelected()) {
            return null;
        }
        long cursorPositionUs = controller.getDuration();
        C selectedItem = getSelectedClip();
        String firstHalf = selectedItem.getClipId();
        String secondHalf = engine.editor.splitClip(firstHalf, cursorPositionUs);
        if (TextUtils.isEmpty(secondHalf)) {
            return "fail";
        }

        // The selected clip is replaced by two clones at its own index: the first keeps its id and
        // ends at the cursor, the second takes the editor's new id, starts at the cursor and
        // becomes the selection.
        C itemFirstHalf = (C)selectedItem.cloneClip();
        itemFirstHalf.setClipId(firstHalf);
        itemFirstHalf.setStartTimeUs(selectedItem.getStartTimeUs());
        itemFirstHalf.setEndTimeUs(cursorPositionUs);
        itemFirstHalf.setSelected(false);
        C itemSecondHalf = (C)selectedItem.cloneClip();
        itemSecondHalf.setClipId(secondHalf);
        itemSecondHalf.setStartTimeUs(cursorPositionUs);
        itemSecondHalf.setEndTimeUs(selectedItem.getEndTimeUs());
        itemSecondHalf.setSelected(true);
        List<C> itemList = data.getClipList();
        for (int i = 0; i < itemList.size(); i++) {
            // Matches by identity, so only this exact object is replaced.
            if (itemList.get(i) == selectedItem) {
                itemList.remove(selectedItem);
                // Both inserts pass canPlace because the old clip is already removed and the
                // halves only touch at the cursor.
                this.insertClip(i, itemFirstHalf);
                this.insertClip(i + 1, itemSecondHalf);
                break;
            }
        }
        return secondHalf;
    }

    public List<C> getClips() {
        return data.getClipList();
    }

    /**
     * Each half must last at least 100000 us: for a clip from 0 to 1,000,000 the position from
     * controller.getDuration() must lie within 100,000 to 900,000.
     */
    protected boolean canSplitSelected() {
        C item = getSelectedClip();
        if (item == null) {
            return false;
        }
        long curUs = controller.getDuration();
        return (item.getEndTimeUs() - curUs >= 100000L) && (curUs - item.getStartTimeUs() >= 100000L);
    }

    /**
     * Get id of the track.
     */
    protected String getTrackId() {
        return this.trackId;
    }

    /**
     * Get id of the track,if {@link #data} has no item return "".
     */
    protected String getTrackIdOrEmpty() {
        if (data.getClipCount() <= 0) {
            return "";
        } else {
            return this.trackId;
        }
    }

    /**
     * Positions 0 to the list size are valid, the size appending at the end; the clip must also
     * pass canPlace, and false leaves the list unchanged.
     */
    public boolean insertClip(int position, C item) {
        List<C> itemList = data.getClipList();

        if (position >= 0 && (position <= itemList.size()) && this.canPlace(item)) {
            itemList.add(position, item);

            return true;
        }
        return false;
    }

    /**
     * first and second are fractions of controller.getStartTime(): 0.25 and 0.5 of 8,000,000 give
     * 2,000,000 to 4,000,000, a 2,000,000 us clip.
     */
    protected boolean trimClip(String itemId, double first, double second, boolean seek) {
        double currentDuration = controller.getStartTime();
        long startUs = (long)(first * currentDuration);
        long endUs = (long)(second * currentDuration);

        if (this.isRangeAvailable(startUs, endUs, itemId)) {
            long duration = endUs - startUs;
            // Trims shorter than 100000 us are refused.
            if (duration < 100000L) {
                return false;
            }
            C item = this.findClipById(itemId);
            if (item == null) {
                return false;
            }

            // For a TimeSource clip a positive getTimestamp() is an upper bound on the new length.
            if (item instanceof TimeSource) {
                long sourceDurationUs = ((TimeSource)item).getTimestamp();
                if (sourceDurationUs > 0 && duration > sourceDurationUs)
                    return false;
            }

            if (seek) {
                engine.player.seekTo(startUs, Const.SeekFlag.SeekGoing);
            } else {
                engine.player.seekTo(endUs, Const.SeekFlag.SeekGoing);
            }
            // all three calls run even if one of them fails
            boolean ret = engine.editor.setSourceStartTimeUs(itemId, 0) == 0;
            ret &= engine.editor.setSourceEndTimeUs(itemId, duration) == 0;
            ret &= engine.editor.setClipStartTimeUs(itemId, startUs) == 0;

            // The model keeps its old times unless all three editor calls returned 0.
            if (ret) {
                item.setStartTimeUs(startUs);
                item.setEndTimeUs(endUs);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selected clip in list order, or null.
     */
    public C getSelectedClip() {
        List<C> rawClips = data.getClipList();
        C selectedItem = null;
        for (BaseClip item : rawClips) {
            if (item.isSelected()) {
                selectedItem = (C)item;
                break;
            }
        }

        return selectedItem;
    }

    /**
     * Forwarded as onTrimHead with this track's data, and deletions below as onTrimTail.
     */
    @Override
    public void onItemSelected(ClipModel item) {
        if (listener != null) {
            listener.onTrimHead(data, item);
        }
    }

    @Override
    public void onItemDeleted(ClipModel item) {
        if (listener != null) {
            listener.onTrimTail(data, item);
        }
    }

    /**
     * Returns -4 when no clip has this id, since removeClip then gets null.
     */
    public int deleteClip(String clipId) {
        C item = this.findClipById(clipId);
        return removeClip(item);
    }

    /**
     * Sets each clip's flag by whether curTimeUs lies in [start, end), returning the last match;
     * with clips 0 to 2,000,000 and 2,000,000 to 5,000,000, time 2,000,000 selects only the
     * second.
     */
    public C selectClipAt(long curTimeUs) {
        List<C> list = data.getClipList();
        C result = null;

        for (BaseClip item : list) {
            boolean selected = (curTimeUs >= item.getStartTimeUs() && curTimeUs < item.getEndTimeUs());
            item.setSelected(selected);

            if (selected) {
                result = (C) item;
            }
        }

        // The half-open test misses the very end of the track, so a time equal to the last clip's
        // end selects that clip, such as 5,000,000 above.
        if (result == null && !list.isEmpty()) {
            BaseClip item = (list.get(list.size() - 1));
            if (curTimeUs == item.getEndTimeUs()) {
                item.setSelected(true);
                result = (C) item;
            }
        }

        if (result != null) {
            controller.seekTo(256L);
        }

        if (result instanceof TransformProvider) {
            controller.pause();
        }

        return result;
    }

    /**
     * Unlike selectClipAt the range is closed and no flag changes; the last match wins, so a
     * shared boundary returns the later clip.
     */
    public C findClipAt(long curTimeUs) {
        List<C> rawClips = data.getClipList();
        C selectedItem = null;
        for (BaseClip item : rawClips) {
            boolean selected = (curTimeUs >= item.getStartTimeUs() && curTimeUs <= item.getEndTimeUs());
            if (selected) {
                selectedItem = (C)item;
            }
        }

        return selectedItem;
    }

    public final int getType() {
        return data.getType();
    }

    /**
     * Returns -4 for null, -1 when the editor delete fails, leaving the list as is, and 0 after
     * the clip is also removed from the list.
     */
    public int removeClip(C item) {
        if (item == null) {
            return -4;
        }

        int ret = engine.editor.deleteClip(item.getClipId());
        if (isSuccess(ret)) {
            List<C> list = data.getClipList();
            list.remove(item);
            controller.isPlaying();
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Appends then re-sorts by start time with no overlap check, unlike insertClip, and always
     * returns true.
     */
    public boolean addClip(C item) {
        List<C> list = data.getClipList();
        list.add(item);
        Collections.sort(list, (o1, o2) -> compareClipStart(o1, o2));
        return true;
    }

    protected boolean isSuccess(int ret) {
        return ret == 0;
    }

    /**
     * Removes the clip from the list only; the editor is not told, unlike removeClip.
     */
    public boolean detachClip(C item) {
        if (item == null) {
            return false;
        }

        List<C> list = data.getClipList();
        list.remove(item);

        controller.isPlaying();
        return true;
    }

    public boolean isRangeFree(long first, long second) {
        return this.isRangeAvailable(first, second, "");
    }

    public void setTrackId(String id) {
        trackId = id;
    }

    /**
     * Removes the first clip with this id from the list only, without an editor call; returns
     * false when none matches.
     */
    public boolean removeClipById(String id) {
        List<C> itemList = data.getClipList();

        for (int i = 0; i < itemList.size(); i++) {
            if ((itemList.get(i)).getClipId().equals(id)) {
                itemList.remove(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Selects exactly the clips whose id matches and deselects the rest; the player is paused if
     * any clip in the list is a TransformProvider, selected or not, and a seek is issued every
     * time.
     */
    public void selectClipById(String itemId) {
        List<C> itemList = data.getClipList();

        for (BaseClip item : itemList) {
            boolean selected = TextUtils.equals(item.getClipId(), itemId);
            item.setSelected(selected);

            if (item instanceof TransformProvider) {
                controller.pause();
            }
        }

        controller.seekTo(256L);
    }

    /**
     * True only when a selected clip with this id was found and cleared; the search stops at the
     * first such clip.
     */
    public boolean deselectClipById(String id) {
        List<C> itemList = data.getClipList();

        for (BaseClip item : itemList) {
            if (item.getClipId().equals(id)) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    if (item instanceof TransformProvider) {
                        controller.pause();
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hands the path to the editor's copyClipForReuse and returns its result as is.
     */
    public String resolveSourcePath(String filePath) {
        return engine.editor.copyClipForReuse(filePath);
    }
}
