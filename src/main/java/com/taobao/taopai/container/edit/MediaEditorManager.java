/*
 * Holds the session client, project, compositor and plugin list that editing sessions need, and
 * passes them to every MediaEditorSession it creates. All sessions report edits through one shared
 * callback, which is the only place where the manager replaces its current project.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 1 : 创建一个MediaEditorSession 传入了 参数和已注册的插件
 * 2 : 当Session中的数据有了变化的时候 ， Manager将会接受到回调
 * 3 : Manager收到数据变化的回调后 会更新SessionClient中的Project 并通知Compositor
 */
public class MediaEditorManager {
    SessionClient mSessionClient;
    CompositorContext mCompositor;
    List<IPlugin> plugins;
    Project mProject;

    public MediaEditorManager(SessionClient sessionClient, Project project, CompositorContext compositor) {
        this.mProject = project;
        this.mSessionClient = sessionClient;
        this.mCompositor = compositor;
        plugins = new ArrayList<>();
    }

    /**
     * Each session receives the project that is current when it is created, so a session created
     * after an edit starts from the edited project.
     */
    public MediaEditorSession createSession() {
        MediaEditorSession mediaEditorSession = new MediaEditorSession(mSessionClient, mProject, mCompositor, plugins);
        mediaEditorSession.setDataOperationCallback(dataOperationCallback);
        return mediaEditorSession;
    }

    public void destroy() {
        plugins.clear();
        plugins = null;
    }

    public void registerPlugin(IPlugin plugin) {
        plugins.add(plugin);
    }

    MediaEditorSession.IDataOperationCallback dataOperationCallback = new MediaEditorSession.IDataOperationCallback() {
        @Override
        public void onDataOperationChange(Project project) {
            // The manager's own project is updated first so that later sessions start from it;
            // then the session client and finally the compositor are given the same project.
            mProject = project;
            mSessionClient.setProject(mProject);
            mCompositor.dataOperationChange(mProject);
        }
    };
}
