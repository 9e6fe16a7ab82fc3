/*
 * Wraps an Editor in a flat API for editing a timeline project: canvas settings, tracks, clips,
 * layouts, resources, masks, lookups, text, text widgets, transitions and audio processing. Most
 * calls become a keyed property read or write on the Editor, addressed by an object id, a layer
 * name such as "canvas", "clip", "text", "mask" or "audio_process", and a key; getters pass a
 * default for when no value is returned. Methods that return an id or value instead of a status
 * fill a JString, JLong or JDouble out-parameter and store the status in lastStepRetCode, which
 * getErrorCode reports until the next such call. Updates that touch several properties run through
 * doInTransact, so they commit or cancel as one step and join a transaction the caller already
 * opened.
 */
package com.alibaba.marvel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.Alignment;
import com.alibaba.marvel.java.BackgroundBlurType;
import com.alibaba.marvel.java.IAction;
import com.alibaba.marvel.java.JDouble;
import com.alibaba.marvel.java.JLong;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.ScaleType;
import com.alibaba.marvel.java.SourceType;
import com.alibaba.marvel.java.TextType;

import java.util.List;
import java.util.Map;

/**
 * Both constructors leave a usable editor field, and all other methods go through that field, so
 * an instance is ready as soon as it is built. The public constructor creates its own Editor; the
 * package-level one shares an existing Editor.
 */
@Keep
public class MeEditor {
    /**
     * Status code of the most recent method that returns data rather than a status. Methods that
     * return an int code usually do not touch it, so a getErrorCode value can be stale after them.
     * Starts at 0.
     */
    int lastStepRetCode = 0;
    /**
     * Package-visible so code in the same package can reach the wrapped Editor directly;
     * getCoreEditor exposes the same instance.
     */
    Editor editor;
    private App app;

    /**
     * Creates a fresh Editor bound to the given App, so each instance built this way has its own
     * editing state.
     */
    public MeEditor(App app) {
        this.app = app;
        this.editor = new Editor(app);
    }

    /**
     * Wraps an Editor that already exists, leaving app null; use this when another wrapper must
     * share the same undo history and transactions.
     */
    MeEditor(Editor editor) {
        this.editor = editor;
    }

    /**
     * Runs an action inside a transaction and returns its code: 0 means the transaction is
     * committed, and any other value is returned as is after a cancel. It only opens, commits or
     * cancels when no transaction was open, so a caller that already called transact keeps control
     * of the outer transaction and must commit or cancel it.
     */
    private int doInTransact(IAction action) {
        // Captured once, before the action runs, so the cleanup below is decided by the state at
        // entry and not by anything the action changes.
        boolean needTransact = !this.editor.isTransact();
        if (needTransact) {
            this.editor.transact();
        }
        int retCode = action.exec();
        // Any nonzero code counts as failure, including positive values, so an action must return
        // exactly 0 to be committed.
        if (retCode != 0) {
            // Inside a caller's transaction the failure is only reported; cancelling here would
            // undo the caller's earlier steps as well.
            if (needTransact) {
                this.editor.cancel();
            }
            return retCode;
        } else {
            // Commits only a transaction this helper opened; an outer transaction stays open until
            // its owner commits it.
            if (needTransact) {
                this.editor.commit();
            }
            return 0;
        }
    }

    /**
     * Returns the code stored by the last data-returning call, such as an add* method whose id
     * cannot carry a status. Read it right after that call, before anything else overwrites it.
     */
    public int getErrorCode() {
        return lastStepRetCode;
    }

    public Editor getCoreEditor() {
        return editor;
    }

    /**
     * Project-wide values use an empty object id with the global property calls; the name is
     * stored under the "name" key.
     */
    public int setProjectName(String projectName) {
        return editor.cSetGlobalStrProperty("", "name", projectName);
    }

    /**
     * The read status goes to lastStepRetCode; the returned text is whatever the JString holds
     * after the call.
     */
    public String getProjectName() {
        JString jstr = new JString();
        lastStepRetCode = editor.cGetGlobalStrProperty("", "name", jstr);
        return jstr.toString();
    }

    /**
     * Width and height are written in one transaction, so a failure cancels both writes (when no
     * outer transaction exists). The width call's code is not checked; the result is the height
     * call's code.
     */
    public int setCanvasSize(final int width, final int height) {
        return  doInTransact(new IAction() {
            @Override
            public int exec() {
                editor.cSetGlobalI64Property("",
                        "width", width);

                return editor.cSetGlobalI64Property("",
                        "height", height);
            }
        });
    }

    /**
     * Reads a 64-bit global and narrows it to int; JLong starts at 0, which is what the cast
     * yields if nothing is written into it.
     */
    public int getCanvasWidth() {
        JLong value = new JLong(0);
        lastStepRetCode = editor.cGetGlobalI64Property("",
                "width", value);

        return (int)value.getValue();
    }

    public int getCanvasHeight() {
        JLong value = new JLong(0);
        lastStepRetCode = editor.cGetGlobalI64Property("",
                "height", value);

        return (int)value.getValue();
    }

    /**
     * Stores the enum's value() as a 64-bit global under "scaleType".
     */
    public int setCanvasScaleType(ScaleType type) {
        return editor.cSetGlobalI64Property("", "scaleType",
                type.value());
    }

    public ScaleType getCanvasScaleType() {
        JLong value = new JLong(0);
        lastStepRetCode = editor.cGetGlobalI64Property("",
                "scaleType", value);

        // Maps the stored number back by ScaleType's declaration order, so the number must be a
        // valid index into values(); for example, 2 gives the third constant, and a number outside
        // the range throws ArrayIndexOutOfBoundsException.
        return ScaleType.values()[(int)value.getValue()];
    }

    /**
     * Background settings are encoded as one string of the form kind_value and passed to
     * cSetCanvasBackground; getCanvasBackground splits them apart again.
     */
    public int setCanvasBackground(String uuid, int color) {
        // Masking with 0xFFFFFFFFL turns the signed int into its unsigned 32-bit value, so no
        // minus sign enters the string. Example: -1 (0xFFFFFFFF) becomes "color_4294967295", and
        // 0xFF000000 (-16777216) becomes "color_4278190080".
        String strBg = "color_" + (color & 0xFFFFFFFFL);
        return editor.cSetCanvasBackground(uuid, strBg);
    }

    /**
     * The path is appended unchanged, and underscores inside it survive because the getter splits
     * only at the first underscore.
     */
    public int setCanvasBackground(String uuid, String path) {
        String strBg = "path_" + path;
        return editor.cSetCanvasBackground(uuid, strBg);
    }

