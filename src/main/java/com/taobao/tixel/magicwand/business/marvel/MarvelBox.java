/*
 * Wraps one engine Project, known only by an integer handle, behind two inner facades: MeEditor
 * for timeline, clip, text and resource edits, and Viewer for preview playback. Static factories
 * and instance methods create, obtain, bind, load, export, draft and destroy that project. No
 * Project reference is kept; each project method asks MarvelManager for it by mId on every call.
 * Once the manager no longer returns a project, those methods log and return a sentinel (-1, -1f,
 * 0, "", null, false, 1.0f) or nothing, instead of throwing. Besides the handle, the box's only
 * state is mProgress, a playback fraction that the Viewer's progress and seek wrappers write and
 * its prepare wrapper passes to MarvelManager.resumePos.
 */
package com.taobao.tixel.magicwand.business.marvel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.marvel.AudioCallback;
import com.alibaba.marvel.Const;
import com.alibaba.marvel.Editor;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnScreenCaptureCallback;
import com.alibaba.marvel.java.OnSeekListener;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.business.draft.CoreDraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftManager;
import com.taobao.tixel.magicwand.business.draft.MarvelDraftAction;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 对 {@link Project}封装操作类
 * <ul>
 * <li>记录 project 句柄，并封装 Meditor, Viewer, 导出等操作 </li>
 * <li>通过 MarvelManager 根据句柄找到 Project对象 </li>
 * </ul>
 */
public class MarvelBox {

    static {
        // 初始化 Marvel
        MarvelManager.getInstance().init();
    }

    /**
     * Handle issued by MarvelManager and the only link to the engine project. The project is
     * fetched anew by this id on each call rather than cached, so a project the manager has
     * dropped is seen at once.
     */
    private final int mId;
    /**
     * Preview facade bound to this box. As an inner-class instance it reads this box's mId and
     * reads and writes its mProgress.
     */
    public final Viewer viewer;
    /**
     * Edit facade. Like viewer, it resolves the project through mId on every call and returns
     * sentinels once the project is gone.
     */
    public final MeEditor meEditor;

    public int getId() {
        return mId;
    }

    /**
     * Private, so boxes come only from create, obtain or bind, each of which first gets a handle
     * from MarvelManager. The two facades are built once here and share this box's handle for its
     * whole life.
     */
    private MarvelBox(int id) {
        mId = id;
        viewer = new Viewer();
        meEditor = new MeEditor();
    }

    /**
     * 创建项目
     */
    public static MarvelBox create(Context context) {
        // Calling this static method loads the class, so the static initializer has already run
        // MarvelManager init before the project is created here.
        int id = MarvelManager.getInstance().createProject(context);
        return new MarvelBox(id);
    }

    /**
     * get a deliver process project
     */
    public static MarvelBox obtain(Context context, final int fromId) {
        // fromId names an existing project. The new box is tied to the handle the manager returns
        // for the deliver project, not to fromId itself.
        int id = MarvelManager.getInstance().obtainDeliverProject(context, fromId);

        return new MarvelBox(id);
    }

    /**
     * 取消 当前正在导出的任务
     */
    public static void cancelExport() {
        // Takes no handle, so it can't pick one box's export; it goes straight to
        // MarvelExportHelper.
        MarvelExportHelper.cancelExport();
    }

    /**
     * 绑定已经生成的 Id
     */
    public MarvelBox bind(Object objId) {
        // Returns a new box for the handle that bindExistProject gives back. This box keeps its
        // own mId, so callers must use the returned box to reach the bound project.
        int id = MarvelManager.getInstance().bindExistProject(objId, mId);
        return new MarvelBox(id);
    }

    /**
     * 存草稿
     */
    public void saveDraft(DraftManager.IDraftExportListener listener, DraftAction... draftActions) {
        // A null varargs array skips injection, but it is still handed to DraftManager below.
        if (draftActions != null) {
            // Two independent instanceof checks: an action that is both a MarvelDraftAction and a
            // CoreDraftAction gets both the project and the duration.
            for (DraftAction draftAction : draftActions) {
                // 注入数据
                if (draftAction instanceof MarvelDraftAction) {
                    // Injected even when getProject returns null, so after destroy a
                    // MarvelDraftAction is given null rather than being skipped.
                    Project project = MarvelManager.getInstance().getProject(mId);
                    ((MarvelDraftAction) draftAction).project(project);
                }

                if (draftAction instanceof CoreDraftAction) {
                    Project project = MarvelManager.getInstance().getProject(mId);
                    // Duration is set only for a live project. After destroy, a CoreDraftAction's
                    // duration is left untouched by this method.
                    if (project != null) {
                        ((CoreDraftAction) draftAction).duration(project.getViewer().getDurationUs());
                    }
                }
            }
        }
        // Runs after the loop, so DraftManager receives every action already filled. The same
        // array, including actions of other types, is passed on unchanged.
        DraftManager.getInstance().saveDraft(listener, draftActions);
    }

