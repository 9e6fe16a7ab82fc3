/*
 * Saves photo-editing drafts as project directories under the app data directory, laid out as
 * taopai_draft/bizScene/draftId, and later reads them back. Saving splits a project's root track
 * into one draft per child track, each under a fresh random UUID. Restoring loads a project and
 * walks its tracks, passing filters, graffiti, mosaic and pasters to the IDraftWorker set through
 * setDraftWorker. The per-material restore methods and getOriginalPhotoPath share one project
 * cached by getProject, while the other loaders read the disk each time. Deletion runs in the
 * background on an AsyncTask.
 */
package com.taobao.taopai.business.draft;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.draft.delegate.IDraftExecutor;
import com.taobao.taopai.business.draft.delegate.IDraftWorker;
import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectBuilder1;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NewDraftExecutor implements IDraftExecutor {

    /**
     * Cached by getProject on its first successful load and never reset, so every later
     * per-material call reuses it whatever bizScene or draftId is passed.
     */
    private Project1 project;

    private Context context;

    /**
     * Optional receiver of restored items; each restore step checks it for null, so without a
     * worker the tracks are still parsed but nothing is applied.
     */
    private IDraftWorker draftWorker;

    private static final String TAG = "NewDraftExecutor";

    /**
     * Shared by createDraftDir and getDraftDir; changing it means drafts saved under the old name
     * are no longer found.
     */
    public static final String TAOPAI_DRAFT_DIR_NAME = "taopai_draft";

    public NewDraftExecutor(Context context) {
        this.context = context;
    }

    /**
     * Builds the path one level at a time, because mkdir creates only the last segment and not
     * missing parents. Its boolean results are ignored, so the returned File may not exist if a
     * mkdir failed. Callers that only read drafts also go through here, so looking up an unknown
     * draftId leaves an empty directory behind.
     */
    private File createDraftDir(String bizScene, String draftId) {
        File dataDir = ContextCompat.getDataDir(context);
        File appDir = new File(dataDir, TAOPAI_DRAFT_DIR_NAME);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File appSceneDir = new File(appDir, bizScene);
        if (!appSceneDir.exists()) {
            appSceneDir.mkdir();
        }

        File draftDir = new File(appSceneDir, draftId);
        if (!draftDir.exists()) {
            draftDir.mkdir();
        }

        return draftDir;
    }

    /**
     * Returns false only for an empty id; otherwise the result is whatever deleteDrafts returns
     * for a one-element list.
     */
    public static boolean deleteDraft(final Context context, final String bizScene, final String draftId) {

        if (TextUtils.isEmpty(draftId)) {
            return false;
        }

        ArrayList<String> draftIds = new ArrayList<>();
        draftIds.add(draftId);

        return deleteDrafts(context, bizScene, draftIds);
    }

    /**
     * Returns true as soon as the task has been queued, not once the deletion has happened. The
     * Boolean computed in doInBackground is not passed to any callback, so a caller cannot tell
     * whether a particular draft was actually removed.
     */
    public static boolean deleteDrafts(final Context context, final String bizScene, final ArrayList<String> draftIds) {

        if (null == context
                || TextUtils.isEmpty(bizScene)
                || null == draftIds
                || 0 == draftIds.size()) {
            return false;
        }

        AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean ret = true;
                // Empty ids are skipped, and a failure on one draft only clears ret while the loop
                // goes on with the remaining ids.
                for (String draftId : params) {
                    if (!TextUtils.isEmpty(draftId)) {
                        try {
                            File dir = getDraftDir(context, bizScene, draftId);
                            if (dir.exists() && dir.isDirectory()) {
                                FileUtil.recursiveDelete(dir);
                            }
                        } catch (Throwable e) {
                            e.toString();
                            ret = false;
                        }
                    }
                }

                return ret;
            }
        };

        task.execute(draftIds.toArray(new String[] {}));
        return true;
    }

    @Nullable
    public static File getDraftDir(Context context, String bizScene, String draftId) {
        File dataDir = ContextCompat.getDataDir(context);
        File appDir = new File(dataDir, TAOPAI_DRAFT_DIR_NAME);
        File appSceneDir = new File(appDir, bizScene);
        File draftDir = new File(appSceneDir, draftId);
        if (draftDir.exists()) {
            return draftDir;
        }

        return null;
    }

    @Nullable
    private Project1 getProject(String bizScene, String draftId) {

        if (null == project) {
            File draftFile = getDraftDir(context, bizScene, draftId);
            try {
                project = ProjectBuilder1.loadProject(draftFile).get();
            } catch (Exception e) {
                Log.d(TAG, "restorePhotoDraft read draft error", e);
                return null;
            }
        }

        return project;
    }

    /**
     * Handles a flat track group that stands for one material. Pasters are collected across the
     * whole loop and handed over in a single restorePasters call at the end; that call happens
     * even when the list is empty. Any Throwable, such as a failed cast or bad filter JSON, shows
     * a toast and returns false. Items already applied before the error stay applied.
     */
    private boolean restoreSinglePhotoDraft(final int materialIndex, TrackGroup trackGroup) {
        try {
            List<PasterTrack> pasterTracks = new ArrayList<>();
            for (Node node : trackGroup.getChildNodes()) {
                Track track = (Track) node;
                if (track instanceof PasterTrack) {
                    pasterTracks.add((PasterTrack) track);
                } else if (track instanceof FilterTrack) {
                    if (track.getExtras() != null) {
                        // The filter is stored as a JSON string under this extras key. A value
                        // that is not a String makes the cast throw, which ends in the catch
                        // below.
                        Object object = track.getExtras().get("draft_key_filter_info");
                        String filterInfo = (String) object;
                        FilterRes1 res;
                        // Skips both an empty value and the literal text "null", so only real JSON
                        // reaches the parser.
                        if (!TextUtils.isEmpty(filterInfo) && !"null".equals(filterInfo)) {
                            res = JSON.parseObject(filterInfo, FilterRes1.class);
                            if (null != draftWorker) {
                                draftWorker.restoreFilter(materialIndex, res);
                            }
                        }
                    }

                } else if (track instanceof DrawingTrack) {
                    // Drawing tracks are told apart only by name. A drawing track with any other
                    // name is silently ignored.
                    if ("draft_key_graffiti".equals(track.getName())) {
                        if (null != draftWorker) {
                            draftWorker.restoreGraffiti(materialIndex, (DrawingTrack) track);
                        }
                    } else if ("draft_key_mosaic".equals(track.getName())) {
                        if (null != draftWorker) {
                            draftWorker.restoreMosaic(materialIndex, (DrawingTrack) track);
                        }
                    }
                }
            }

            if (null != draftWorker) {
                draftWorker.restorePasters(materialIndex, pasterTracks);
            }

            return true;
        } catch (Throwable throwable) {
            if (null != context) {
                ToastUtil.toastShow(context, R.string.taopai_restore_draft_error_message);
            }
            Log.e(TAG, "restoreSinglePhotoDraft error", throwable);
            return false;
        }
    }

    /**
     * Differs from restoreSinglePhotoDraft in that pasters sit inside nested TrackGroups, and
     * restorePasters is called once per nested group instead of once at the end. If there is no
     * nested group, restorePasters is never called.
     */
    private boolean restoreSinglePhotoDraftV2(final int materialIndex, TrackGroup trackGroup) {
        try {
            List<PasterTrack> pasterTracks = new ArrayList<>();
            for (Node node : trackGroup.getChildNodes()) {
                Track track = (Track) node;
                if (track instanceof TrackGroup) {
                    // Each child is cast to PasterTrack, so any other child type throws and leads
                    // to the toast and false below.
                    for (Node node1 : track.getChildNodes()) {
                        // pasterTracks is not cleared between groups, so with two nested groups
                        // the second restorePasters call receives the pasters of both.
                        pasterTracks.add((PasterTrack) node1);
                    }
                    if (null != draftWorker) {
                        draftWorker.restorePasters(materialIndex, pasterTracks);
                    }
                } else if (track instanceof FilterTrack) {
                    if (track.getExtras() != null) {
                        Object object = track.getExtras().get("draft_key_filter_info");
                        String filterInfo = (String) object;
                        FilterRes1 res;
                        if (!TextUtils.isEmpty(filterInfo) && !"null".equals(filterInfo)) {
                            res = JSON.parseObject(filterInfo, FilterRes1.class);
                            if (null != draftWorker) {
                                draftWorker.restoreFilter(materialIndex, res);
                            }
                        }
                    }


                } else if (track instanceof DrawingTrack) {
                    if ("draft_key_graffiti".equals(track.getName())) {
                        if (null != draftWorker) {
                            draftWorker.restoreGraffiti(materialIndex, (DrawingTrack) track);
                        }
                    } else if ("draft_key_mosaic".equals(track.getName())) {
                        if (null != draftWorker) {
                            draftWorker.restoreMosaic(materialIndex, (DrawingTrack) track);
                        }
                    }else {
                        // Unlike the first version, unknown drawing track names are logged here.
                        Log.e("drafttrace","----->"+track.getName());
                    }
                }
            }


            return true;
        } catch (Throwable throwable) {
            if (null != context) {
                ToastUtil.toastShow(context, R.string.taopai_restore_draft_error_message);
            }
            Log.e(TAG, "restoreSinglePhotoDraft error", throwable);
            return false;
        }
    }


    @Override
    public boolean restorePhotoDraft(int materialIndex, String bizScene, String draftId) {

        Project1 project = getProject(bizScene, draftId);
        if (null == project) {
            return false;
        }

        if (!(project.rootTrack instanceof TrackGroup)) {
            return false;
        }
        boolean ret = restoreSinglePhotoDraft(materialIndex, (TrackGroup) project.rootTrack);
        Log.d(TAG, project.rootTrack.toString());
        return ret;
    }

    @Override
    public boolean restorePhotoDraft(String bizScene, String draftId) {

        File draftFile = createDraftDir(bizScene, draftId);
        // createDraftDir never returns null, so a missing draft is caught instead by the load
        // failure below.
        if (draftFile == null) {
            return false;
        }
        Project1 project;
        try {
            project = ProjectBuilder1.loadProject(draftFile).get();
        } catch (Exception e) {
            Log.d(TAG, "restorePhotoDraft read draft error", e);
            return false;
        }
        if (!(project.rootTrack instanceof TrackGroup)) {
            return false;
        }

        NodeCollection<? extends Node> tracks = project.rootTrack.getChildNodes();
        for (int i = 0; i < tracks.getLength(); i++) {
            Node node = tracks.item(i);
            Track track = (Track) node;
            if (track instanceof TrackGroup) {
                restoreSinglePhotoDraft(i, (TrackGroup) track);
            }
        }
        Log.d(TAG, project.rootTrack.toString());
        return true;
    }

    /**
     * Same checks as restorePhotoDraft(int, ...), but it uses the nested-group layout handled by
     * restoreSinglePhotoDraftV2.
     */
    public boolean restorePhotoDraftV2(final int materialIndex, String bizScene, String draftId) {

        Project1 project = getProject(bizScene, draftId);
        if (null == project) {
            return false;
        }

        if (!(project.rootTrack instanceof TrackGroup)) {
            return false;
        }
        boolean ret = restoreSinglePhotoDraftV2(materialIndex, (TrackGroup) project.rootTrack);
        Log.d(TAG, project.rootTrack.toString());
        return ret;
    }


    /**
     * Writes one track as its own draft under a new UUID. The extras are merged into the caller's
     * track object itself, overwriting keys that are already present. After commit, the project is
     * written out again as JSON into the builder's desc file. Any exception abandons the builder
     * and reports isSuccess false, but the draftId is still filled in.
     */
    private SaveDraftResult saveSingle(String bizScene, Map<String, String> extras, Track track) {

        SaveDraftResult result = new SaveDraftResult();
        result.draftId = UUID.randomUUID().toString();

        File draftFile = createDraftDir(bizScene, result.draftId);
        ProjectBuilder1 builder = new ProjectBuilder1(draftFile);
        boolean ok = false;
        try {
            if (extras != null) {
                if (track.getExtras() == null) {
                    track.setExtras(new HashMap<>());
                }
                track.getExtras().putAll(extras);
            }
            builder.setRootTrack(track);

            builder.commit();

            Project1 proj = builder.get();

            File descFile = builder.getDescFile();
            FileWriter fileWriter = new FileWriter(descFile);
            try {
                JSON.writeJSONStringTo(proj, fileWriter);
            } finally {
                fileWriter.close();
            }

            // read back the desc file
            FileInputStream fos = new FileInputStream(descFile);
            try {
                byte[] buf = new byte[1024];
                int len = fos.read(buf);
                String str = new String(buf, 0, len);
            } finally {
                fos.close();
            }
            Log.d(TAG, "save draft success: " + result.draftId);
            ok = true;
        } catch (Exception e) {
            builder.abandon();
            Log.e(TAG, "runSave: ", e);
            ok = false;
        }

        result.isSuccess = ok;
        return result;
    }

    @Override
    @Nullable
    public TrackGroup getDraft(String bizScene, String draftId) {
        File draftFile = createDraftDir(bizScene, draftId);

        Project1 project;
        try {
            project = ProjectBuilder1.loadProject(draftFile).get();
        } catch (Exception e) {
            Log.d(TAG, "restorePhotoDraft read draft error", e);
            return null;
        }
        if (!(project.rootTrack instanceof TrackGroup)) {
            return null;
        }
        return (TrackGroup) project.rootTrack;
    }

    @Nullable
    @Override
    public Map<String, String> getDraftExtras(String bizScene, String draftId) {

        File draftFile = createDraftDir(bizScene, draftId);

        Project1 project;
        try {
            project = ProjectBuilder1.loadProject(draftFile).get();
        } catch (Exception e) {
            Log.d(TAG, "restorePhotoDraft read draft error", e);
            return null;
        }
        if (!(project.rootTrack instanceof TrackGroup)) {
            return null;
        }

        return project.rootTrack.getExtras();
    }

    @Override
    public List<SaveDraftResult> savePhotoDraft(String bizScene, Map<String, String> extras, Project project) {
        List<SaveDraftResult> ret = new ArrayList<>();

        TrackGroup rootTrack = project.getRootTrack();
        if (null == rootTrack) {
            return new ArrayList<>();
        }

        NodeCollection<? extends Node> tracks = rootTrack.getChildNodes();
        for (int i = 0; i < tracks.getLength(); i++) {
            Node node = tracks.item(i);
            SaveDraftResult result = saveSingle(bizScene, extras, (Track) node);
            ret.add(result);
        }

        return ret;
    }

    @Override
    public String getOriginalPhotoPath(int materialIndex, String bizScene, String draftId) {

        Project1 project = getProject(bizScene, draftId);
        if (project == null) {
            return "";
        }

        for (Node node : project.rootTrack.getChildNodes()) {
            Track track = (Track) node;
            if (track instanceof ImageTrack) {
                return ((ImageTrack) track).getPath();
            }
        }

        return "";
    }

    /**
     * Must be called before any restore for restored items to reach the worker.
     */
    public void setDraftWorker(IDraftWorker worker) {
        this.draftWorker = worker;
    }

    @Override
    public boolean updateDraftExtras(String bizScene, String draftId, Map<String, String> extras) {
        File draftFile = createDraftDir(bizScene, draftId);

        Project1 project;
        try {
            project = ProjectBuilder1.loadProject(draftFile).get();
        } catch (Exception e) {
            Log.d(TAG, "restorePhotoDraft read draft error", e);
            return false;
        }

        if (!(project.rootTrack instanceof TrackGroup)) {
            return false;
        }

        if (project.rootTrack.getExtras() == null) {
            project.rootTrack.setExtras(new HashMap<>());
        }
        project.rootTrack.getExtras().putAll(extras);

        // Calls delete on the draft directory before a new builder is created on the same path.
        // The boolean result is ignored.
        draftFile.delete();
        ProjectBuilder1 builder = new ProjectBuilder1(draftFile);
        boolean ok = false;
        try {
            builder.setRootTrack(project.rootTrack);
            builder.commit();

            Project1 proj = builder.get();

            File descFile = builder.getDescFile();
            FileWriter fileWriter = new FileWriter(descFile);
            try {
                // Rewrites the desc file from the committed project, as saveSingle does, so both
                // save paths produce the same file layout.
                JSON.writeJSONStringTo(proj, fileWriter);
            } finally {
                fileWriter.close();
            }

            Log.d(TAG, "save draft success: " + draftId);
            ok = true;
        } catch (Exception e) {
            builder.abandon();
            Log.e(TAG, "runSave: ", e);
            ok = false;
        }

        return ok;
    }
}