    /**
     * Stores the blur type's value() after the "blur_" prefix, e.g. value 1 gives "blur_1".
     */
    public int setCanvasBackground(String uuid, BackgroundBlurType type) {
        String strBg = "blur_"+ type.value();
        return editor.cSetCanvasBackground(uuid, strBg);
    }

    /**
     * Returns (kind, value) such as ("color", "4278190080") or ("path", "/sdcard/a_b.png"). When
     * the property is missing, the default "color_0" yields ("color", "0").
     */
    public Pair<String, String> getCanvasBackground(String uuid) {
        String strBg = editor.getProperty(uuid,
                "canvas", "background", "color_0");
        // A limit of 2 splits at the first underscore only, so "path_/x/my_img.png" gives "path"
        // and "/x/my_img.png". A stored string with no underscore leaves a one-element array, and
        // reading index 1 then throws.
        String[] bgInfo = strBg.split("_", 2);
        return new Pair<String, String>(bgInfo[0], bgInfo[1]);
    }

    /**
     * Writes the two anchor coordinates outside a transaction; the result is the yAnchor write's
     * code.
     */
    public int setAnchor(String uuid, float anchorX, float anchorY) {
        editor.setProperty(uuid, "canvas", "xAnchor", anchorX);
        return editor.setProperty(uuid, "canvas", "yAnchor", anchorY);
    }