    /**
     * 是否销毁
     */
    public boolean isDestroy() {
        // True when the manager no longer maps mId to a project. This is the same test that sends
        // the lookup-based methods into their sentinel branches.
        return MarvelManager.getInstance().getProject(mId) == null;
    }

    /**
     * 导出
     */
    public void export(float quality, final MarvelManager.IProjectExportListener listener) {
        Project project = MarvelManager.getInstance().getProject(mId);

        // With no project the export is skipped and listener is never called, so a caller waiting
        // on it should check isDestroy first.
        if (project == null) {
            Log.d("MarvelBox", "project is null:" + mId, new Throwable());

            return;
        }
        // quality and listener are passed to MarvelExportHelper unchanged.
        MarvelExportHelper.export(project, quality, listener);
    }

    /**
     * 加载
     *
     * @param inspector 可以不填，为 null
     */
    public boolean load(String url, ResourceInspector inspector) {
        Project project = MarvelManager.getInstance().getProject(mId);

        // false here means the project was gone. From the return value alone, a caller can't tell
        // this apart from the engine reporting a failed load.
        if (project == null) {
            Log.d("MarvelBox", "project is null:" + mId, new Throwable());

            return false;
        }
        // inspector may be null, as the method doc allows. The engine's boolean is returned as is.
        return project.load(url, inspector);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // mId stays unchanged on this box, so later calls still look it up and take their null
        // branches if the manager no longer holds the project.
        MarvelManager.getInstance().destroy(mId);
    }

    /**
     * 播放进度，prepare 完成后用于恢复位置
     */
    private float mProgress = 0f;

    /**
     * Edits the project through the engine's MeEditor, or through its core Editor for generic
     * property reads. Each method repeats one pattern: look up, log with a stack trace if the
     * project is missing, then forward. Missing-project results are -1 or -1f for numbers, "" or
     * null for strings, null for lists and false for booleans; getClipSpeed's 1.0f is the
     * exception.
     */
    public class MeEditor {

        public Editor getCoreEditor() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // Goes through getMeEditor().getCoreEditor(), whereas the property readers further
            // down call project.getEditor().
            return project.getMeEditor().getCoreEditor();
        }

