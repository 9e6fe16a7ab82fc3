/*
 * Holds one project's timeline as plain maps inside a State, and swaps whole State copies to
 * support transactions and undo. A mutation first calls beforeChange, or runs inside
 * transact/commit, so that the prior state is saved; it then edits props, tracks, layouts,
 * layoutClips or resByPath. Property setters all reach put, which calls place (and through it
 * pack) when a clip's timing key changes, keeping clipEndTime and the main track's layout current.
 * Every clip adder reaches addClip, which wraps the addition in a transaction; sub-project clips
 * then fill their project from a draft through loadSubProject. Results go back through
 * JString/JLong/JDouble out-parameters or caller-supplied lists.
 */
package com.alibaba.marvel;

import android.media.MediaMetadataRetriever;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.JDouble;
import com.alibaba.marvel.java.JLong;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.TextType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the timeline of one project: tracks, clips, layouts, resources and their properties.
 * The renderer is not part of this build, so the editor keeps the whole timeline as data:
 * every property set can be read back, ids are handed out for new tracks, clips and layouts,
 * and transactions can be cancelled, undone and redone. A clip lasts its source span at its speed;
 * the main track keeps its clips back to back, so a clip deleted, moved or changed there moves the
 * later ones. A sub-project clip holds the project that its resource describes; while a sub-project is selected,
 * the track lists are its own. Calls return 0 on success and -1 when the object named does not exist.
 */
@Keep
public class Editor {
    private static final int OK = 0;
    private static final int ERR = -1;
    private static final String GLOBAL = "";
    /** The clip properties that a clip's place on the timeline follows. */
    private static final List<String> TIMING = Arrays.asList("clipStartTime", "sourceStartTime", "sourceEndTime", "speed");

    /** The whole editable state; copied for transactions and undo. */
    private static final class State {
        /** id -> domain -> key -> value (String, Long or Double). */
        final Map<String, Map<String, Map<String, Object>>> props = new HashMap<>();
        /** trackId -> clip ids, in track order. */
        final LinkedHashMap<String, List<String>> tracks = new LinkedHashMap<>();
        /** layoutId -> parent layout id ("" for a root layout). */
        final LinkedHashMap<String, String> layouts = new LinkedHashMap<>();
        /** layoutId -> clipId. */
        final Map<String, String> layoutClips = new HashMap<>();
        /** resource path + type -> resource id. */
        final Map<String, String> resByPath = new HashMap<>();

        /**
         * Copies each id's domain maps, each value map and each track list, so changing one
         * state's maps or lists leaves the other's as they were. The values themselves are shared.
         */
        State copy() {
            State s = new State();
            for (Map.Entry<String, Map<String, Map<String, Object>>> e : props.entrySet()) {
                Map<String, Map<String, Object>> domains = new HashMap<>();
                for (Map.Entry<String, Map<String, Object>> d : e.getValue().entrySet()) {
                    domains.put(d.getKey(), new HashMap<>(d.getValue()));
                }
                s.props.put(e.getKey(), domains);
            }
            for (Map.Entry<String, List<String>> e : tracks.entrySet()) {
                s.tracks.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            s.layouts.putAll(layouts);
            s.layoutClips.putAll(layoutClips);
            s.resByPath.putAll(resByPath);
            return s;
        }

        /**
         * Map and list equality; commit uses it to skip undo steps that changed nothing.
         */
        boolean sameAs(State s) {
            return props.equals(s.props) && tracks.equals(s.tracks) && layouts.equals(s.layouts)
                    && layoutClips.equals(s.layoutClips) && resByPath.equals(s.resByPath);
        }
    }

    /**
     * Only stored; none of the code shown reads it.
     */
    private final long nativeProjectId;
    /**
     * Replaced wholesale by cancel, undo, redo and destroy, so references to its maps must not be
     * kept across those calls.
     */
    private State state = new State();
    /** The state at each open transaction's start, outermost first: transactions nest. */
    private final List<State> transactBases = new ArrayList<>();
    /**
     * Each entry is the state before one step, most recent last. redoStack holds states that were
     * undone.
     */
    private final List<State> undoStack = new ArrayList<>();
    private final List<State> redoStack = new ArrayList<>();
    /**
     * Kept outside State, so undo and redo leave the callbacks alone.
     */
    private final Map<String, AudioCallback> audioCallbacks = new HashMap<>();
    private boolean notifyForbidden;
    /**
     * "" means the main project. Otherwise it is a sub-project id that filters the track lists and
     * is stamped on new tracks and clips.
     */
    private String selectedProject = "";

    Editor(long projectId) {
        nativeProjectId = projectId;
    }

    public Editor(App app) {
        this(app.getNativeId());
    }

    /**
     * Drops the timeline and all history; the editor keeps working afterwards on an empty
     * timeline.
     */
    public void destroy() {
        state = new State();
        transactBases.clear();
        undoStack.clear();
        redoStack.clear();
        audioCallbacks.clear();
    }

    // ---- transactions ----

    public boolean isTransact() {
        return !transactBases.isEmpty();
    }

    /**
     * Transactions nest. Each transact needs a matching commit or cancel, and while one is open,
     * beforeChange saves nothing.
     */
    public int transact() {
        transactBases.add(state.copy());
        return OK;
    }

    /**
     * Closes the innermost transaction; closing the outermost makes its changes one step for undo, when it changed
     * anything.
     */
    public int commit() {
        if (transactBases.isEmpty()) {
            return ERR;
        }
        // Pops the innermost base. Only closing the outermost transaction records a step. For
        // example, transact, transact, a set, commit, commit yields one undo step, made at the
        // second commit.
        State base = transactBases.remove(transactBases.size() - 1);
        if (transactBases.isEmpty() && !base.sameAs(state)) {
            undoStack.add(base);
            redoStack.clear();
        }
        return OK;
    }

    public int cancel() {
        if (transactBases.isEmpty()) {
            return ERR;
        }
        // Restores the state from the innermost transact. That also discards inner transactions
        // that were already committed.
        state = transactBases.remove(transactBases.size() - 1);
        return OK;
    }

    public int undo() {
        // Refused while a transaction is open, because the saved bases would no longer match the
        // current state.
        if (undoStack.isEmpty() || !transactBases.isEmpty()) {
            return ERR;
        }
        // The current state becomes redoable and the previous one returns.
        redoStack.add(state);
        state = undoStack.remove(undoStack.size() - 1);
        return OK;
    }

    public int redo() {
        if (redoStack.isEmpty() || !transactBases.isEmpty()) {
            return ERR;
        }
        undoStack.add(state);
        state = redoStack.remove(redoStack.size() - 1);
        return OK;
    }