    /**
     * Sets a uniform scale while keeping the current flip on each axis: the new magnitude takes
     * the sign of the current scale. Both reads and writes run in one transaction, and the result
     * is the yScale write's code.
     */
    public int setScale(String uuid, final float scale) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                double curXScale = editor.getProperty(uuid, "canvas",
                        "xScale", 1.0);
                double curYScale = editor.getProperty(uuid, "canvas",
                        "yScale", 1.0);
                // Only a strictly positive current value keeps the scale positive. Example:
                // current xScale -2.0 with scale 1.5 gives -1.5, and current 0.0 also gives -1.5.
                // When the property is unset, the default 1.0 gives +1.5.
                float xScale = (curXScale > 0) ? scale : -scale;
                float yScale = (curYScale > 0) ? scale : -scale;
                editor.setProperty(uuid, "canvas", "xScale", xScale);
                return editor.setProperty(uuid, "canvas", "yScale", yScale);
            }
        });
    }

    /**
     * Writes one axis directly, with a signed value; unlike setScale it does not look at the
     * current sign.
     */
    public int setScaleX(String uuid, float scale) {
        return editor.setProperty(uuid, "canvas", "xScale", scale);
    }

    public int setScaleY(String uuid, float scale) {
        return editor.setProperty(uuid, "canvas", "yScale", scale);
    }

    /**
     * Reports the x-axis scale only, including its sign, so a flipped layer reads as negative,
     * e.g. -1.5.
     */
    public float getScale(String uuid) {
        double xScale = editor.getProperty(uuid, "canvas", "xScale", 1.0);
        return (float)xScale;
    }

    /**
     * Both offsets are written in one transaction, so a failed yOffset write cancels the xOffset
     * write too (unless a transaction is already open).
     */
    public int setPosition(String uuid, final float x, final float y) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                editor.setProperty(uuid, "canvas", "xOffset", x);

                return editor.setProperty(uuid, "canvas", "yOffset", y);
            }
        });
    }

    public float getPositionX(String uuid) {
        double posX = editor.getProperty(uuid, "canvas", "xOffset", 0.0);
        return (float)posX;
    }

    public float getPositionY(String uuid) {
        double posY = editor.getProperty(uuid, "canvas", "yOffset", 0.0);
        return (float)posY;
    }

    public int setRotate(String uuid, float angle) {
        return editor.setProperty(uuid, "canvas", "rotate", angle);
    }

    public float getRotate(String uuid) {
        double angle = editor.getProperty(uuid, "canvas", "rotate", 0.0);
        return (float)angle;
    }

    /**
     * Reads the content size from the canvas layer, and 0.0 is returned when no value is found;
     * the result is narrowed to float.
     */
    public float getContentWidth(String uuid) {
        double width = editor.getProperty(uuid, "canvas", C.kContentWidth, 0.0);
        return (float)width;
    }

    public float getContentHeight(String uuid) {
        double height = editor.getProperty(uuid, "canvas", C.kContentHeight, 0.0);
        return (float)height;
    }

    /**
     * After the write, listeners are notified through cNotify unless forbidNotify(true) is in
     * effect. The write's own code is returned whether or not a notification is sent.
     */
    public int setTrackIndex(String trackId, int index) {
        int ret = editor.setTrackProperty(trackId, "index", index);
        if (!isNotifyForbid()) {
            editor.cNotify();
        }
        return ret;
    }

    public int setTrackLayer(String trackId, int layer) {
        int ret = editor.setTrackProperty(trackId, "layer", layer);
        if (!isNotifyForbid()) {
            editor.cNotify();
        }
        return ret;
    }

    public int getTrackIndex(String trackId) {
        return editor.cGetTrackIndex(trackId);
    }

    /**
     * Same notify rule as setTrackIndex, but the value is written with the 64-bit track property
     * call.
     */
    public int setTrackVisibility(String trackId, int visibility) {
        int ret = editor.cSetTrackI64Property(trackId, "visibility", visibility);
        if (!isNotifyForbid()) {
            editor.cNotify();
        }
        return ret;
    }

    /**
     * A track with no stored visibility reads as 1.
     */
    public int getTrackVisibility(String trackId) {
        long visibility = editor.getTrackProperty(trackId, "visibility", 1L);
        return (int)visibility;
    }

    public int moveTrack(String trackId, int toIndex) {
        return editor.cMoveTrack(trackId, toIndex);
    }

    /**
     * The new track's id comes back through the JString; the status lands in lastStepRetCode, so
     * check getErrorCode before using the id.
     */
    public String addTrack(String type) {
        JString trackId = new JString();
        lastStepRetCode = editor.cAddTrack(type, trackId);
        return trackId.toString();
    }

    public int mergeRedundantTracks(String type, boolean maxTracksOnly) {
        return editor.cMergeRedundantTracks(type, maxTracksOnly);
    }

    /**
     * Fills the caller's list with track ids of the given type and returns the status.
     */
    public int getTrackIdList(String type, List<String> tracks) {
        return editor.cGetTrackIdList(type, tracks);
    }

    public int getClipIdList(String trackId, List<String> clipIds) {
        return editor.cGetClipIdList(trackId, clipIds);
    }

    public int setTrackAudioCallback(String trackId, AudioCallback callback) {
        return editor.cSetTrackAudioCallback(trackId, callback);
    }

    public String getClipType(String clipId) {
        return editor.getProperty(clipId, "clip", "type", "");
    }

    public String getClipParentId(String clipId) {
        return editor.getProperty(clipId, "clip", "parentId", "");
    }

    /**
     * Splits at splitTimeUs and returns the id of the new clip; check getErrorCode, since the id
     * carries no status.
     */
    public String splitClip(String clipId, long splitTimeUs) {
        JString newClipId = new JString();
        lastStepRetCode = editor.cSplitClip2(clipId, splitTimeUs, newClipId);
        return newClipId.toString();
    }

    public int deleteClip(String clipId) {
        return editor.cDeleteClip(clipId);
    }

    public int moveClip(String clipId, long timelineTimeUs, String toTrackId) {
        return editor.cMoveClip(clipId, timelineTimeUs, toTrackId);
    }

    /**
     * The new clip id is appended to newClipId, not assigned, so pass an empty buffer to get only
     * the id. A null buffer is allowed, and then only the status is returned.
     */
    public int copyClip(String clipId, String toTrackId, long timelineTimeUs, final StringBuffer newClipId) {
        JString bufNewClipId = new JString();
        int ret = editor.cCopyClip(clipId, toTrackId, timelineTimeUs, bufNewClipId);
        if (newClipId != null)
            newClipId.append(bufNewClipId.toString());

        return ret;
    }

    // Clip basic params.
    /**
     * Set clip revert flag
     * @param clipId uuid of clip
     * @param revert enable or disable clip revert
     * */
    public void setClipRevert(String clipId, boolean revert) {
        // The flag is stored as 1 or 0 in a 64-bit property.
        editor.setProperty(clipId, "clip", "revert", revert ? 1L:0L);
    }

    /**
     * Set clip loop type
     * @param clipId uuid of clip
     * @param loopType loop type
     * */
    public void setClipLoopType(String clipId, Const.ClipLoopType loopType) {
        editor.setProperty(clipId, "clip", "loopType", loopType.getValue());
    }

    /**
     * Get clip loop type
     * @param clipId uuid of clip
     * */
    public long getClipLoopType(String clipId) {
        return editor.getProperty(clipId, "clip", "loopType", 0L);
    }

    /**
     * Get clip's res id
     * @param clipId clip's uuid
     * */
    public String getClipResId(String clipId) {
        return editor.getProperty(clipId, "clip", "resId", "");
    }

    /**
     * Set clip source start time
     * @param clipId uuid of clip
     * @param startUs source start time
     * */
    public int setSourceStartTimeUs(String clipId, long startUs) {
        return editor.setProperty(clipId, "clip", "sourceStartTime", startUs);
    }

    /**
     * Get clip source start time
     * @param clipId uuid of clip
     * */
    public long getClipSourceStartTimeUs(String clipId) {
        // Like the other clip time getters, yields -1 when no value is found, which callers can
        // test for since valid times are not negative.
        return editor.getProperty(clipId, "clip", "sourceStartTime", -1L);
    }

    /**
     * Get clip source end time
     * @param clipId uuid of clip
     * */
    public long getClipSourceEndTimeUs(String clipId) {
        return editor.getProperty(clipId, "clip", "sourceEndTime", -1L);
    }

    /**
     * Set clip source end time
     * @param clipId uuid of clip
     * @param endUs source end time
     * */
    public int setSourceEndTimeUs(String clipId, long endUs) {
        return editor.setProperty(clipId, "clip", "sourceEndTime", endUs);
    }

    /**
     * Set clip start time
     * @param clipId uuid of clip
     * @param startUs clip start time
     * */
    public int setClipStartTimeUs(String clipId, long startUs) {
        return editor.setProperty(clipId, "clip", "clipStartTime", startUs);
    }

    /**
     * Get clip start time
     * @param clipId uuid of clip
     * */
    public long getClipStartTimeUs(String clipId) {
        return editor.getProperty(clipId, "clip", "clipStartTime", -1L);
    }

    /**
     * Set clip end time
     * @param clipId uuid of clip
     * @param endUs clip end time
     * */
    public int setClipEndTimeUs(String clipId, long endUs) {
        return editor.setProperty(clipId, "clip", "clipEndTime", endUs);
    }

    /**
     * Get clip end time
     * @param clipId uuid of clip
     * */
    public long getClipEndTimeUs(String clipId) {
        return editor.getProperty(clipId, "clip", "clipEndTime", -1L);
    }

    /**
     * Set clip speed
     * @param clipId uuid of clip
     * @param speed clip speed
     * */
    public int setClipSpeed(String clipId, float speed) {
        return editor.setProperty(clipId, "clip", "speed", speed);
    }

    /**
     * Get clip speed
     * @param clipId uuid of clip
     * */
    public double getClipSpeed(String clipId) {
        return editor.getProperty(clipId, "clip", "speed", 1.0);
    }

    /**
     * Set clip volume
     * @param clipId uuid of clip
     * @param volume clip volume
     * */
    public int setClipVolume(String clipId, float volume) {
        return editor.setProperty(clipId, "clip", "volume", volume);
    }

    /**
     * Get clip volume
     * @param clipId uuid of clip
     * */
    public double getClipVolume(String clipId) {
        return editor.getProperty(clipId, "clip", "volume", 1.0);
    }

    /**
     * Get clip extra value with a key
     * @param clipId uuid of clip
     * @param key key
     * */
    public String getClipExtra(String clipId, String key) {
        // The default here is null, not "", so a missing key gives null.
        return editor.getProperty(clipId, "clip", key, null);
    }

    /**
     * Set clip extra value with a key
     * @param clipId uuid of clip
     * @param key key
     * @param value value
     * */
    public void setClipExtra(String clipId, String key, String value) {
        editor.setProperty(clipId, "clip", key, value);
    }

    public String getExtraClipId(String clipId) {
        return editor.getProperty(clipId, "clip", "extraClipId", "");
    }

    public int setExtraClipId(String clipId, String extraClipId) {
        return editor.setProperty(clipId, "clip", "extraClipId", extraClipId);
    }

    /**
     * Get clip's audio timbre
     * @param clipId clip's uuid
     * */
    public String getAudioTimbre(String clipId) {
        return editor.getProperty(clipId, "clip", "timbre", "");
    }

    /**
     * Set clip's audio timbre
     * @param clipId clip's uuid
     * @param type timbre type
     * */
    public int setAudioTimbre(String clipId, String type) {
        return editor.setProperty(clipId, "clip", "timbre", type);
    }

    // Main Track Clip operator
    public String addMainClip(String resPath, long srcStartUs, long srcEndUs) {
        // Returns the id of the new main-track clip; the status goes to lastStepRetCode, as with
        // the other add*Clip methods below.
        JString clipId = new JString();
        lastStepRetCode = editor.cAddMainClip(resPath, srcStartUs, srcEndUs, clipId);
        return clipId.toString();
    }

    public String addSubProjectClip(String trackId, String resPath, long startUs, long endUs, long timelineStartUs) {
        JString clipId = new JString();
        lastStepRetCode = editor.cAddSubProjectClip(trackId, resPath, startUs, endUs, timelineStartUs, clipId);
        return clipId.toString();
    }

    // Music Line Clip operator
    public String addMusicClip(String trackId, String resPath, long startUs, long endUs, long timelineStartUs) {
        JString clipId = new JString();
        lastStepRetCode = editor.cAddMusicClip(trackId, resPath, startUs, endUs, timelineStartUs, clipId);
        return clipId.toString();
    }


    // Pip Line Clip operator
    public String addPipClip(String trackId, String resPath, long startUs, long endUs, long timelineStartUs) {
        JString clipId = new JString();
        lastStepRetCode = editor.cAddPipClip(trackId, resPath, startUs, endUs, timelineStartUs, clipId);
        return clipId.toString();
    }

    // Sticker Line Clip operator
    public String addStickerClip(String trackId, String resPath, long startUs, long endUs) {
        JString clipId = new JString();
        lastStepRetCode = editor.cAddStickerClip(trackId, resPath, startUs, endUs, clipId);
        return clipId.toString();
    }

    // Text Line Clip operator
    public String addTextClip(String trackId, String text, long startUs, long endUs) {
        JString clipId = new JString();
        lastStepRetCode = editor.cAddTextClip(trackId, text, startUs, endUs, clipId);
        return clipId.toString();
    }

    public String addTextTemplateClip(String trackId, String templatePath, long startUs, long endUs, ResourceInspector cb) {
        JString clipId = new JString();
        lastStepRetCode = editor.addTextTemplateClip(trackId, templatePath, startUs, endUs, cb, clipId);
        return clipId.toString();
    }

    public int transact() {
        return editor.transact();
    }

    public int commit() {
        return editor.commit();
    }

    public int cancel() {
        return editor.cancel();
    }

    public int undo() {
        return editor.undo();
    }

    public int redo() {
        return editor.redo();
    }

    public int getUndoStackSize() {
        return editor.getUndoStackSize();
    }

    public int getRedoStackSize() {
        return editor.getRedoStackSize();
    }

    // Layout operator
    public String addLayout(String resPath, String parentId) {
        JString newLayoutId = new JString();
        lastStepRetCode = editor.cAddLayout(resPath, parentId, newLayoutId);
        return newLayoutId.toString();
    }

    public int deleteLayout(String layoutId) {
        return editor.cDeleteLayout(layoutId);
    }

    public String getParentLayout(String layoutId) {
        JString parentLayoutId = new JString();
        lastStepRetCode = editor.cGetParentLayout(layoutId, parentLayoutId);
        return parentLayoutId.toString();
    }

    public int getRootLayoutList(List<String> layoutIdList) {
        return editor.cGetRootLayoutList(layoutIdList);
    }

    public int getChildrenLayoutList(String layoutId, List<String> layoutIdList) {
        return editor.cGetChildrenLayoutList(layoutId, layoutIdList);
    }

    public String getClipByLayout(String layoutId) {
        JString clipId = new JString();
        lastStepRetCode = editor.cGetClipByLayout(layoutId, clipId);
        return clipId.toString();
    }

    public String getLayoutByClip(String clipId) {
        JString layoutId = new JString();
        lastStepRetCode = editor.cGetLayoutByClip(clipId, layoutId);
        return layoutId.toString();
    }

    /**
     * Creates a lookup clip on the given track, passing a fixed 1.0f as the third argument; the
     * new id is returned and the status goes to lastStepRetCode.
     */
    public String addLookupClip(String trackId, String resPath, long startUs, long endUs) {
        JString newClipId = new JString();
        lastStepRetCode = editor.cAddLookupClip(trackId, resPath, 1.0f, startUs, endUs, newClipId);
        return newClipId.toString();
    }

    /**
     * Attaches a lookup material to the target and points it at resPath. A nonzero code from
     * cCheckToAddMtl returns before any property is written.
     */
    public int setLookupPath(String targetId, String resPath) {
        int ret = editor.cCheckToAddMtl(targetId, "lookup");
        if (ret != 0) {
            return ret;
        }
        JString resId = new JString();
        // The status of resource creation is not used; success is judged only by whether an id
        // came back.
        editor.createResIfNeeded(resPath, "resLookup", resId);
        // resourceId is written only for a non-empty id; the path is written in every case after
        // the check above.
        if (!TextUtils.isEmpty(resId.toString())) {
            editor.setProperty(targetId, "lookup", "resourceId", resId.toString());
        }
        // The returned code is that of the path write alone.
        return editor.setProperty(targetId, "lookup", "path", resPath);
    }

    public int setLookupIntensity(String targetId, float intensity) {
        return editor.setProperty(targetId, "lookup", "intensity", intensity);
    }

    /**
     * Creates or reuses an image resource for resPath, then records it on the target's mask
     * material together with the inverse flag.
     */
    public int setClipMask(String targetId, String resPath, boolean inverse) {
        // Get resource id(convert from path, if the resource doesn't be created, it will be created).
        String resId = createResourceIfNeeded(resPath, "resImage");
        // An empty resource id stops here with -1 before any material is added, so a failed
        // resource lookup leaves the target unchanged.
        if (TextUtils.isEmpty(resId)) {
            return -1;
        }

        // Set mask resource id.
        int ret = editor.cCheckToAddMtl(targetId, "mask");
        // A nonzero code from the material check is returned as is, and nothing is written.
        if (ret != 0) {
            return ret;
        }
        // inverse is stored as 1 or 0 under "sdf".
        editor.setProperty(targetId, "mask", "sdf", inverse ? 1L:0L);
        editor.setProperty(targetId, "mask", "resourceId", resId);
        // Returns 0 once the check passes; the codes of the two property writes above are not
        // examined.
        return 0;
    }

    public int removeMask(String targetId) {
        return editor.cDeleteMtl(targetId, "mask");
    }

    public int removeLookup(String targetId) {
        return editor.cDeleteMtl(targetId, "lookup");
    }

    // Get resource id(convert from path, if the resource doesn't be created, it will be created).
    public String createResourceIfNeeded(String resPath, String resType) {
        JString resId = new JString();
        lastStepRetCode = editor.cCreateResIfNeeded(resPath, resType, resId);
        return resId.toString();
    }

    /**
     * Resource properties fall back to -1 for duration, 0 for width and height, and "" for the
     * path when no value is found.
     */
    public long getResDurationUs(String resId) {
        return editor.getResProperty(resId, "durationUs", -1L);
    }

    public int getResHeight(String resId) {
        return (int) editor.getResProperty(resId, "height", 0L);
    }

    public String getResPath(String resId) {
        return editor.getResProperty(resId, "path", "");
    }

    public int getResWidth(String resId) {
        return (int) editor.getResProperty(resId, "width", 0L);
    }

    /**
     * Registers resPath as a resExtra resource and stores its id on the clip's extension material
     * under both "resourceId" and "resId".
     */
    public int addEffectToClip(String clipId, String resPath) {
        // The id is used even if empty; only the material check below can stop the method.
        String resId = createResourceIfNeeded(resPath, "resExtra");
        int ret = editor.cCheckToAddMtl(clipId, "extension");
        if (ret != 0) {
            return ret;
        }
        editor.setProperty(clipId, "extension", "resourceId", resId);
        editor.setProperty(clipId, "extension", "resId", resId);
        return 0;
    }

    public int addExtentionEffectForClip(String clipId, String extraTrackId, String effectName, long timeUs) {
        return editor.cAddExtensionEffectForClip(clipId, extraTrackId, effectName, timeUs);
    }

    public int removeExtensionEffectFromClip(String clipId, String effectName) {
        return editor.cRemoveExtensionEffectFromClip(clipId, effectName);
    }

    public int getExtensionEffectNamesFromClip(String clipId, List<String> effectNames) {
        return editor.cGetExtensionEffectNamesFromClip(clipId, effectNames);
    }

    /**
     * While forbidden, the track setters above skip their cNotify call. Calling
     * forbidNotify(false) lifts this, but it does not replay the notifications that were skipped.
     */
    public void forbidNotify(boolean forbid) {
        editor.cForbidNotify(forbid);
    }

    public boolean isNotifyForbid() {
        return editor.cIsNotifyForbid();
    }

    public int selectProject(String project_id) {
        return editor.cSelectProject(project_id);
    }

    public int setResourceType(String resId, String type) {
        return editor.cSetResStrProperty(resId, "extraType", type);
    }

    public int setResourceRemoteId(String resId, String remoteId) {
        return editor.cSetResStrProperty(resId, "remoteId", remoteId);
    }

    public int setResourceOriginPath(String resId, String version) {
        return editor.cSetResStrProperty(resId, "originPath", version);
    }

    /**
     * Resolves path to a resExtra resource and stores that resource's id under the "mapping" key
     * of resId.
     */
    public int setResourceMappingByPath(String resId, String path) {
        // If creation fails, the id returned here is stored anyway; the failure code is only
        // visible through getErrorCode.
        String mappingId = createResourceIfNeeded(path, "resExtra");
        return editor.cSetResStrProperty(resId, "mapping", mappingId);
    }

    public int setResourceReversePath(String resId, String reverse) {
        return editor.cSetResStrProperty(resId, "reversePath", reverse);
    }

    public int setResourceVersion(String resId, int version) {
        return editor.cSetResI64Property(resId, "version", version);
    }

    public int setResourceFullKeyFrame(String resId, boolean isFullKeyFrame) {
        long value = isFullKeyFrame ? 1L : 0L;
        return editor.cSetResI64Property(resId, "resFullKeyFrame", value);
    }

    public int setResourceName(String resId, String name) {
        return editor.cSetResStrProperty(resId, "name", name);
    }

    /**
     * Writes three global loading settings in order, outside a transaction; the result is the
     * asyncLoadCount write's code, so failures of the first two are not reported.
     */
    public int setResLoadingConfig(String preloadType, int syncLoadCount, int asyncLoadCount) {
        editor.cSetGlobalStrProperty("", "preloadTrackType", preloadType);
        editor.cSetGlobalI64Property("", "syncLoadCount", syncLoadCount);
        return editor.cSetGlobalI64Property("", "asyncLoadCount", asyncLoadCount);
    }

    public String addColorfulTextLayer(String clipId) {
        JString colorfulId = new JString();
        lastStepRetCode = editor.cAddColorfulTextLayer(clipId, colorfulId);
        return colorfulId.toString();
    }

    public int removeColorfulTextLayer(String clipId, String colorfulLayerId) {
        lastStepRetCode = editor.cRemoveColorfulTextLayer(clipId, colorfulLayerId);
        return lastStepRetCode;
    }

    /**
     * The editor writes its result string into the StringBuffer and its status into
     * lastStepRetCode.
     */
    public String addTextWidgetByJson(String clipId, String data, ResourceInspector cb) {
        StringBuffer ret = new StringBuffer();
        lastStepRetCode = editor.addTextWidgetByJson(clipId, data, cb, ret);
        return ret.toString();
    }

    public int getTrackStrProperty(String trackId, String key, JString val) {
        return editor.cGetTrackStrProperty(trackId, key, val);
    }

    public int changeClipRes(String clipId, String resPath, long startUs, long endUs) {
        return editor.cChangeClipRes(clipId, resPath, startUs, endUs);
    }


    public double getMaskPositionX(String clipId) {
        return editor.getProperty(clipId, "mask", "xOffset", 0.0);
    }

    public double getMaskPositionY(String clipId) {
        return editor.getProperty(clipId, "mask", "yOffset", 0.0);
    }

    /**
     * The mask's content width is multiplied by the canvas content width, each taken as 1.0 when
     * missing. Example: mask 0.5 on a canvas of 720 gives 360.0; with no mask value the canvas
     * width is returned unchanged.
     */
    public double getMaskWidth(String clipId) {
        return editor.getProperty(clipId, "mask", C.kContentWidth, 1.0)
                * editor.getProperty(clipId, "canvas", C.kContentWidth, 1.0);
    }

    public double getMaskHeight(String clipId) {
        return editor.getProperty(clipId, "mask", C.kContentHeight, 1.0)
                *  editor.getProperty(clipId, "canvas", C.kContentHeight, 1.0);
    }
    public double getMaskRotate(String clipId) {
        return editor.getProperty(clipId, "mask", "rotate", 0.0);
    }

    public double getMaskScaleX(String clipId) {
        return editor.getProperty(clipId, "mask", "xScale", 1.0);
    }

    public double getMaskScaleY(String clipId) {
        return editor.getProperty(clipId, "mask", "yScale", 1.0);
    }

    public int setMaskPosition(String clipId, float x, float y) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                editor.setProperty(clipId, "mask", "xOffset", x);
                return editor.setProperty(clipId, "mask", "yOffset", y);
            }
        });
    }

    public int setMaskScaleX(String clipId, float scaleX) {
        return editor.setProperty(clipId, "mask", "xScale", scaleX);
    }

    public int setMaskScaleY(String clipId, float scaleY) {
        return editor.setProperty(clipId, "mask", "yScale", scaleY);
    }

    public int setMaskRotate(String clipId, float rotate) {
        return editor.setProperty(clipId, "mask", "rotate", rotate);
    }

    public int setMaskRevertFlag(String clipId, boolean revert) {
        return editor.setProperty(clipId, "mask", "revert", revert ? 1L:0L);
    }

    /**
     * Returns the stored value only when the read status is 0; any other status gives defaultVal,
     * and the status stays in lastStepRetCode.
     */
    public double getLayoutDblProperty(String layoutId, String key, double defaultVal) {
        JDouble value = new JDouble(defaultVal);
        lastStepRetCode = editor.cGetLayoutDblProperty(layoutId, key, value);
        if (lastStepRetCode == 0) {
            return value.getValue();
        } else {
            return defaultVal;
        }
    }

    public long getLayoutI64Property(String layoutId, String key, long defaultVal) {
        JLong value = new JLong(defaultVal);
        lastStepRetCode = editor.cGetLayoutI64Property(layoutId, key, value);
        if (lastStepRetCode == 0) {
            return value.getValue();
        } else {
            return defaultVal;
        }
    }

    public String getLayoutStrProperty(String layoutId, String key, String defaultVal) {
        JString value = new JString();
        lastStepRetCode = editor.cGetLayoutStrProperty(layoutId, key, value);
        if (lastStepRetCode == 0) {
            return value.toString();
        } else {
            return defaultVal;
        }
    }

    public int setLayoutDblProperty(String layoutId, String key, double value) {
        return editor.cSetLayoutDblProperty(layoutId, key, value);
    }

    public int setLayoutI64Property(String layoutId, String key, long value) {
        return editor.cSetLayoutI64Property(layoutId, key, value);
    }

    public int setLayoutStrProperty(String layoutId, String key, String value) {
        return editor.cSetLayoutStrProperty(layoutId, key, value);
    }

    public int setClipToLayout(String clipId, String layoutId) {
        return editor.cSetClipToLayout(clipId, layoutId);
    }

    public int setTextWorldSpace(String clipId, float space) {
        return editor.setProperty(clipId, "text", "worldSpace", space);
    }
    public int setText(String clipId, String text) {
        return editor.setProperty(clipId, "text", "Content", text);
    }

    public String getText(String clipId) {
        return editor.getProperty(clipId, "text", "Content", "");
    }

    public String getTextAudio(String clipId) {
        return editor.getProperty(clipId, "text", "textAudio", "");
    }

    /**
     * Applies a JSON block of text properties of the given type; cb is handed to the editor with
     * the data, and the status is both stored and returned.
     */
    public int setTextPropertiesByJson(String textId, TextType type, String data, ResourceInspector cb) {
        lastStepRetCode = editor.setTextPropertiesByJson(textId, type, data, cb);
        return lastStepRetCode;
    }

    /**
     * Resolves the font path to a resExtra resource, then writes the id to the clip's "resId" and
     * to the text layer's font key. Both writes share one transaction.
     */
    public int setTextFont(String textId, final String path) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                JString resId = new JString();
                int ret = editor.createResIfNeeded(path, "resExtra", resId);
                // A failed resource creation returns its code, so doInTransact cancels and no
                // property is written.
                if (ret != 0) {
                    return ret;
                } else {
                    // Only the second write's code decides commit or cancel; the code of this clip
                    // resId write is not checked.
                    editor.setProperty(textId, "clip", "resId", resId.getValue());
                    return editor.setProperty(textId, "text", C.ResIdKey("FontFile"), resId.getValue());
                }
            }
        });
    }

    /**
     * The color is stored as an unsigned 32-bit value in a long: 0x80FF0000 (int -2130771968)
     * becomes 2164195328. The shadow and outline color setters use the same mask.
     */
    public int setTextColor(String textId, int argb32) {
        return editor.setProperty(textId, "text", "TextColor", argb32 & 0xFFFFFFFFL);
    }

    public int setTextColorfulConfig(String textId, String configPath) {
        // An empty path clears the colorful config.
        if (TextUtils.isEmpty(configPath)) {
            return editor.setProperty(textId, "text", C.ResIdKey("ColorfulConfig"), "");
        }
        JString resId = new JString();
        // The creation code is kept but only returned when no id comes back.
        int ret = editor.createResIfNeeded(configPath, "resExtra", resId);
        // An id means success and is written even if the code is nonzero; with no id nothing is
        // written and the creation code is returned, which can be 0.
        if (!TextUtils.isEmpty(resId.toString())) {
            return editor.setProperty(textId, "text", C.ResIdKey("ColorfulConfig"), resId.toString());
        }
        return ret;
    }

    public int setTransitionEffect(String clipId, String resPath, String jstr) {
        return editor.cSetTransitionEffect(clipId, resPath, jstr);
    }

    public int removeTransition(String clipId) {
        return editor.cRemoveTransition(clipId);
    }

    /**
     * Returns -1 for an empty clip id or a null map, and -2 when the clip has no parent. Otherwise
     * it puts "path" and "mode" into outInfo, using "" for values not found, and returns 0.
     */
    public int getTransitionEffectInfo(String clipId, Map<String, String> outInfo) {
        if (TextUtils.isEmpty(clipId) || outInfo == null) {
            return -1;
        }
        String targetId = editor.getProperty(clipId, "clip", "parentId", "");
        if (targetId.isEmpty()) {
            return -2;
        }
        // Transition data lives on the parent object under a layer named after the clip: clip "c1"
        // uses layer "transitionc1".
        String transitionLayer = "transition" + clipId;
        String path = editor.getProperty(targetId, transitionLayer, "path", "");
        String jstr = editor.getProperty(targetId, transitionLayer, "mode", "");
        outInfo.put("path", path);
        outInfo.put("mode", jstr);
        return 0;
    }

    public int setTransitionDurationUs(String clipId, long durationUs) {
        return editor.cSetTransitionDurationUs(clipId, durationUs);
    }

    /**
     * Reads the duration from the same per-clip transition layer on the parent; -2.0 means the
     * clip has no parent, and 0.5E6 (500000 microseconds) is returned when no duration is stored.
     */
    public double getTransitionDurationUs(String clipId) {
        String targetId = editor.getProperty(clipId, "clip", "parentId", "");
        if (targetId.isEmpty()) {
            return -2.0;
        }
        String transitionLayer = "transition" + clipId;
        return editor.getProperty(targetId, transitionLayer, "durationUs", 0.5E6);
    }
    public int setTextUnderline(String textId, boolean underline) {
        return editor.setProperty(textId, "text", "Underline", underline);
    }

    public int setTextOutlineColor(String textId, int argb32) {
        return editor.setProperty(textId, "text", "OutlineColor", argb32 & 0xFFFFFFFFL);
    }

    public int setTextOutlineSize(String textId, float size) {
        return editor.setProperty(textId, "text", "OutlineSize", size);
    }

    public int setTextOutlineEnable(String textId, boolean enable) {
        return editor.setProperty(textId, "text", "OutlineEnable", enable);
    }

    /**
     * The stored double is truncated toward zero, so 2.9 reads as 2; a missing value reads as -1.
     */
    public int getTextOutlineSize(String textId) {
        return (int)editor.getProperty(textId, "text", "OutlineSize", -1.0);
    }

    public int getTextOutlineEnable(String textId) {
        return (int)editor.getProperty(textId, "text", "OutlineEnable", 0L);
    }

    public long getTextOutlineColor(String textId) {
        return editor.getProperty(textId, "text", "OutlineColor", 0L);
    }

    public long getTextColor(String textId) {
        return editor.getProperty(textId, "text", "TextColor", 0L);
    }

    public int setTextShadowColor(String textId, int argb32) {
        return editor.setProperty(textId, "text", "ShadowColor", argb32 & 0xFFFFFFFFL);
    }

    public int setTextShadowEnable(String textId, boolean enable) {
        return editor.setProperty(textId, "text", "ShadowEnable", enable);
    }

    public int setTextBold(String textId, boolean bold) {
        return editor.setProperty(textId, "text", "Bold", bold);
    }

    public int setTextItalics(String textId, boolean italics) {
        return editor.setProperty(textId, "text", "Italics", italics);
    }

    public long getTextShadowColor(String textId) {
        return editor.getProperty(textId, "text", "ShadowColor", 0L);
    }

    public int getTextShadowEnable(String textId) {
        return (int) editor.getProperty(textId, "text", "ShadowEnable", 0L);
    }

    /**
     * Only a stored value of exactly 1 counts as bold, so 0, a missing value or any other number
     * gives false. isTextItalics applies the same rule.
     */
    public boolean isTextBold(String textId) {
        return editor.getProperty(textId, "text", "Bold", 0L) == 1;
    }

    public boolean isTextItalics(String textId) {
        return editor.getProperty(textId, "text", "Italics", 0L) == 1;
    }

    public int setTextShadowOffsetX(String textId, float xOffset) {
        return editor.setProperty(textId, "text", "ShadowOffsetX", xOffset);
    }

    public int setTextShadowOffsetY(String textId, float yOffset) {
        return editor.setProperty(textId, "text", "ShadowOffsetY", yOffset);
    }

    /**
     * Vertical and horizontal alignment go in one transaction; the code returned is that of the
     * AlignmentH write.
     */
    public int setTextAlignment(final String textId, Alignment alignmentV, Alignment alignmentH) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                editor.setProperty(textId, "text", "AlignmentV", alignmentV.value());
                return editor.setProperty(textId, "text", "AlignmentH", alignmentH.value());
            }
        });
    }

    /**
     * Adds the crop material if needed, then writes all crop values between its own transact and
     * commit. Returns the check's code on failure, else 0 without checking the individual writes.
     */
    public int setClipCrop(final String targetId, float xOffset, float yOffset,
                           float width, float height, float rotate, boolean flipX) {
        // This opens a transaction directly instead of going through doInTransact, so it always
        // calls transact here.
        editor.transact();
        // Add crop material if needed.
        int ret = editor.cCheckToAddMtl(targetId, "crop");
        if (ret != 0) {
            // A failed material check cancels the transaction opened above, so nothing from this
            // call is kept.
            editor.cancel();
            return ret;
        }
        editor.setProperty(targetId, "crop", "xOffset", xOffset);
        editor.setProperty(targetId, "crop", "yOffset", yOffset);
        editor.setProperty(targetId, "crop", "width", width);
        editor.setProperty(targetId, "crop", "height", height);
        editor.setProperty(targetId, "crop", "rotate", rotate);
        // isNormalize is always set to true here, so the offsets and size passed in are stored
        // together with that flag.
        editor.setProperty(targetId, "crop", "isNormalize", true);
        editor.setProperty(targetId, "crop", "rotateFlag", flipX);
        editor.commit();
        return 0;
    }

    /**
     * Each audio-process setter writes the value twice: first to the clip layer, then to the
     * "audio_process" layer under a different key. Only a negative code from the first write skips
     * the second; zero or a positive code continues, and the result is the second write's code.
     */
    public int setClipPhasevocoderMode(String clipId, Const.PhasevocoderMode mode) {
        int ret = editor.setProperty(clipId, "clip", "phasevocoder_mode", mode.getValue());
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "phasevocoderMode", mode.getValue());
        return ret;
    }

    public int setClipPhasevocoderShiftPitch(String clipId, float shiftPitch) {
        int ret = editor.setProperty(clipId, "clip", "phasevocoder_shift_pitch", (double)shiftPitch);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "phasevocoderShiftPitch", (double)shiftPitch);
        return ret;
    }

    public int setClipDenoiseLimitDb(String clipId, int limitDb) {
        int ret = editor.setProperty(clipId, "clip", "denoise_limit_db", (long)limitDb);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "denoiseLimitDb", (long)limitDb);
        return ret;
    }

    public int setClipDenoiseInterFrames(String clipId, int frames) {
        int ret = editor.setProperty(clipId, "clip", "denoise_inter_frames", (long)frames);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "denoiseInterFrames", (long)frames);
        return ret;
    }

    public int setClipAudioFadeInEnable(String clipId, boolean enable) {
        // The boolean is stored as a 1 or 0 long on both layers; the fade-out enable setter uses
        // the same encoding.
        int ret = editor.setProperty(clipId, "clip", "clipAudioEnableFadeIn", (long)(enable ? 1:0));
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioEnableFadein", (long)(enable ? 1:0));
        return ret;
    }

    public int setClipAudioFadeInDuration(String clipId, long duration) {
        int ret = editor.setProperty(clipId, "clip", "clipAudioFadeInDuration", duration);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioFadeInDuration", duration);
        return ret;
    }

    public int setClipAudioFadeInStartRatio(String clipId, double ratio) {
        int ret = editor.setProperty(clipId, "clip", "clipAudioFadeInStartRatio", ratio);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioFadeInStartRatio", ratio);
        return ret;
    }

    public int setClipAudioFadeOutEnable(String clipId, boolean enable) {
        int ret = editor.setProperty(clipId, "clip", "clipAudioEnableFadeOut", (long)(enable ? 1:0));
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioEnableFadeOut", (long)(enable ? 1:0));
        return ret;
    }

    public int setClipAudioFadeOutDuration(String clipId, long duration) {
        int ret = editor.setProperty(clipId, "clip", "clipAudioFadeOutDuration", duration);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioFadeOutDuration", duration);
        return ret;
    }

    public int setClipAudioFadeOutEndRatio(String clipId, double ratio) {
        int ret = editor.setProperty(clipId, "clip", "clipAudioFadeOutEndRatio", ratio);
        if (ret < 0) {
            return ret;
        }
        ret = editor.setProperty(clipId, "audio_process", "audioFadeOutEndRatio", ratio);
        return ret;
    }

    public int removeTextWidget(String textId, String widgetId) {
        lastStepRetCode = editor.removeTextWidget(textId, widgetId);
        return lastStepRetCode;
    }

    /**
     * The status of widget property writes is stored in lastStepRetCode as well as returned.
     */
    public int setTextWidgetPath(String textId, final String awId, String path) {
        lastStepRetCode = editor.setTextWidgetProperty(textId, awId, "WidgetPath", path);
        return lastStepRetCode;
    }

    public String getTextWidgetPath(String textId, final String awId) {
        String path = editor.getTextWidgetProperty(textId,  awId, "WidgetPath", "");
        return path;
    }

    public float getTextWidgetRotation(String textId, final String awId) {
        double rotation = editor.getTextWidgetProperty(textId,  awId, "WidgetRotation", 0.0);
        return (float)rotation;
    }

    public int setTextWidgetRotation(String textId, final String awId, float rotation) {
        lastStepRetCode = editor.setTextWidgetProperty(textId, awId, "WidgetRotation", rotation);
        return lastStepRetCode;
    }

    public int getTextWidgetList(String textId, List<String> awIds) {
        lastStepRetCode = editor.cGetTextWidgetList(textId, awIds);
        return lastStepRetCode;
    }

    /**
     * Returns a new two-element array [x, y], with 0.0 for each coordinate that is not found. The
     * size and anchor getters below follow the same layout.
     */
    public float[] getTextWidgetPosition(String textId, final String awId) {
        float[] pos = new float[2];
        pos[0] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetPositionX", 0.0);
        pos[1] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetPositionY", 0.0);
        return pos;
    }

    /**
     * Sets X and then Y in one transaction, writing Y only when X succeeded.
     */
    public int setTextWidgetPosition(final String textId, final String awId, final float xOffset, final float yOffset) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                // lastStepRetCode holds the X write's status; the Y write's status is returned but
                // not stored, so getErrorCode can read 0 after a failed Y write.
                lastStepRetCode = editor.setTextWidgetProperty(textId, awId, "WidgetPositionX", xOffset);
                if (lastStepRetCode == 0) {
                    return editor.setTextWidgetProperty(textId, awId, "WidgetPositionY", yOffset);
                } else {
                    return lastStepRetCode;
                }
            }
        });
    }

    public float[] getTextWidgetSize(String textId, final String awId) {
        float[] pos = new float[2];
        pos[0] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetWidth", 0.0);
        pos[1] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetHeight", 0.0);
        return pos;
    }

    public int setTextWidgetSize(final String textId, final String awId, final float width, final float height) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                lastStepRetCode = editor.setTextWidgetProperty(textId, awId, "WidgetWidth", width);
                if (lastStepRetCode == 0) {
                    return editor.setTextWidgetProperty(textId, awId, "WidgetHeight", height);
                } else {
                    return lastStepRetCode;
                }
            }
        });
    }

    public float[] getTextWidgetAnchor(String textId, final String awId) {
        float[] pos = new float[2];
        pos[0] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetAnchorX", 0.0);
        pos[1] = (float) editor.getTextWidgetProperty(textId,  awId, "WidgetAnchorY", 0.0);
        return pos;
    }

    public int setTextWidgetAnchor(final String textId, final String awId, final float xOffset, final float yOffset) {
        return doInTransact(new IAction() {
            @Override
            public int exec() {
                lastStepRetCode = editor.setTextWidgetProperty(textId, awId, "WidgetAnchorX", xOffset);
                if (lastStepRetCode == 0) {
                    return editor.setTextWidgetProperty(textId, awId,"WidgetAnchorY", yOffset);
                } else {
                    return lastStepRetCode;
                }
            }
        });
    }

    /**
     * The property key is built from the index, e.g. index 2 gives "text_2", and passed through
     * C.InnerKey.
     */
    public int setTextTemplateContent(String clipId, int index, String text) {
        return editor.setProperty(clipId, "textTemplate", C.InnerKey("text_"+index), text);
    }

    /**
     * Builds the key from index and name, e.g. index 1 and name "color" give "extParam_1_color".
     */
    public int setTextTemplateExtParam(String clipId, int index, String extParamName, String value) {
        return editor.setProperty(clipId, "textTemplate", C.InnerKey("extParam_"+index+"_"+extParamName), value);
    }

    public String getTextTemplateContent(String clipId, int index) {
        return editor.getProperty(clipId, "textTemplate", C.InnerKey("text_"+index), "");
    }

    /**
     * Returns 0 when no count is stored.
     */
    public long getTextTemplateTextCount(String clipId) {
        return editor.getProperty(clipId, "textTemplate", C.InnerKey("text_count"), 0L);
    }

    /**
     * Passes the sourceType as its value() with the other arguments; the new clip id is returned
     * and the status goes to lastStepRetCode.
     */
    public String addExtensionClip(String clipId, String resPath, long startTimeUs, long endTimeUs,
                                   String extra, SourceType sourceType, long timelineStartTimeUs) {
        JString newClipId = new JString();
        lastStepRetCode = editor.cAddExtensionClip(clipId, resPath, startTimeUs, endTimeUs, extra, sourceType.value(), timelineStartTimeUs, newClipId);
        return newClipId.toString();
    }

    public int changeClipEffect(String clipId, String resPath, String extraKey) {
        return editor.cChangeClipEffect(clipId, resPath, extraKey);
    }

    /**
     * Delegates to the five-argument overload with an empty target track id.
     */
    public int addFreezeClip(String clipId, long timeUs, StringBuffer newClipId, StringBuffer newTrackId) {
        return addFreezeClip(clipId, "", timeUs, newClipId, newTrackId);
    }

    /**
     * The new clip and track ids are appended to the given buffers, so pass empty buffers to read
     * just the ids; either buffer may be null.
     */
    public int addFreezeClip(String targetClipId, String targetTrackId, long timelineTime,
                             StringBuffer newClipId, StringBuffer newTrackId) {
        JString clipId = new JString();
        JString trackId = new JString();
        int ret = editor.cAddFreezeClip(targetClipId, targetTrackId, timelineTime, clipId, trackId);
        if (newClipId != null)
            newClipId.append(clipId.toString());
        if (newTrackId != null)
            newTrackId.append(trackId.toString());
        return ret;
    }

    /**
     * Overload that passes a map of replacement paths, with srcStrPath, on to cChangeClipRes2 and
     * returns its code.
     */
    public int changeClipRes(String clipId, String srcStrPath, Map<String, String> mapReplacePath) {
        return editor.cChangeClipRes2(clipId, srcStrPath, mapReplacePath);
    }
}
