// Stand-in for the marvel engine's native project: creating one gives it an engine id, as the engine does;
// loading a draft that the draft export wrote (see ShadowMarvelExporter) gives the project that timeline back.
package com.alibaba.marvel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Project.class)
public class ShadowMarvelProject {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /** The live projects by engine id, for the viewer and the exporter that name a project by its id. */
    private static final Map<Long, Project> PROJECTS = new ConcurrentHashMap<>();
    /** The parts of the editor's timeline data that a draft holds. */
    private static final String[] PARTS = {"props", "tracks", "layouts", "layoutClips", "resByPath"};

    @RealObject
    private Project real;

    @Implementation
    protected void cInit() {
        long id = NEXT_ID.getAndIncrement();
        ReflectionHelpers.setField(real, "nativeProjectId", id);
        PROJECTS.put(id, real);
    }

    @Implementation
    protected void cDestroy() {
        PROJECTS.remove(ReflectionHelpers.<Long>getField(real, "nativeProjectId"));
    }

    /**
     * Reads a draft (the folder a draft export wrote, or its draft.json) into the project's editor; false for
     * anything else.
     */
    @Implementation
    protected boolean cLoad(String path) {
        Editor editor = real.getEditor();
        File file = path == null ? null : new File(path);
        if (file != null && file.isDirectory()) {
            file = new File(file, "draft.json");
        }
        if (editor == null || file == null || !file.isFile()) {
            return false;
        }
        try {
            JSONObject draft = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Object state = ReflectionHelpers.getField(editor, "state");
            for (String part : PARTS) {
                @SuppressWarnings("unchecked")
                Map<String, Object> into = ReflectionHelpers.getField(state, part);
                into.clear();
                into.putAll(toMap(draft.getJSONObject(part)));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Project byId(long id) {
        return PROJECTS.get(id);
    }

    /** The editor's timeline data as the draft text that cLoad reads. */
    static String describe(Editor editor) {
        Object state = ReflectionHelpers.getField(editor, "state");
        JSONObject draft = new JSONObject();
        try {
            for (String part : PARTS) {
                draft.put(part, JSONObject.wrap(ReflectionHelpers.getField(state, part)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return draft.toString();
    }

    /**
     * Where the project's timeline ends: the latest end of its clips, the sub-projects' too (one without end lasts as
     * long as the rest).
     */
    static long durationUs(Editor editor) {
        long end = 0;
        for (String clip : ShadowMarvelExporter.clips(editor)) {
            long clipEnd = editor.getProperty(clip, "clip", "clipEndTime", 0L);
            end = clipEnd == Long.MAX_VALUE ? end : Math.max(end, clipEnd);
        }
        return end;
    }

    /** Keeps the order of the ordered parts (tracks, layouts): JSONObject keeps its keys in insertion order. */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object v) throws Exception {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray array = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // numbers come back as the long or double the editor stored
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        return v;
    }
}