    public int getUndoStackSize() {
        return undoStack.size();
    }

    public int getRedoStackSize() {
        return redoStack.size();
    }

    /** A change made outside a transaction is a step of its own for undo. */
    private void beforeChange() {
        // Saves a copy made before the change and clears redo. Inside a transaction nothing is
        // saved, because commit makes the step.
        if (transactBases.isEmpty()) {
            undoStack.add(state.copy());
            redoStack.clear();
        }
    }

    public void cNotify() {
    }

    public void cForbidNotify(boolean forbid) {
        notifyForbidden = forbid;
    }

    public boolean cIsNotifyForbid() {
        return notifyForbidden;
    }

    public int cSelectProject(String projectId) {
        // null selects the main project.
        selectedProject = projectId == null ? "" : projectId;
        return OK;
    }

    // ---- properties ----

    private Map<String, Object> domain(String id, String domain, boolean create) {
        // With create false, returns null when the id or domain is missing and creates nothing.
        // With create true, missing maps are made. It never records undo, so callers must call
        // beforeChange or run in a transaction.
        Map<String, Map<String, Object>> domains = state.props.get(id);
        if (domains == null) {
            if (!create) {
                return null;
            }
            domains = new HashMap<>();
            state.props.put(id, domains);
        }
        Map<String, Object> values = domains.get(domain);
        if (values == null && create) {
            values = new HashMap<>();
            domains.put(domain, values);
        }
        return values;
    }

    private Object get(String id, String domain, String key) {
        // A null id reads from GLOBAL, the same place put writes it.
        Map<String, Object> values = domain(id == null ? GLOBAL : id, domain, false);
        return values == null ? null : values.get(key);
    }

    private int put(String id, String domain, String key, Object value) {
        // The snapshot is taken before the write. Outside a transaction, every put is its own undo
        // step, even when the value does not change.
        beforeChange();
        domain(id == null ? GLOBAL : id, domain, true).put(key, value);
        // Only clip-domain timing keys re-place the clip, and only clipStartTime counts as a move.
        // For example, setting speed 2.0 on a clip with source 0..4,000,000 makes its end its
        // start plus 2,000,000.
        if ("clip".equals(domain) && TIMING.contains(key)) {
            place(id, "clipStartTime".equals(key));
        }
        return OK;
    }

    /**
     * A Number is truncated (Double 2.7 gives 2), and a String must be an integer ("12" gives 12,
     * "1.5" gives def). null or anything else gives def.
     */
    private static long asLong(Object v, long def) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * A Number or a parseable String becomes a double; anything else gives def.
     */
    private static double asDouble(Object v, double def) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Any stored value becomes text (Long 5 gives "5"); only a missing value gives def.
     */
    private static String asString(Object v, String def) {
        return v == null ? def : String.valueOf(v);
    }

    public int setProperty(String id, String domain, String key, String value) {
        return put(id, domain, key, value);
    }

    public int setProperty(String id, String domain, String key, long value) {
        return put(id, domain, key, value);
    }

    public int setProperty(String id, String domain, String key, double value) {
        return put(id, domain, key, value);
    }

    /**
     * Stored widened to double, so the double and float getters read it back.
     */
    public int setProperty(String id, String domain, String key, float value) {
        return put(id, domain, key, (double) value);
    }

    public int setProperty(String id, String domain, String key, int value) {
        return put(id, domain, key, (long) value);
    }

    /**
     * Stored as 1L or 0L, so it reads back through the long or int getter.
     */
    public int setProperty(String id, String domain, String key, boolean value) {
        return put(id, domain, key, value ? 1L : 0L);
    }

    public String getProperty(String id, String domain, String key, String defaultValue) {
        return asString(get(id, domain, key), defaultValue);
    }

    public long getProperty(String id, String domain, String key, long defaultValue) {
        return asLong(get(id, domain, key), defaultValue);
    }

    public double getProperty(String id, String domain, String key, double defaultValue) {
        return asDouble(get(id, domain, key), defaultValue);
    }

    public float getProperty(String id, String domain, String key, float defaultValue) {
        return (float) asDouble(get(id, domain, key), defaultValue);
    }

    /**
     * The long is narrowed with a plain cast, so values outside the int range wrap.
     */
    public int getProperty(String id, String domain, String key, int defaultValue) {
        return (int) asLong(get(id, domain, key), defaultValue);
    }

