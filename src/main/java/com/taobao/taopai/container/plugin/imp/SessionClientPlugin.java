/*
 * Starts a session from an Intent and passes the project's latest video track to the clip manager
 * and the customizers. After initialize, it takes the last child of the project's video track
 * group and adds its path as a clip. It then sends "record_state_video_extra_add" with that path
 * and a cloned clip list. Input that is not an Intent is ignored, and the callback is never
 * invoked.
 */
package com.taobao.taopai.container.plugin.imp;

import android.content.Intent;
import android.util.ArrayMap;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.Map;

public class SessionClientPlugin implements IPlugin {
    /**
     * Returned by getName, so it is the name under which this plugin is registered and found.
     */
    public static String PLUGIN_SESSIONCLIENT = "plugin_sessionClient";
    private SessionClient mSessionClient;
    private TPClipManager mClipManager;
    private CustomModuleManager mCustomModuleManager;


    public SessionClientPlugin(SessionClient sessionClient,
                               TPClipManager clipManager, CustomModuleManager customModuleManager) {
        this.mSessionClient = sessionClient;
        this.mClipManager = clipManager;
        this.mCustomModuleManager = customModuleManager;
    }

    @Override
    public String getName() {
        return PLUGIN_SESSIONCLIENT;
    }

    @Override
    public void excute(Object data, PluginCallback callback) {
        if (data instanceof Intent) {
            mSessionClient.initialize(((Intent) data));
            TrackGroup videoTrackGroup = ProjectCompat.getVideoTrackGroup(mSessionClient.getProject());

            if (videoTrackGroup != null) {
                VideoTrack track = (VideoTrack) videoTrackGroup.getLastChild();
                // A group with no children returns early, so no clip is added and no state update
                // is sent.
                if (track == null) {
                    return;
                }
                mClipManager.addTPVideoBean(track.getPath());
                Map arg = new ArrayMap<>();
                arg.put("path", track.getPath());
                // Customizers receive a clone of the clip list, taken after the new path was
                // added, rather than the manager's own list.
                arg.put("clip", mClipManager.getCloneClipList());
                mCustomModuleManager.updateState("record_state_video_extra_add", arg);

            }
        }

    }

}
