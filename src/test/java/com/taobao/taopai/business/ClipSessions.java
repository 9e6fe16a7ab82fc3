package com.taobao.taopai.business;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.dom.nle.Track;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The session a taopai page hands on after recording: a project with one recorded clip. */
final class ClipSessions {

    private ClipSessions() {
    }

    /** Puts into {@code start} the session data of a 720x1280 project holding the 8 s clip {@code name}; returns the clip. */
    static File withClip(Context context, Intent start, String name) throws IOException {
        File video = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        SessionClient session = Sessions.bootstrap(context, start, null).createSessionClient();
        Project project = session.getProject();
        ProjectCompat.setVideoSize(project, 720, 1280);
        // an 8 s clip
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Track track = ProjectCompat.addVideoTrack(project, video.getPath(), 0f);
        project.getDocument().setDuration(track.getOutPoint());
        Bundle extras = new Bundle();
        session.fillSessionData(extras);
        start.putExtras(extras);
        return video;
    }
}