    /** Every property of a clip's domain (all domains when domain is empty) as text. */
    public int getClipInfo(String clipId, String domain, Map<String, String> result) {
        // Works for any id that has properties, not only clips. Values are turned into text with
        // String.valueOf, and result is added to without being cleared.
        Map<String, Map<String, Object>> domains = state.props.get(clipId);
        if (domains == null) {
            return ERR;
        }
        for (Map.Entry<String, Map<String, Object>> d : domains.entrySet()) {
            if (domain == null || domain.isEmpty() || domain.equals(d.getKey())) {
                for (Map.Entry<String, Object> e : d.getValue().entrySet()) {
                    result.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return OK;
    }

    // ---- curve properties: anchors (time -> value, with in/out slopes) of a keyed curve ----

    private static String anchorKey(String key, long timeUs) {
        // ("opacity", 500000) gives "opacity@500000". The slopes live under that key plus "#in"
        // and "#out".
        return key + "@" + timeUs;
    }

    public int setClipCurvePropertyAnchorValue(String clipId, String domain, String key, long timeUs, double value) {
        return put(clipId, domain, anchorKey(key, timeUs), value);
    }

    public int setClipCurvePropertyAnchorAttribute(String clipId, String domain, String key, long timeUs,
                                                   double inSlope, double outSlope) {
        // Both slopes are written in one transaction, so they form a single undo step; commit
        // returns OK.
        transact();
        put(clipId, domain, anchorKey(key, timeUs) + "#in", inSlope);
        put(clipId, domain, anchorKey(key, timeUs) + "#out", outSlope);
        return commit();
    }

    /** Adds the anchor times of the curve to times, in ascending order. */
    public int getClipCurvePropertyAnchorList(String clipId, String domain, String key, List<Long> times) {
        // Returns ERR when the id has no such domain; an empty curve gives OK and adds nothing.
        Map<String, Object> values = domain(clipId, domain, false);
        if (values == null) {
            return ERR;
        }
        List<Long> found = new ArrayList<>();
        for (String k : values.keySet()) {
            // Keys starting with key + "@" and holding no '#' are anchors. For example,
            // "opacity@0", "opacity@500000" and "opacity@500000#in" give 0 and 500000. Another
            // curve named "op" does not match, because its prefix is "op@".
            if (k.startsWith(key + "@") && k.indexOf('#') < 0) {
                found.add(Long.parseLong(k.substring(key.length() + 1)));
            }
        }
        // Sorted as numbers, so 90000 comes before 500000, unlike a text sort.
        java.util.Collections.sort(found);
        times.addAll(found);
        return OK;
    }

    public int removeClipCurvePropertyAnchor(String clipId, String domain, String key, long timeUs) {
        Map<String, Object> values = domain(clipId, domain, false);
        // Checked before beforeChange, so a missing anchor records no undo step.
        if (values == null || !values.containsKey(anchorKey(key, timeUs))) {
            return ERR;
        }
        beforeChange();
        values = domain(clipId, domain, false);
        // Removes the anchor value together with both of its slopes.
        values.remove(anchorKey(key, timeUs));
        values.remove(anchorKey(key, timeUs) + "#in");
        values.remove(anchorKey(key, timeUs) + "#out");
        return OK;
    }

    /**
     * Stored on the GLOBAL id in the "global" domain.
     */
    public void setDefaultFontFile(String path) {
        put(GLOBAL, "global", "defaultFontFile", path);
    }

    public int cSetGlobalStrProperty(String id, String key, String value) {
        return put(id, "global", key, value);
    }

    /**
     * Returns ERR and leaves value untouched when nothing is stored.
     */
    public int cGetGlobalStrProperty(String id, String key, JString value) {
        Object v = get(id, "global", key);
        if (v == null) {
            return ERR;
        }
        value.setValue(String.valueOf(v));
        return OK;
    }

    public int cSetGlobalI64Property(String id, String key, long value) {
        return put(id, "global", key, value);
    }

    public int cGetGlobalI64Property(String id, String key, JLong value) {
        Object v = get(id, "global", key);
        if (v == null) {
            return ERR;
        }
        // A stored value that is not numeric leaves value's current content, which serves as the
        // fallback.
        value.setValue(asLong(v, value.getValue()));
        return OK;
    }

    public int cSetCanvasBackground(String id, String background) {
        return put(id, "canvas", "background", background);
    }

    // ---- resources ----

    private String newId(String kind) {
        // The kind, an underscore and 32 hex digits, for example "clip_" followed by a UUID with
        // its dashes removed.
        return kind + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    public int cCreateResIfNeeded(String path, String type, JString resId) {
        if (path == null) {
            return ERR;
        }
        // The type is part of the key, so the same file used as "music" and as "pip" gets two
        // resource ids, for example under "music|/a.mp3".
        String key = type + "|" + path;
        String id = state.resByPath.get(key);
        // A known path reuses its id with no change. A new one is one undo step outside a
        // transaction.
        if (id == null) {
            beforeChange();
            id = newId("res");
            state.resByPath.put(key, id);
            // The resource keeps its own path and type; cChangeClipRes2 rewrites them and re-keys
            // resByPath.
            domain(id, "res", true).put("path", path);
            domain(id, "res", true).put("type", type);
        }
        resId.setValue(id);
        return OK;
    }

    public int createResIfNeeded(String path, String type, JString resId) {
        return cCreateResIfNeeded(path, type, resId);
    }

    public int cSetResStrProperty(String resId, String key, String value) {
        return put(resId, "res", key, value);
    }

    public int cSetResI64Property(String resId, String key, long value) {
        return put(resId, "res", key, value);
    }

    public long getResProperty(String resId, String key, long defaultValue) {
        return asLong(get(resId, "res", key), defaultValue);
    }

    public String getResProperty(String resId, String key, String defaultValue) {
        return asString(get(resId, "res", key), defaultValue);
    }

    // ---- tracks ----

    public int cAddTrack(String type, JString trackId) {
        // The new track goes to the end of the order and becomes one undo step outside a
        // transaction.
        beforeChange();
        String id = newId("track");
        state.tracks.put(id, new ArrayList<String>());
        domain(id, "track", true).put("type", type);
        // index records the position at creation. cMoveTrack and cGetTrackIndex work from the map
        // order instead.
        domain(id, "track", true).put("index", (long) (state.tracks.size() - 1));
        if (!selectedProject.isEmpty()) {
            domain(id, "track", true).put("project", selectedProject); // made while a sub-project was selected: part of it
        }
        trackId.setValue(id);
        return OK;
    }

    /**
     * A copy, so callers can change state.tracks while walking it.
     */
    private List<String> trackIds() {
        return new ArrayList<>(state.tracks.keySet());
    }

    /** The tracks of the selected project: the main project's, or a sub-project's while it is selected. */
    public int cGetTrackIdList(String type, List<String> tracks) {
        // null or "" matches any type. Main-project tracks carry no project tag, which reads as ""
        // and matches only while no sub-project is selected.
        for (String id : state.tracks.keySet()) {
            if ((type == null || type.isEmpty() || type.equals(get(id, "track", "type")))
                    && selectedProject.equals(asString(get(id, "track", "project"), ""))) {
                tracks.add(id);
            }
        }
        return OK;
    }

    /**
     * Position among all tracks, sub-projects included; -1 when the track is unknown.
     */
    public int cGetTrackIndex(String trackId) {
        return trackIds().indexOf(trackId);
    }

    public int cMoveTrack(String trackId, int toIndex) {
        List<String> order = trackIds();
        // remove returns false for an unknown track. An index past the end places the track last,
        // so moving a in [a, b, c] to 5 gives [b, c, a].
        if (!order.remove(trackId) || toIndex < 0) {
            return ERR;
        }
        beforeChange();
        order.add(Math.min(toIndex, order.size()), trackId);
        // A LinkedHashMap cannot reorder in place, so it is rebuilt in the new order.
        LinkedHashMap<String, List<String>> moved = new LinkedHashMap<>();
        for (String id : order) {
            moved.put(id, state.tracks.get(id));
        }
        state.tracks.clear();
        state.tracks.putAll(moved);
        return OK;
    }

    /** Drops the tracks of the type that hold no clip; with maxTracksOnly only the last ones. */
    public int cMergeRedundantTracks(String type, boolean maxTracksOnly) {
        // Looks at tracks of every project, not only the selected one, and records an undo step
        // even when nothing is dropped.
        beforeChange();
        List<String> order = trackIds();
        // Walks from the last track. With maxTracksOnly, the walk stops at the first non-empty
        // track of the type. So [a empty, b with clips, c empty] loses only c, or both a and c
        // otherwise.
        for (int i = order.size() - 1; i >= 0; i--) {
            String id = order.get(i);
            boolean sameType = type == null || type.isEmpty() || type.equals(get(id, "track", "type"));
            if (!sameType) {
                continue;
            }
            if (state.tracks.get(id).isEmpty()) {
                state.tracks.remove(id);
            } else if (maxTracksOnly) {
                break;
            }
        }
        return OK;
    }

    /**
     * An unknown track gives ERR before anything is recorded.
     */
    public int setTrackProperty(String trackId, String key, long value) {
        if (!state.tracks.containsKey(trackId)) {
            return ERR;
        }
        return put(trackId, "track", key, value);
    }

    public long getTrackProperty(String trackId, String key, long defaultValue) {
        return asLong(get(trackId, "track", key), defaultValue);
    }

    public int cSetTrackI64Property(String trackId, String key, long value) {
        return setTrackProperty(trackId, key, value);
    }

    public int cGetTrackStrProperty(String trackId, String key, JString value) {
        Object v = get(trackId, "track", key);
        if (v == null) {
            return ERR;
        }
        value.setValue(String.valueOf(v));
        return OK;
    }

    /**
     * Stored by track id, replacing any earlier callback for it; not part of State, so undo leaves
     * it as it is.
     */
    public int cSetTrackAudioCallback(String trackId, AudioCallback callback) {
        audioCallbacks.put(trackId, callback);
        return OK;
    }

    // ---- clips ----

    private String trackOf(String clipId) {
        // Linear search of every track's list; null when the clip is on no track.
        for (Map.Entry<String, List<String>> e : state.tracks.entrySet()) {
            if (e.getValue().contains(clipId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * The first main track of the selected project. When there is none, one is created, which is
     * an undo step of its own outside a transaction.
     */
    private String mainTrack() {
        for (String id : state.tracks.keySet()) {
            if ("main".equals(get(id, "track", "type")) && selectedProject.equals(asString(get(id, "track", "project"), ""))) {
                return id;
            }
        }
        JString id = new JString();
        cAddTrack("main", id);
        return id.getValue();
    }

    /** A clip's length on the timeline: its source span at its speed. */
    private static long lengthUs(Map<String, Object> clip) {
        // Source 1,000,000..5,000,000 at speed 2.0 gives 2,000,000. A missing speed counts as 1.0,
        // and a negative span gives 0.
        double span = asLong(clip.get("sourceEndTime"), 0) - asLong(clip.get("sourceStartTime"), 0);
        return Math.max(0, (long) (span / asDouble(clip.get("speed"), 1.0)));
    }

    /**
     * Places a clip whose start, source span or speed changed: it lasts its length from its start. The main track
     * keeps its clips back to back from 0, in their order: a start given to one of its clips moves the clip to the
     * place of that time.
     */
    private void place(String clipId, boolean moved) {
        // Every timing change recomputes clipEndTime as start plus length.
        Map<String, Object> clip = domain(clipId, "clip", true);
        long start = asLong(clip.get("clipStartTime"), 0);
        clip.put("clipEndTime", start + lengthUs(clip));
        String track = trackOf(clipId);
        // Only a move reorders, and only on a main track: the clip goes before the first clip that
        // starts at or after the new start. For example, with A 0-2s, B 2-5s, C 5-6s, moving C to
        // 1s gives A, C, B, which pack turns into A 0-2s, C 2-3s, B 3-6s.
        if (moved && track != null && "main".equals(get(track, "track", "type"))) {
            List<String> clips = state.tracks.get(track);
            clips.remove(clipId);
            int at = 0;
            while (at < clips.size() && getProperty(clips.get(at), "clip", "clipStartTime", 0L) < start) {
                at++;
            }
            clips.add(at, clipId);
        }
        pack(track);
    }

    /** Lays the clips of the main track back to back from 0 (another track is left as it is). */
    private void pack(String track) {
        // Does nothing for a null track or a track that is not main.
        if (track == null || !"main".equals(get(track, "track", "type"))) {
            return;
        }
        // Each clip starts where the previous one ends, overwriting whatever start it was given.
        long at = 0;
        for (String id : state.tracks.get(track)) {
            Map<String, Object> c = domain(id, "clip", true);
            c.put("clipStartTime", at);
            at += lengthUs(c);
            c.put("clipEndTime", at);
        }
    }

    /** The media's own length, as the engine reads it from the file (0 when it can't be read). */
    private static long mediaDurationUs(String path) {
        // The duration metadata in milliseconds times 1000 gives microseconds. Any
        // RuntimeException, such as from a missing or unreadable file, gives 0, and release errors
        // are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Puts a new clip on a track; the clip covers [timelineStartUs, + (endUs - startUs)). A negative end
     * means the media's end. With no track given the engine puts the clip on a new track of its type.
     */
    private int addClip(String trackId, String type, String resPath, long startUs, long endUs,
                        long timelineStartUs, JString clipId) {
        // The whole addition, including a new track and a new resource, is one transaction, so it
        // becomes a single undo step.
        transact();
        if (trackId == null || trackId.isEmpty()) {
            JString track = new JString();
            cAddTrack(type, track);
            trackId = track.getValue();
        }
        List<String> clips = state.tracks.get(trackId);
        // Reached only for an unknown track id. cancel rolls back the transaction just opened.
        if (clips == null) {
            cancel();
            return ERR;
        }
        // A negative end is replaced by the media length only when there is a path.
        if (endUs < 0 && resPath != null) {
            endUs = mediaDurationUs(resPath);
        }
        beforeChange();
        String id = newId("clip");
        // Appended to the end of the track's list whatever its time; the main track is not packed
        // here.
        clips.add(id);
        Map<String, Object> clip = domain(id, "clip", true);
        clip.put("type", type);
        clip.put("parentId", trackId);
        if (!selectedProject.isEmpty()) {
            clip.put("project", selectedProject); // made while a sub-project was selected: part of it
        }
        if (resPath != null) {
            JString resId = new JString();
            // Clips using the same path and type share one resource id.
            cCreateResIfNeeded(resPath, type, resId);
            clip.put("resId", resId.getValue());
            clip.put("path", resPath);
        }
        clip.put("sourceStartTime", startUs);
        clip.put("sourceEndTime", endUs);
        clip.put("clipStartTime", timelineStartUs);
        // With no speed set yet, the length is the raw span. For example, source 0..3,000,000
        // placed at 2,000,000 ends at 5,000,000.
        clip.put("clipEndTime", timelineStartUs + Math.max(0, endUs - startUs));
        clipId.setValue(id);
        return commit();
    }

    public int cAddMainClip(String resPath, long srcStartUs, long srcEndUs, JString clipId) {
        // Its own transaction joins a main track created here with the clip into one undo step.
        // The result returned is addClip's.
        transact();
        String track = mainTrack();
        long timelineStart = 0;
        // The new clip starts at the latest end on the track, so ends of 2s and 5s make it start
        // at 5s.
        for (String c : state.tracks.get(track)) {
            timelineStart = Math.max(timelineStart, getProperty(c, "clip", "clipEndTime", 0L));
        }
        int ret = addClip(track, "main", resPath, srcStartUs, srcEndUs, timelineStart, clipId);
        commit();
        return ret;
    }

    /**
     * Music, pip and sub-project clips are placed at a timeline start, from a source start, for a length. The clip
     * holds its own sub-project, named by project_id.
     */
    public int cAddSubProjectClip(String trackId, String resPath, long timelineStartUs, long startUs, long durationUs, JString clipId) {
        // The duration becomes the source end (startUs + durationUs).
        int ret = addClip(trackId, "subProject", resPath, startUs, startUs + durationUs, timelineStartUs, clipId);
        if (ret == OK) {
            // project_id and the loaded draft are written after addClip's step was saved, with no
            // beforeChange. Undoing the clip's step therefore takes them away along with the clip.
            domain(clipId.getValue(), "clip", true).put("project_id", newId("project"));
            loadSubProject(clipId.getValue(), resPath);
        }
        return ret;
    }

    /**
     * Reads a sub-project clip's resource, a project as a draft holds it (its draft.json, or that folder), into the
     * clip's sub-project in place of what it held: the project's tracks and their clips, under ids of their own.
     */
    private void loadSubProject(String clipId, String path) {
        // Clears the sub-project first: its tracks, and the properties of those tracks and their
        // clips.
        String project = getProperty(clipId, "clip", "project_id", "");
        for (String track : trackIds()) {
            if (project.equals(get(track, "track", "project"))) {
                for (String clip : state.tracks.remove(track)) {
                    state.props.remove(clip);
                }
                state.props.remove(track);
            }
        }
        // A null path reads as ""; a folder stands for the draft.json inside it.
        File file = new File(path == null ? "" : path);
        file = file.isDirectory() ? new File(file, "draft.json") : file;
        // Taken after the clearing, so a draft that fails to parse leaves an empty sub-project and
        // no half-loaded tracks.
        State emptied = state.copy();
        try {
            // Expects {"props": {id: {domain: {key: value}}}, "tracks": {trackId: [clipId, ...]}}.
            // Only the listed tracks, their clips and their properties are copied, each under a
            // new id.
            JSONObject draft = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject props = draft.getJSONObject("props");
            JSONObject tracks = draft.getJSONObject("tracks");
            for (Iterator<String> t = tracks.keys(); t.hasNext(); ) {
                String track = t.next();
                String trackId = newId("track");
                List<String> clips = new ArrayList<>();
                copyProps(props.optJSONObject(track), trackId);
                // Tagging the track with the project makes cGetTrackIdList and mainTrack see it
                // only while this sub-project is selected.
                domain(trackId, "track", true).put("project", project);
                JSONArray ids = tracks.getJSONArray(track);
                for (int i = 0; i < ids.length(); i++) {
                    String id = newId("clip");
                    copyProps(props.optJSONObject(ids.getString(i)), id);
                    Map<String, Object> clip = domain(id, "clip", true);
                    // Overwrites any parentId or project copied from the draft, so the clip points
                    // at its new track.
                    clip.put("parentId", trackId);
                    clip.put("project", project);
                    clips.add(id);
                }
                state.tracks.put(trackId, clips);
            }
        } catch (IOException | JSONException e) {
            // Restores the emptied copy for an unreadable file or malformed JSON.
            state = emptied;
            // not a project: the sub-project stays empty
        }
    }

    /** Gives the id the properties of a draft's object (domain -> key -> value). */
    private void copyProps(JSONObject domains, String id) throws JSONException {
        // A missing object in the draft gives no properties.
        if (domains == null) {
            return;
        }
        for (Iterator<String> d = domains.keys(); d.hasNext(); ) {
            String name = d.next();
            JSONObject values = domains.getJSONObject(name);
            for (Iterator<String> k = values.keys(); k.hasNext(); ) {
                String key = k.next();
                Object v = values.get(key);
                // Integers become Long to match what the long setters store. Other JSON values,
                // such as Double, String or Boolean, are kept as they are.
                domain(id, name, true).put(key, v instanceof Integer ? Long.valueOf((Integer) v) : v);
            }
        }
    }

    /**
     * Source startUs..startUs + durationUs, placed at timelineStartUs.
     */
    public int cAddMusicClip(String trackId, String resPath, long timelineStartUs, long startUs, long durationUs, JString clipId) {
        return addClip(trackId, "music", resPath, startUs, startUs + durationUs, timelineStartUs, clipId);
    }

    public int cAddPipClip(String trackId, String resPath, long timelineStartUs, long startUs, long durationUs, JString clipId) {
        return addClip(trackId, "pip", resPath, startUs, startUs + durationUs, timelineStartUs, clipId);
    }

    /** Stickers, texts and lookups are placed at a timeline start for a length. */
    public int cAddStickerClip(String trackId, String resPath, long startUs, long durationUs, JString clipId) {
        // Source 0..durationUs, placed on the timeline at startUs.
        return addClip(trackId, "sticker", resPath, 0, durationUs, startUs, clipId);
    }

    public int cAddTextClip(String trackId, String text, long startUs, long durationUs, JString clipId) {
        int ret = addClip(trackId, "text", null, 0, durationUs, startUs, clipId);
        if (ret == OK) {
            // The text is written after the clip's step was saved, with no beforeChange, so
            // undoing the clip also removes its text.
            domain(clipId.getValue(), "text", true).put("Content", text);
        }
        return ret;
    }

    public int addTextTemplateClip(String trackId, String templatePath, long startUs, long endUs,
                                   ResourceInspector cb, JString clipId) {
        // The inspector is asked only when both it and the path are given. Any answer other than
        // Pass gives ERR before anything changes.
        if (cb != null && templatePath != null) {
            Map<String, String> info = new HashMap<>();
            info.put("path", templatePath);
            if (cb.onResourceInspect(info) != ResourceInspector.Ret.Pass) {
                return ERR;
            }
        }
        // Lasts endUs - startUs from startUs on the timeline.
        return addClip(trackId, "textTemplate", templatePath, 0, endUs - startUs, startUs, clipId);
    }

    /**
     * The lookup path and intensity go into the "lookup" domain after the clip exists; the float
     * intensity is stored as a double.
     */
    public int cAddLookupClip(String trackId, String resPath, float intensity, long startUs, long durationUs, JString clipId) {
        int ret = addClip(trackId, "lookup", resPath, 0, durationUs, startUs, clipId);
        if (ret == OK) {
            Map<String, Object> lookup = domain(clipId.getValue(), "lookup", true);
            lookup.put("path", resPath);
            lookup.put("intensity", (double) intensity);
        }
        return ret;
    }

    /**
     * The source span is startUs..endUs; a negative end with a path becomes the media length.
     */
    public int cAddExtensionClip(String trackId, String resPath, long startUs, long endUs, String extra,
                                 int sourceType, long timelineStartUs, JString clipId) {
        int ret = addClip(trackId, "extension", resPath, startUs, endUs, timelineStartUs, clipId);
        if (ret == OK) {
            Map<String, Object> clip = domain(clipId.getValue(), "clip", true);
            clip.put("extra", extra);
            clip.put("sourceType", (long) sourceType);
        }
        return ret;
    }

    /** Adds a still copy of a clip's frame at timelineTime on a new track. */
    public int cAddFreezeClip(String targetClipId, String targetTrackId, long timelineTime, JString clipId, JString trackId) {
        // ERR when the target clip is on no track.
        if (trackOf(targetClipId) == null) {
            return ERR;
        }
        transact();
        // The new track takes the type of targetTrackId, or "pip" when that track is unknown or
        // null.
        cAddTrack(getProperty(targetTrackId, "track", "type", "pip"), trackId);
        String path = getProperty(targetClipId, "clip", "path", (String) null);
        // Source span 0..0, so the clip lasts 0 µs on the timeline. A target without a path gives
        // a clip with no resource.
        int ret = addClip(trackId.getValue(), "freeze", path, 0, 0, timelineTime, clipId);
        if (ret == OK) {
            domain(clipId.getValue(), "clip", true).put("freezeSource", targetClipId);
        }
        commit();
        return ret;
    }

    /**
     * ERR when the clip is on no track, checked before anything is recorded.
     */
    public int cDeleteClip(String clipId) {
        String track = trackOf(clipId);
        if (track == null) {
            return ERR;
        }
        beforeChange();
        state.tracks.get(track).remove(clipId);
        // The clip's properties go too. Packing the main track moves later clips back: deleting B
        // from A 0-2s, B 2-5s, C 5-6s leaves C at 2-3s.
        state.props.remove(clipId);
        pack(track);
        return OK;
    }

    /** The track given; with no track given, a new track of the type of the clip's track. */
    private String trackOrNew(String track, String toTrackId) {
        // A given id is returned as it is, and callers check that it exists. Otherwise a new track
        // copies the type of the clip's current track.
        if (toTrackId != null && !toTrackId.isEmpty()) {
            return toTrackId;
        }
        JString added = new JString();
        cAddTrack(getProperty(track, "track", "type", ""), added);
        return added.getValue();
    }

    public int cMoveClip(String clipId, long timelineTimeUs, String toTrackId) {
        String track = trackOf(clipId);
        // ERR when the clip is unknown or the named target track is missing.
        if (track == null || (toTrackId != null && !toTrackId.isEmpty() && !state.tracks.containsKey(toTrackId))) {
            return ERR;
        }
        beforeChange();
        String target = trackOrNew(track, toTrackId);
        // Leaving a main track repacks it, and parentId follows the clip to the target.
        if (!target.equals(track)) {
            state.tracks.get(track).remove(clipId);
            state.tracks.get(target).add(clipId);
            pack(track);
            domain(clipId, "clip", true).put("parentId", target);
        }
        // The new start counts as a move, so a main target reorders and repacks.
        domain(clipId, "clip", true).put("clipStartTime", timelineTimeUs);
        place(clipId, true);
        return OK;
    }

    /**
     * Copies every domain of the clip under a new id, including any project tag, appends it to the
     * track's end and sets parentId.
     */
    private String copyClipProps(String clipId, String toTrackId) {
        String id = newId("clip");
        Map<String, Map<String, Object>> domains = new HashMap<>();
        Map<String, Map<String, Object>> source = state.props.get(clipId);
        if (source != null) {
            for (Map.Entry<String, Map<String, Object>> d : source.entrySet()) {
                domains.put(d.getKey(), new HashMap<>(d.getValue()));
            }
        }
        state.props.put(id, domains);
        state.tracks.get(toTrackId).add(id);
        domain(id, "clip", true).put("parentId", toTrackId);
        return id;
    }

    /**
     * The copy is placed at timelineTimeUs like a moved clip; the source clip is left as it is.
     */
    public int cCopyClip(String clipId, String toTrackId, long timelineTimeUs, JString newClipId) {
        String track = trackOf(clipId);
        if (track == null || (toTrackId != null && !toTrackId.isEmpty() && !state.tracks.containsKey(toTrackId))) {
            return ERR;
        }
        beforeChange();
        String id = copyClipProps(clipId, trackOrNew(track, toTrackId));
        domain(id, "clip", true).put("clipStartTime", timelineTimeUs);
        place(id, true);
        newClipId.setValue(id);
        return OK;
    }

    /** Cuts a clip at a timeline time: the clip keeps the first part, the new clip the rest. */
    public int cSplitClip2(String clipId, long splitTimeUs, JString newClipId) {
        String track = trackOf(clipId);
        if (track == null) {
            return ERR;
        }
        Map<String, Object> clip = domain(clipId, "clip", true);
        long start = asLong(clip.get("clipStartTime"), 0);
        long end = asLong(clip.get("clipEndTime"), 0);
        // The cut must fall strictly inside the clip; a cut at its start or end gives ERR.
        if (splitTimeUs <= start || splitTimeUs >= end) {
            return ERR;
        }
        beforeChange();
        clip = domain(clipId, "clip", true);
        double speed = asDouble(clip.get("speed"), 1.0);
        // Clip 2s-6s with source 10s-18s at speed 2, cut at 3s: sourceSplit is 10s + 1s × 2 = 12s.
        // The first part becomes 2s-3s over source 10s-12s. The second part starts at 3s over
        // 12s-18s and keeps the copied end of 6s.
        long sourceSplit = asLong(clip.get("sourceStartTime"), 0) + (long) ((splitTimeUs - start) * speed);
        String id = copyClipProps(clipId, track);
        List<String> clips = state.tracks.get(track);
        // The new clip moves from the end of the list to just after the original.
        clips.remove(id);
        clips.add(clips.indexOf(clipId) + 1, id);
        clip.put("clipEndTime", splitTimeUs);
        clip.put("sourceEndTime", sourceSplit);
        Map<String, Object> second = domain(id, "clip", true);
        second.put("clipStartTime", splitTimeUs);
        second.put("sourceStartTime", sourceSplit);
        newClipId.setValue(id);
        return OK;
    }

    /**
     * The track's order, appended to clipIds without clearing it.
     */
    public int cGetClipIdList(String trackId, List<String> clipIds) {
        List<String> clips = state.tracks.get(trackId);
        if (clips == null) {
            return ERR;
        }
        clipIds.addAll(clips);
        return OK;
    }

    public int cChangeClipRes(String clipId, String resPath, long startUs, long endUs) {
        if (trackOf(clipId) == null) {
            return ERR;
        }
        // The resource, the timing and any sub-project reload form one transaction.
        transact();
        String type = getProperty(clipId, "clip", "type", "");
        JString resId = new JString();
        cCreateResIfNeeded(resPath, type, resId);
        Map<String, Object> clip = domain(clipId, "clip", true);
        clip.put("resId", resId.getValue());
        clip.put("path", resPath);
        clip.put("sourceStartTime", startUs);
        clip.put("sourceEndTime", endUs);
        // Not a move: the clip keeps its start, its end is recomputed, and a main track repacks.
        place(clipId, false);
        if ("subProject".equals(type)) {
            loadSubProject(clipId, resPath);
        }
        return commit();
    }

    /** Replaces the clip's resource and the resources named in the map (old path -> new path). */
    public int cChangeClipRes2(String clipId, String resPath, Map<String, String> replacePaths) {
        // Sets the clip's path only, leaving its resId. Every resource whose path is a key of
        // replacePaths gets the mapped path.
        if (trackOf(clipId) == null) {
            return ERR;
        }
        beforeChange();
        Map<String, Object> clip = domain(clipId, "clip", true);
        if (resPath != null) {
            clip.put("path", resPath);
        }
        if (replacePaths != null) {
            for (Map.Entry<String, Map<String, Map<String, Object>>> e : state.props.entrySet()) {
                Map<String, Object> res = e.getValue().get("res");
                if (res != null && replacePaths.containsKey(String.valueOf(res.get("path")))) {
                    // The two-argument remove deletes the mapping only while it still points at
                    // this resource. The new path is then keyed to the same id. For example,
                    // "png|/old.png" becomes "png|/new.png".
                    state.resByPath.remove(res.get("type") + "|" + res.get("path"), e.getKey());
                    res.put("path", replacePaths.get(String.valueOf(res.get("path"))));
                    state.resByPath.put(res.get("type") + "|" + res.get("path"), e.getKey());
                }
            }
        }
        return OK;
    }

    /**
     * Stored in the clip's "extension" domain, replacing any earlier path and extraKey.
     */
    public int cChangeClipEffect(String clipId, String resPath, String extraKey) {
        if (trackOf(clipId) == null) {
            return ERR;
        }
        beforeChange();
        Map<String, Object> extension = domain(clipId, "extension", true);
        extension.put("path", resPath);
        extension.put("extraKey", extraKey);
        return OK;
    }

    // ---- materials on clips (lookup, mask, crop, extension, transition) ----

    public int cCheckToAddMtl(String targetId, String mtl) {
        // Creates an empty material domain without recording undo, so on its own it is no undo
        // step.
        if (!state.props.containsKey(targetId)) {
            return ERR;
        }
        domain(targetId, mtl, true);
        return OK;
    }

    /**
     * Removes the whole material with all its keys; a missing one gives ERR before anything is
     * recorded.
     */
    public int cDeleteMtl(String targetId, String mtl) {
        Map<String, Map<String, Object>> domains = state.props.get(targetId);
        if (domains == null || domains.get(mtl) == null) {
            return ERR;
        }
        beforeChange();
        state.props.get(targetId).remove(mtl);
        return OK;
    }

    public int cAddExtensionEffectForClip(String clipId, String extraTrackId, String effectName, long timeUs) {
        if (trackOf(clipId) == null) {
            return ERR;
        }
        beforeChange();
        Map<String, Object> effects = domain(clipId, "extensionEffects", true);
        // Stored as "trackId@time" under the effect name; adding the same name again replaces it.
        effects.put(effectName, extraTrackId + "@" + timeUs);
        return OK;
    }

    /**
     * ERR when the clip has no effect of that name.
     */
    public int cRemoveExtensionEffectFromClip(String clipId, String effectName) {
        Map<String, Object> effects = domain(clipId, "extensionEffects", false);
        if (effects == null || !effects.containsKey(effectName)) {
            return ERR;
        }
        beforeChange();
        domain(clipId, "extensionEffects", false).remove(effectName);
        return OK;
    }

    /**
     * Always OK; a clip without effects adds nothing.
     */
    public int cGetExtensionEffectNamesFromClip(String clipId, List<String> effectNames) {
        Map<String, Object> effects = domain(clipId, "extensionEffects", false);
        if (effects != null) {
            effectNames.addAll(effects.keySet());
        }
        return OK;
    }

    /**
     * Transitions live on the clip's parent track in the domain "transition" + clipId. A clip
     * without parentId gives ERR.
     */
    public int cSetTransitionEffect(String clipId, String resPath, String mode) {
        String target = getProperty(clipId, "clip", "parentId", "");
        if (target.isEmpty()) {
            return ERR;
        }
        beforeChange();
        Map<String, Object> transition = domain(target, "transition" + clipId, true);
        transition.put("path", resPath);
        transition.put("mode", mode);
        return OK;
    }

    public int cRemoveTransition(String clipId) {
        String target = getProperty(clipId, "clip", "parentId", "");
        return target.isEmpty() ? ERR : cDeleteMtl(target, "transition" + clipId);
    }

    public int cSetTransitionDurationUs(String clipId, long durationUs) {
        String target = getProperty(clipId, "clip", "parentId", "");
        if (target.isEmpty()) {
            return ERR;
        }
        // The duration is stored as a double.
        return put(target, "transition" + clipId, "durationUs", (double) durationUs);
    }

    // ---- text ----

    public int setTextPropertiesByJson(String textId, TextType type, String data, ResourceInspector cb) {
        if (!state.props.containsKey(textId)) {
            return ERR;
        }
        // Kept under "json_" followed by the TextType constant's name; null data is stored as "".
        return put(textId, "text", "json_" + type.name(), data == null ? "" : data);
    }

    public int cAddColorfulTextLayer(String clipId, JString colorfulId) {
        if (!state.props.containsKey(clipId)) {
            return ERR;
        }
        String id = newId("colorful");
        // Each layer is a key of the clip's "colorfulLayers" domain with an empty value.
        put(clipId, "colorfulLayers", id, "");
        colorfulId.setValue(id);
        return OK;
    }

    public int cRemoveColorfulTextLayer(String clipId, String colorfulId) {
        Map<String, Object> layers = domain(clipId, "colorfulLayers", false);
        if (layers == null || !layers.containsKey(colorfulId)) {
            return ERR;
        }
        beforeChange();
        domain(clipId, "colorfulLayers", false).remove(colorfulId);
        return OK;
    }

    /**
     * "widget:" + id is the domain that holds one widget's properties, while the "widgets" domain
     * lists the widget ids.
     */
    private static String widgetDomain(String widgetId) {
        return "widget:" + widgetId;
    }

    public int addTextWidgetByJson(String clipId, String data, ResourceInspector cb, StringBuffer widgetId) {
        if (!state.props.containsKey(clipId)) {
            return ERR;
        }
        String id = newId("widget");
        put(clipId, "widgets", id, data == null ? "" : data);
        // The id is appended to widgetId, which is not cleared first.
        widgetId.append(id);
        return OK;
    }

    public int removeTextWidget(String clipId, String widgetId) {
        Map<String, Object> widgets = domain(clipId, "widgets", false);
        if (widgets == null || !widgets.containsKey(widgetId)) {
            return ERR;
        }
        beforeChange();
        domain(clipId, "widgets", false).remove(widgetId);
        // The widget's property domain is removed as well.
        state.props.get(clipId).remove(widgetDomain(widgetId));
        return OK;
    }

    public int cGetTextWidgetList(String clipId, List<String> widgetIds) {
        Map<String, Object> widgets = domain(clipId, "widgets", false);
        if (widgets != null) {
            widgetIds.addAll(widgets.keySet());
        }
        return OK;
    }

    public int setTextWidgetProperty(String clipId, String widgetId, String key, String value) {
        return put(clipId, widgetDomain(widgetId), key, value);
    }

    public int setTextWidgetProperty(String clipId, String widgetId, String key, double value) {
        return put(clipId, widgetDomain(widgetId), key, value);
    }

    public String getTextWidgetProperty(String clipId, String widgetId, String key, String defaultValue) {
        return asString(get(clipId, widgetDomain(widgetId), key), defaultValue);
    }

    public double getTextWidgetProperty(String clipId, String widgetId, String key, double defaultValue) {
        return asDouble(get(clipId, widgetDomain(widgetId), key), defaultValue);
    }

    // ---- layouts ----

    public int cAddLayout(String resPath, String parentId, JString layoutId) {
        // A null or empty parent makes a root layout; any other parent must already exist.
        String parent = parentId == null ? "" : parentId;
        if (!parent.isEmpty() && !state.layouts.containsKey(parent)) {
            return ERR;
        }
        beforeChange();
        String id = newId("layout");
        state.layouts.put(id, parent);
        domain(id, "layout", true).put("path", resPath);
        layoutId.setValue(id);
        return OK;
    }

    public int cDeleteLayout(String layoutId) {
        if (!state.layouts.containsKey(layoutId)) {
            return ERR;
        }
        beforeChange();
        // Collects the layout and all its descendants by rescanning parents for each collected id,
        // so root→a→b gives [root, a, b]. Each one loses its clip link and its properties.
        List<String> doomed = new ArrayList<>();
        doomed.add(layoutId);
        for (int i = 0; i < doomed.size(); i++) {
            for (Map.Entry<String, String> e : state.layouts.entrySet()) {
                if (e.getValue().equals(doomed.get(i))) {
                    doomed.add(e.getKey());
                }
            }
        }
        for (String id : doomed) {
            state.layouts.remove(id);
            state.layoutClips.remove(id);
            state.props.remove(id);
        }
        return OK;
    }

    /**
     * A root layout gives ""; an unknown layout gives ERR.
     */
    public int cGetParentLayout(String layoutId, JString parentId) {
        String parent = state.layouts.get(layoutId);
        if (parent == null) {
            return ERR;
        }
        parentId.setValue(parent);
        return OK;
    }

    public int cGetRootLayoutList(List<String> layoutIds) {
        for (Map.Entry<String, String> e : state.layouts.entrySet()) {
            if (e.getValue().isEmpty()) {
                layoutIds.add(e.getKey());
            }
        }
        return OK;
    }

    /**
     * Only direct children are listed.
     */
    public int cGetChildrenLayoutList(String layoutId, List<String> layoutIds) {
        for (Map.Entry<String, String> e : state.layouts.entrySet()) {
            if (e.getValue().equals(layoutId)) {
                layoutIds.add(e.getKey());
            }
        }
        return OK;
    }

    public int cSetClipToLayout(String clipId, String layoutId) {
        if (!state.layouts.containsKey(layoutId)) {
            return ERR;
        }
        beforeChange();
        // One clip per layout, replacing any earlier one; a clip may be linked to several layouts.
        state.layoutClips.put(layoutId, clipId);
        return OK;
    }

    public int cGetClipByLayout(String layoutId, JString clipId) {
        String id = state.layoutClips.get(layoutId);
        if (id == null) {
            return ERR;
        }
        clipId.setValue(id);
        return OK;
    }

    /**
     * With several layouts linked to the clip, returns whichever the map yields first.
     */
    public int cGetLayoutByClip(String clipId, JString layoutId) {
        for (Map.Entry<String, String> e : state.layoutClips.entrySet()) {
            if (e.getValue().equals(clipId)) {
                layoutId.setValue(e.getKey());
                return OK;
            }
        }
        return ERR;
    }

    /**
     * Only existing layouts take properties; other ids give ERR.
     */
    public int cSetLayoutDblProperty(String layoutId, String key, double value) {
        return state.layouts.containsKey(layoutId) ? put(layoutId, "layout", key, value) : ERR;
    }

    public int cSetLayoutI64Property(String layoutId, String key, long value) {
        return state.layouts.containsKey(layoutId) ? put(layoutId, "layout", key, value) : ERR;
    }

    public int cSetLayoutStrProperty(String layoutId, String key, String value) {
        return state.layouts.containsKey(layoutId) ? put(layoutId, "layout", key, value) : ERR;
    }

    public int cGetLayoutDblProperty(String layoutId, String key, JDouble value) {
        Object v = get(layoutId, "layout", key);
        if (v == null) {
            return ERR;
        }
        // A value that is not numeric keeps value's current content.
        value.setValue(asDouble(v, value.getValue()));
        return OK;
    }

    public int cGetLayoutI64Property(String layoutId, String key, JLong value) {
        Object v = get(layoutId, "layout", key);
        if (v == null) {
            return ERR;
        }
        value.setValue(asLong(v, value.getValue()));
        return OK;
    }

    public int cGetLayoutStrProperty(String layoutId, String key, JString value) {
        Object v = get(layoutId, "layout", key);
        if (v == null) {
            return ERR;
        }
        value.setValue(String.valueOf(v));
        return OK;
    }
}
