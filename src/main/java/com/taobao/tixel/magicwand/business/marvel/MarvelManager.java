/*
 * Singleton that owns Marvel projects, keyed by the hashCode of an owner object such as a Context.
 * A project id is that key, and one Project may be stored under several keys when
 * obtainDeliverProject shares it with another owner. The Project is destroyed only when its last
 * key is unbound. init starts the SDK and registers activity lifecycle callbacks that prepare,
 * pause or stop an activity's project and unbind it when the activity is destroyed.
 */
package com.taobao.tixel.magicwand.business.marvel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.cut.CutVideoEditActivity;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorMainActivity;
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorActivity;

import java.lang.ref.SoftReference;

public class MarvelManager {
    /**
     * Key is the owner's hashCode; the same Project instance can appear as the value of several
     * keys.
     */
    private SparseArray<Project> mProjects = new SparseArray<>();
    /**
     * Soft references by key; clearDeadProject unbinds any key whose referent has been collected.
     */
    private SparseArray<SoftReference<Object>> mBindObjects = new SparseArray<>();

    private MarvelManager() {
        //do nothing
    }

    /**
     * The Holder class creates the instance on first access through class initialization, which
     * the JVM performs once and thread-safely.
     */
    static MarvelManager getInstance() {
        return Holder.sInstance;
    }

    Project getProject(int projectId) {
        return mProjects.get(projectId);
    }

    void init() {
        Marvel.initSDK(MagicWandApplication.getContext());

        Application app = MagicWandApplication.getApplication();

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // These editor activities are excluded from the automatic prepare on resume.
                if (activity instanceof SpeechTextEditorActivity ||
                        activity instanceof SpeechEditorMainActivity ||
                        activity instanceof EditorActivity ||
                        activity instanceof CutVideoEditActivity) {
                    return;
                }
                // Looked up by the activity's hashCode, which matches the key only when the
                // activity itself was the Context passed to createProject or obtainDeliverProject.
                int key = activity.hashCode();
                Project project = mProjects.get(key);

                if (project != null)
                    project.getViewer().prepare();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                int key = activity.hashCode();
                Project project = mProjects.get(key);
                if (project != null) {
                    project.getViewer().pause();
                    // CutVideoEditActivity and SpeechTextEditorActivity only pause on leaving the
                    // foreground; every other activity's viewer is also stopped.
                    if (!(activity instanceof CutVideoEditActivity) &&
                        !(activity instanceof SpeechTextEditorActivity)
                            ) {
                        project.getViewer().stop();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unbinding destroys the Project only if no other key still refers to it.
                unBind(activity.hashCode());
            }
        });
    }

    void resumePos(int projectId, float position) {
        Project project = mProjects.get(projectId);
        if (project != null) {
            // The position is a fraction of the duration. For example, 0.5 of 10,000,000 us seeks
            // to 5,000,000 us.
            long positionUs = (long) (position * project.getViewer().getDurationUs());
            project.getViewer().seekTo(positionUs, Const.SeekFlag.SeekEnd);
        }
    }

    void destroy(int projectId) {
        unBind(projectId);
    }

    /**
     * Reuses the project already under this owner's key or creates a new one. Returns the key as
     * the project id, or -1 for a null owner.
     */
    private int bindNewProject(Object o) {
        if (o == null)
            return -1;

        int key = o.hashCode();
        Project newProject = mProjects.get(key);
        if (newProject == null) {
            newProject = Marvel.createProject();
        }
        // SparseArray.append replaces the value when the key already exists, so rebinding the same
        // owner leaves one entry.
        mProjects.append(key, newProject);
        clearDeadProject();
        return key;
    }

    /**
     * Stores the existing project under the new owner's key as well. Returns -1 if the owner is
     * null or the id is unknown.
     */
    int bindExistProject(Object o, int projectId) {
        if (o == null)
            return -1;
        Project project = mProjects.get(projectId);
        if (project == null)
            return -1;

        int key = o.hashCode();

        mProjects.append(key, project);
        clearDeadProject();
        return key;
    }

    private void clearDeadProject() {
        // Iterates backwards so removeAt does not shift entries that have not been visited yet.
        for (int i = mBindObjects.size() - 1; i >= 0; i--) {
            SoftReference<Object> reference = mBindObjects.get(i);
            Object object = reference.get();
            if (object == null) {
                int key = mBindObjects.keyAt(i);
                mBindObjects.removeAt(i);
                unBind(key);
            }
        }
    }

    private void unBind(int key) {
        Project project = mProjects.get(key);
        if (project != null) {
            mProjects.remove(key);
            // indexOfValue compares by reference, so a negative index means no other key holds
            // this Project and it can be destroyed.
            int index = mProjects.indexOfValue(project);
            if (index < 0) {
                project.destroy();
            }
        }
    }

    int createProject(Context context) {
        if (context == null)
            return -1;

        return bindNewProject(context);
    }

    int obtainDeliverProject(Context context, int projectId) {
        if (context == null)
            return -1;

        return bindExistProject(context, projectId);
    }

    /**
     * Callbacks are posted through ThreadManager by MarvelExportHelper. On success errorCode is
     * empty and outputPath is the media-store path; on failure outputPath is null.
     */
    public interface IProjectExportListener {
        void onStart();

        void onProjectExportProgress(float progress);

        void onProjectExportComplete(boolean success, String outputPath, String errorCode);
    }

    private static class Holder {
        private static final MarvelManager sInstance = new MarvelManager();
    }

}
