/*
 * Process-wide registry of Marvel projects keyed by integer hash codes of contexts or other
 * objects. getOrCreateProject gives an object its own key, and bindProject adds another key for an
 * existing project. releaseProject removes a key and destroys the project only once no key still
 * maps to it. The class also caches one MarvelBox per context and seeks projects by a fraction of
 * their duration. init starts the SDK, routes SDK logs to TLog and sends negative codes to the
 * tracker, and registers the activity observer that pauses and releases projects.
 */
package com.taobao.tixel.pimarvel.marvel;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.UiThread;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.bridge.Tracker2;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProjectManager {
	/**
	 * Package-visible so ActivityLifecycleObserver can look projects up; several keys may map to
	 * one Project.
	 */
	SparseArray<Project> projects = new SparseArray<>();
	/**
	 * One MarvelBox per context hash, created lazily by getSession and dropped with its key in
	 * releaseProject.
	 */
	private SparseArray<MarvelBox> sessions = new SparseArray<>();

	private ProjectManager() {
	}

	private int getOrCreateProject(Object reference) {
		if (reference == null) {
			return -1;
		} else {
			int code = reference.hashCode();
			Project project;
			if ((project = this.projects.get(code)) == null) {
				project = Marvel.createProject();
			}

			// Also runs when the key already exists, storing the same project again. Repeat calls
			// therefore return the same key without creating another project.
			this.projects.append(code, project);
			return code;
		}
	}

	private static void reportLog(int code, String module, String message) {
		TLog.loge("marvel", module, "code:" + code + " " + message);
		// Only negative codes also go to the tracker, e.g. code -3 is logged and tracked while 0
		// is only logged.
		if (isErrorCode(code)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("code", String.valueOf(code));
			params.put("msg", message);
			Tracker2.INSTANCE.track("", "marvel", "report", params);
		}

	}

	final void releaseProject(int reference) {
		// Clears the editor model under the same key, whether or not a project exists for it.
		EditorModelHolder.factory.removeInstance(reference);
		Project project = null;
		if ((project = this.projects.get(reference)) != null) {
			this.projects.remove(reference);
			// another key may still share the same project; destroy only when no longer referenced
			if (this.projects.indexOfValue(project) < 0) {
				project.destroy();
			}
		}

		// The session is removed even when no project was found under this key.
		this.sessions.remove(reference);
	}

	private static boolean isErrorCode(int code) {
		return code < 0;
	}

	@UiThread
	int bindContext(Context context, int reference) {
		return context == null ? -1 : this.bindProject(context, reference);
	}

	public int getProjectCount() {
		Set<Project> projects = new HashSet<>();
		// Counts distinct projects, not keys: two keys bound to one project count once.
		int count = this.projects.size();

		for (int i = 0; i < count; ++i) {
			Project project = this.projects.valueAt(i);
			if (project != null) {
				projects.add(project);
			}
		}

		return projects.size();
	}

	@UiThread
	int getContextId(Context context) {
		return context == null ? -1 : this.getOrCreateProject(context);
	}

	MarvelBox getSession(Context context) {
		// Creating a session also creates or reuses the context's project, so the new box is
		// obtained for that project's key.
		if (null == this.sessions.get(context.hashCode())) {
			int id = this.getContextId(context);
			this.sessions.put(context.hashCode(), MarvelBox.factory.obtain(id));
		}

		return this.sessions.get(context.hashCode());
	}

	int bindProject(Object reference, int code) {
		if (reference == null) {
			return -1;
		} else {
			Project project;
			if ((project = this.projects.get(code)) == null) {
				return -1;
			} else {
				int hash = reference.hashCode();
				// Adds a second key for the same project and returns it. Releasing the original
				// key leaves the project alive while this key remains.
				this.projects.append(hash, project);
				return hash;
			}
		}
	}

	void seekProject(int code, float progress) {

		Project project;

		if ((project = projects.get(code)) != null) {
			final long durationUs = project.getViewer().getDurationUs();
			// progress is a fraction of the duration, e.g. 0.25 of 8000000 seeks to 2000000. An
			// unknown code does nothing.
			project.getViewer().seekTo((long) (progress * durationUs), Const.SeekFlag.SeekEnd);
		}

	}

	void init() {
		// Initializes the SDK, hooks its logs into reportLog, then registers the lifecycle
		// observer. Calling init twice registers a second observer.
		Marvel.initSDK(AppHolder.INSTANCE.getApplication());
		Marvel.setTlogCallback((code, module, message) -> reportLog(code, module, message));
		AppHolder.INSTANCE.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(this));
	}

	Project getProject(int code) {
		return this.projects.get(code);
	}

	void release(int reference) {
		this.releaseProject(reference);
	}

	public static interface ExportCallback {
		void onResult(boolean success, String path, String msg, String tip);

		void onProgress(float percent);

		void onCancel();

		void onStart();
	}

	/**
	 * The single instance is created when getInstance first loads this holder class.
	 */
	private static class SingletonHolder {
		private static final ProjectManager INSTANCE = new ProjectManager();
	}

	static ProjectManager getInstance() {
		return ProjectManager.SingletonHolder.INSTANCE;
	}
}