        public String addMediaToMainTrack(String resUri) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return "";
            }
            // Passes 0 and -1 to addMainClip, where addImageToMainTrack passes 0 and a
            // caller-supplied duration. A missing project yields "" here, not null.
            return project.getMeEditor().addMainClip(resUri, 0, -1);
        }

        public String addImageToMainTrack(String resUri, long duration) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return "";
            }
            // duration fills the slot that addMediaToMainTrack fills with -1, so an image clip's
            // length comes from the caller.
            return project.getMeEditor().addMainClip(resUri, 0, duration);
        }

        /**
         * This wrapper keeps no count of open transactions, so pairing each transact with a commit
         * or cancel is left to the caller.
         */
        public int transact() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                // -1 marks a missing project. From the return alone it can't be told apart from an
                // engine result of -1, which holds for every int method in this class.
                return -1;
            }
            return project.getMeEditor().transact();
        }

        public int commit() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().commit();
        }

        public int cancel() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().cancel();
        }

        public int undo() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // Forwarded directly; the wrapper keeps no edit history of its own.
            return project.getMeEditor().undo();
        }

        public int redo() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().redo();
        }

        /**
         * width and height reach the engine unchecked, including zero or negative values.
         */
        public int setCanvasSize(int width, int height) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setCanvasSize(width, height);
        }

        public int getCanvasWidth() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().getCanvasWidth();
        }

        public int getCanvasHeight() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().getCanvasHeight();
        }

        public int setCanvasScaleType(ScaleType type) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setCanvasScaleType(type);
        }

        public int getCanvasScaleType() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // Returns the int from ScaleType.value() rather than the enum, which lets the -1
            // sentinel share the return type.
            return project.getMeEditor().getCanvasScaleType().value();
        }

        public int setCanvasBackground(int color) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // An empty uuid addresses the whole canvas, as the editor's global properties do.
            return project.getMeEditor().setCanvasBackground("", color);
        }

        /**
         * clipId is used as given; this class doesn't check that it belongs to the project.
         */
        public int setText(String clipId, String text) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setText(clipId, text);
        }

        /**
         * From here through setTextColorfulConfig, every text setter has the same shape: return -1
         * if the project is gone, otherwise pass clipId and the value to the engine and return its
         * code.
         */
        public int setTextColor(String clipId, int color) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextColor(clipId, color);
        }

        public int setTextFont(String clipId, String font) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextFont(clipId, font);
        }

        public int setTextShadowColor(String clipId, int shadowColor) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextShadowColor(clipId, shadowColor);
        }

        public int setTextShadowEnable(String clipId, boolean enable) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextShadowEnable(clipId, enable);
        }

        public int setTextShadowOffsetX(String clipId, float x) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextShadowOffsetX(clipId, x);
        }

        public int setTextShadowOffsetY(String clipId, float y) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextShadowOffsetY(clipId, y);
        }

        public int setTextOutlineColor(String clipId, int color) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextOutlineColor(clipId, color);
        }

        public int setTextOutlineSize(String clipId, float size) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextOutlineSize(clipId, size);
        }

        public int setTextOutlineEnable(String clipId, boolean enable) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextOutlineEnable(clipId, enable);
        }

        public int setTextUnderline(String clipId, boolean underline) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextUnderline(clipId, underline);
        }

        public int setTextBold(String clipId, boolean bold) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextBold(clipId, bold);
        }

        public int setTextItalics(String clipId, boolean italics) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextItalics(clipId, italics);
        }

        /**
         * configJson is forwarded as a plain string; nothing here parses or validates it.
         */
        public int setTextColorfulConfig(String clipId, String configJson) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setTextColorfulConfig(clipId, configJson);
        }

        /**
         * The float getters from here through getScale return -1f for a missing project. Position,
         * rotation or scale values could also equal -1, so callers that need certainty should
         * check isDestroy.
         */
        public float getContentWidth(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getContentWidth(clipId);
        }

        public float getContentHeight(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getContentHeight(clipId);
        }

        public float getPositionX(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getPositionX(clipId);
        }

        public float getPositionY(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getPositionY(clipId);
        }

        public float getRotate(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getRotate(clipId);
        }

        public float getScale(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1f;
            }
            return project.getMeEditor().getScale(clipId);
        }

        public String getContentText(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return "";
            }
            // Reads through the engine's getText. A missing project gives "" here, unlike the null
            // from most other string getters.
            return project.getMeEditor().getText(clipId);
        }

        public String getExtraClipId(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return "";
            }
            // Read counterpart of setExtraClipId below; both take the same clipId.
            return project.getMeEditor().getExtraClipId(clipId);
        }

        public void setExtraClipId(String clipId, String extraId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return;
            }
            // A void setter, so a missing project is visible only in the log.
            project.getMeEditor().setExtraClipId(clipId, extraId);
        }

        public String getAudioTimbre(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // null on a missing project, which callers must handle before using the string.
            return project.getMeEditor().getAudioTimbre(clipId);
        }

        public int setScale(String clipId, float scale) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setScale(clipId, scale);
        }

        public int setPosition(String clipId, float x, float y) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            // x and y are set in one engine call; getPositionX and getPositionY above read them
            // back separately.
            return project.getMeEditor().setPosition(clipId, x, y);
        }

        public int setRotate(String clipId, float rotate) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            return project.getMeEditor().setRotate(clipId, rotate);
        }

        public int setClipStartTimeUs(String clipId, long startTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            // The setters from here through setClipVolume forward the clipId and the value
            // unchanged and return the engine's int code.
            return project.getMeEditor().setClipStartTimeUs(clipId, startTimeUs);
        }

        public int setSourceStartTimeUs(String clipId, long startTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setSourceStartTimeUs(clipId, startTimeUs);
        }

        public int setSourceEndTimeUs(String clipId, long endTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setSourceEndTimeUs(clipId, endTimeUs);
        }

        public int setClipSpeed(String clipId, float speed) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // getClipSpeed below reads this value back as a float.
            return project.getMeEditor().setClipSpeed(clipId, speed);
        }

        public int setClipVolume(String clipId, float volume) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setClipVolume(clipId, volume);
        }

        public int setLookupPath(String clipId, String lookupPath) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setLookupPath(clipId, lookupPath);
        }

        public int removeLookup(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // Counterpart of setLookupPath above for the same clipId.
            return project.getMeEditor().removeLookup(clipId);
        }

        public String createResourceIfNeeded(String resPath, String resName) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // null on a missing project; the engine's string is returned as is otherwise.
            return project.getMeEditor().createResourceIfNeeded(resPath, resName);
        }

        public int setResourceFullKeyFrame(String resId, boolean useFullKeyFrame) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setResourceFullKeyFrame(resId, useFullKeyFrame);
        }

        public int setResourceMappingByPath(String resId, String url) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().setResourceMappingByPath(resId, url);
        }

        public int setTransitionEffect(String clipId, String effectName, String effectTarget) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // effectName and effectTarget are both forwarded as strings; nothing here checks them.
            return project.getMeEditor().setTransitionEffect(clipId, effectName, effectTarget);
        }

        public int setTransitionDurationUs(String clipId, long durationUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // setTransitionEffect, setTransitionDurationUs and removeTransition all act on the
            // transition keyed by the same clipId.
            return project.getMeEditor().setTransitionDurationUs(clipId, durationUs);
        }

        public int removeTransition(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().removeTransition(clipId);
        }

        public long getClipStartTimeUs(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // The long time getters from here through getClipSourceStartTimeUs return -1 for a
            // missing project.
            return project.getMeEditor().getClipStartTimeUs(clipId);
        }

        public long getClipEndTimeUs(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            return project.getMeEditor().getClipEndTimeUs(clipId);
        }

        public long getClipSourceStartTimeUs(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().getClipSourceStartTimeUs(clipId);
        }

        public String addPipClip(String resUrl,
                                 String trackId,
                                 long pipStartTimeUs,
                                 long pipEndTimeUs,
                                 long pipSourceStartTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // All five arguments reach the engine in the order given. null signals a missing
            // project.
            return project.getMeEditor().addPipClip(resUrl, trackId, pipStartTimeUs, pipEndTimeUs, pipSourceStartTimeUs);
        }

        public String addTextClip(String resUrl,
                                  String trackId,
                                  long textStartTimeUs,
                                  long textEndTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }

            // Same shape as addPipClip, minus the source start argument.
            return project.getMeEditor().addTextClip(resUrl, trackId, textStartTimeUs, textEndTimeUs);
        }

        public String addStickerClip(String resUrl,
                                     String trackId,
                                     long pipStartTimeUs,
                                     long pipEndTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            return project.getMeEditor().addStickerClip(resUrl, trackId, pipStartTimeUs, pipEndTimeUs);
        }

        public boolean changeStickerClip(String clipId, String resUrl) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return false;
            }
            // Reuses changeClipRes with -1 for both track arguments and turns its int into a
            // boolean. Only a return of 0 gives true, so a missing project and any non-zero engine
            // code both read as false.
            return project.getMeEditor().changeClipRes(clipId, resUrl, -1, -1) == 0;
        }

        /**
         * 添加 背景音乐
         */
        public String addMusicClip(String resUrl, String trackId, long startTimeUs, long endTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // Fills the engine's fourth argument with 0 and moves endTimeUs to the fifth place.
            return project.getMeEditor().addMusicClip(resUrl, trackId, startTimeUs, 0, endTimeUs);
        }

        /**
         * 修改剪辑资源
         */
        public int changeClipRes(String clipId, String resUrl, long trackId, long trackType) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            // trackId and trackType are longs here, unlike the string track ids the other methods
            // take.
            return project.getMeEditor().changeClipRes(clipId, resUrl, trackId, trackType);
        }

        public String splitClip(String clipId, long splitTimeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // Returns the engine's string for the split, or null when the project is missing.
            return project.getMeEditor().splitClip(clipId, splitTimeUs);
        }

        public int deleteClip(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().deleteClip(clipId);
        }

        /**
         * null means the project is gone, while an empty list means the engine reported no ids, so
         * callers must handle both cases.
         */
        public List<String> getTrackIdList(String trackId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            List<String> trackIdList = new ArrayList<>();
            // The engine fills the list passed in; a fresh list each call means callers never
            // share one.
            project.getMeEditor().getTrackIdList(trackId, trackIdList);
            return trackIdList;
        }

        public List<String> getClipIdList(String trackId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            List<String> clipIdList = new ArrayList<>();
            project.getMeEditor().getClipIdList(trackId, clipIdList);
            return clipIdList;
        }

        /**
         * Flattens every track of the given type into one list: track ids first, then each track's
         * clip ids, in the order the engine lists them.
         */
        public List<String> getAllClipIds(String type) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> ids = new ArrayList<>();
            List<String> trackIds = new ArrayList<>();
            List<String> clipIds = new ArrayList<>();
            meEditor.getTrackIdList(type, trackIds);
            for (String trackId : trackIds) {
                // The buffer is reused across tracks, so it is cleared before each fill. Without
                // this, if the engine appends, clips from track one would be copied again with
                // track two's.
                clipIds.clear();
                meEditor.getClipIdList(trackId, clipIds);
                ids.addAll(clipIds);
            }

            // An empty list, not null, when no track of that type exists.
            return ids;
        }

        public List<String> getMainClipIds() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> mainTrackIds = new ArrayList<>();
            // Asks for tracks of the type "main".
            meEditor.getTrackIdList("main", mainTrackIds);
            if (mainTrackIds.isEmpty()) {
                // null both for a missing project and for no main track. If a main track exists
                // but holds no clips, an empty list is returned instead.
                return null;
            }
            List<String> mainClipIds = new ArrayList<>();
            // Only the first main track is read; clips on any further main tracks are left out.
            meEditor.getClipIdList(mainTrackIds.get(0), mainClipIds);
            return mainClipIds;
        }

        /**
         * Walks a chain from the first main track to its first clip, then to that clip's resource
         * id, then to the resource path. Any empty step returns null.
         */
        public String getFirstPath() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            com.alibaba.marvel.MeEditor meEditor = project.getMeEditor();
            List<String> mainTrackIds = new ArrayList<>();
            meEditor.getTrackIdList("main", mainTrackIds);
            if (mainTrackIds.isEmpty()) {
                return null;
            }
            List<String> mainClipIds = new ArrayList<>();
            meEditor.getClipIdList(mainTrackIds.get(0), mainClipIds);
            if (mainClipIds.isEmpty()) {
                return null;
            }
            String resId = meEditor.getClipResId(mainClipIds.get(0));
            // TextUtils.isEmpty catches both a null and an empty resource id, so getResPath is
            // never asked about either.
            if (TextUtils.isEmpty(resId)) {
                return null;
            }

            return meEditor.getResPath(resId);
        }

        public String getClipResId(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            return project.getMeEditor().getClipResId(clipId);
        }

        public String getResPath(String resId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            return project.getMeEditor().getResPath(resId);
        }

        public long getResDurationUs(String resId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }
            return project.getMeEditor().getResDurationUs(resId);
        }

        public float getClipSpeed(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                // Returns 1.0f rather than -1, so a missing project reads as unit speed instead of
                // a negative one.
                return 1.0f;
            }
            // The engine value is narrowed to float, so very small differences in speed may be
            // lost.
            return (float) project.getMeEditor().getClipSpeed(clipId);
        }

        public String addMusicClip(String trackId, String resPath, long startTime, long endTime, long durationUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }
            // Unlike the four-argument addMusicClip above, this one fills no value in; its five
            // arguments are forwarded in the order received.
            return project.getMeEditor().addMusicClip(trackId, resPath, startTime, endTime, durationUs);
        }

        public String getClipType(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }

            Editor editor = project.getEditor();
            // Uses the core Editor's property API with the "clip" group and "type" key. The last
            // argument passed is "", the default value.
            return editor.getProperty(clipId, "clip", "type", "");
        }

        public double getClipVolume(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            // The default passed is 1.0, and a missing project gives -1, so the two results stay
            // distinct.
            return editor.getProperty(clipId, "clip", "volume", 1.0);
        }

        public long getTextColor(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            // The color is read as a long with a default of 0. Here -1 means a missing project,
            // not a color.
            return editor.getProperty(clipId, "text", "TextColor", (long) 0);
        }

        public int getTextOutlineEnable(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            // Stored as a long and narrowed to int, so callers compare it against 0 or 1 rather
            // than a boolean.
            return (int) editor.getProperty(clipId, "text", "OutlineEnable", (long) 0);
        }

        public int getTextOutlineSize(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            // The outline size is read as a double and truncated by the cast. For example, a
            // stored 2.7 becomes 2, and the -1.0 default becomes -1, matching the missing-project
            // return.
            return (int) editor.getProperty(clipId, "text", "OutlineSize", (double) -1);
        }

        public long getTextOutlineColor(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            return editor.getProperty(clipId, "text", "OutlineColor", (long) 0);
        }

        public long getTextShadowColor(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            return editor.getProperty(clipId, "text", "ShadowColor", (long) 0);
        }

        public int getTextShadowEnable(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return -1;
            }

            Editor editor = project.getEditor();
            // Same long-to-int narrowing as getTextOutlineEnable, under the ShadowEnable key.
            return (int) editor.getProperty(clipId, "text", "ShadowEnable", (long) 0);
        }

        public boolean isTextBold(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return false;
            }

            Editor editor = project.getEditor();
            // true only for a stored value of exactly 1. A stored 2 or the 0 default both read as
            // false.
            return editor.getProperty(clipId, "text", "Bold", (long) 0) == 1L;
        }

        public String getClipExtra(String clipId, String key) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return null;
            }

            Editor editor = project.getEditor();
            // Reads any key from the same "clip" group that getClipType and getClipVolume use. A
            // key such as "type" or "volume" therefore returns those properties, and null is the
            // default passed.
            return editor.getProperty(clipId, "clip", key, null);
        }

        public void setClipExtra(String clipId, String key, String value) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return;
            }

            Editor editor = project.getEditor();
            // Writes into that shared "clip" group, so setClipExtra with the key "type" would
            // change what getClipType reads.
            editor.setProperty(clipId, "clip", key, value);
        }

        public boolean isTextItalics(String clipId) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return false;
            }

            Editor editor = project.getEditor();
            // Same exact-1 test as isTextBold, under the Italics key.
            return editor.getProperty(clipId, "text", "Italics", (long) 0) == 1L;
        }

        public void setAudioCallBack(AudioCallback cb) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());
                return;
            }

            // cb is registered on the engine's track audio callback. When the project is missing
            // it is not registered, and the only trace is the log line.
            project.getMeEditor().setTrackAudioCallback("", cb);
        }

    }

    /**
     * 播放
     */
    public class Viewer {

        /**
         * Viewer methods log without a stack trace, except setOnPrepareListener, which passes a
         * Throwable as the MeEditor methods do.
         */
        public void attachTo(SurfaceView surfaceView) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "attachTo(SurfaceView view) project null:" + mId);

                return;
            }
            project.getViewer().attachTo(surfaceView);
        }

        public void setScaleType(ScaleType type) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setScaleType() project null:" + mId);

                return;
            }
            project.getViewer().setScaleType(type);
        }

        public int prepare() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "prepare() project null:" + mId);

                return -1;
            }
            // Returns the engine's int, or -1 for a missing project. Only a prepare listener
            // registered through setOnPrepareListener passes mProgress to resumePos.
            return project.getViewer().prepare();
        }

        public int start() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "start() project null:" + mId);

                return -1;
            }
            return project.getViewer().start();
        }

        public void pause() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "pause() project null:" + mId);

                return;
            }
            project.getViewer().pause();
        }

        public void stop() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "stop() project null:" + mId);

                return;
            }
            project.getViewer().stop();
        }

        public void seekTo(long timeUs, Const.SeekFlag flag) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "seekTo(long timeUs, Const.SeekFlag flag) project null:" + mId);

                return;
            }
            // Seeking through here updates mProgress only if a listener was registered through
            // setOnSeekListener, because that wrapper records the position.
            project.getViewer().seekTo(timeUs, flag);
        }

        public long getDurationUs() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "getDurationUs() project null:" + mId);

                // Returns 0 rather than -1 for a missing project. That is the same zero the seek
                // wrapper guards against, so callers dividing by it must check for it too.
                return 0;
            }
            return project.getViewer().getDurationUs();
        }

        public void setAutoStop(long timeUs) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setAutoStop() project null:" + mId);

                return;
            }
            project.getViewer().setAutoStop(timeUs);
        }

        public void setBackground(int color) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setBackground() project null:" + mId);

                return;
            }
            project.getViewer().setBackground(color);
        }

        public void setOnCompleteListener(OnCompleteListener listener) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setOnCompleteListener(OnCompleteListener listener) project null:" + mId);

                return;
            }
            // Passed straight through with no wrapper, unlike the progress, prepare and seek
            // listeners below.
            project.getViewer().setOnCompleteListener(listener);
        }

        public void setOnFrameUpdateListener(OnFrameUpdateListener listener) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setOnFrameUpdateListener(OnFrameUpdateListener listener) project null:" + mId);

                return;
            }
            // Also passed straight through, so frame updates never touch mProgress.
            project.getViewer().setOnFrameUpdateListener(listener);
        }

        public void setOnProgressListener(OnProgressListener listener) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setOnProgressListener(OnProgressListener listener) project null:" + mId);

                return;
            }

            // A wrapper is registered even when listener is null, so mProgress keeps tracking
            // playback with no caller callback.
            project.getViewer().setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(float percent) {
                    // Stored before the caller is notified, so a callback that reads mProgress
                    // sees the new value.
                    mProgress = percent;
                    if (listener != null) {
                        listener.onProgress(percent);
                    }
                }
            });
        }

        public void setOnPrepareListener(OnPrepareListener listener) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "project is null:" + mId, new Throwable());

                return;
            }

            // The wrapper resumes the saved position first and only then calls the caller's
            // onPrepared, so the caller runs after resumePos has been handed mProgress.
            project.getViewer().setOnPrepareListener(new OnPrepareListener() {
                @Override
                public void onPrepared() {
                    // mProgress is the last fraction set by the progress or seek wrapper, or 0f if
                    // neither has fired yet.
                    MarvelManager.getInstance().resumePos(mId, mProgress);

                    if (listener != null) {
                        listener.onPrepared();
                    }

                }
            });
        }

        public void setOnSeekListener(OnSeekListener listener) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "setOnSeekListener(OnSeekListener listener) project null:" + mId);

                return;
            }
            // project is captured at registration time, so the wrapper keeps using that Project
            // object rather than looking it up again.
            project.getViewer().setOnSeekListener(new OnSeekListener() {
                @Override
                public void onSeek(long timeUs) {
                    // The caller is notified before mProgress changes, so reading mProgress inside
                    // onSeek gives the previous fraction.
                    if (listener != null) {
                        listener.onSeek(timeUs);
                    }
                    // Guards the division. A duration of 0 would turn the fraction into Infinity
                    // or NaN, which would then reach resumePos.
                    if (project.getViewer().getDurationUs() > 0) {
                        // Converts the seek time to a fraction of the duration. For example, a
                        // timeUs of 2,500,000 over 10,000,000 gives 0.25f.
                        mProgress = timeUs * 1f / project.getViewer().getDurationUs();
                    }
                }
            });
        }

        public void clearListener() {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "clearListener() project null:" + mId);

                return;
            }
            // Clears the start, stop and error listeners too, which this class never sets. Nulling
            // the progress and seek wrappers also stops mProgress from updating until they are
            // registered again.
            project.getViewer().setOnStartListener(null);
            project.getViewer().setOnStopListener(null);
            project.getViewer().setOnCompleteListener(null);
            project.getViewer().setOnErrorListener(null);
            project.getViewer().setOnFrameUpdateListener(null);
            project.getViewer().setOnPrepareListener(null);
            project.getViewer().setOnProgressListener(null);
            project.getViewer().setOnSeekListener(null);
        }

        public void screenCapture(int width, int height, OnScreenCaptureCallback onScreenCaptureCallback) {
            Project project = MarvelManager.getInstance().getProject(mId);

            if (project == null) {
                Log.d("MarvelBox", "screenCapture(int width, int height, OnScreenCaptureCallback cb) project null:" + mId);

                return;
            }

            // width, height and the callback are forwarded unchanged. When the project is missing,
            // the callback is never invoked.
            project.getViewer().screenCapture(width, height, onScreenCaptureCallback);
        }

    }

}
