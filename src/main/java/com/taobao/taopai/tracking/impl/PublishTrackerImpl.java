/*
 * Reports each upload and publish step as a "publish" event. The first two fields are always the
 * mission id and the step name, followed by that step's own key=value fields.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.Trackers;

/**
 * Sends an event for each step of a publish of the session's video.
 */
public class PublishTrackerImpl implements PublishTracker {
    private static final String EVENT = "publish";

    private final SessionClient client;

    public PublishTrackerImpl(SessionClient client) {
        this.client = client;
    }

    /**
     * Builds the fields in a fixed order: mission_id, step, then the args as given. With no args,
     * as for publish_begin, the event has only the two leading fields.
     */
    private void send(String step, String... args) {
        String[] all = new String[args.length + 2];
        all[0] = "mission_id=" + client.getId();
        all[1] = "step=" + step;
        System.arraycopy(args, 0, all, 2, args.length);
        Trackers.sendEvent(EVENT, all);
    }

    @Override
    public void uploadVideoBegin(String localPath) {
        send("upload_video_begin", "path=" + localPath);
    }

    @Override
    public void uploadVideoSuccess(String localPath, String videoUrl, String fileId) {
        // Null arguments are concatenated as the text "null"; for example, a missing file id is
        // sent as file_id=null.
        send("upload_video_success", "path=" + localPath, "url=" + videoUrl, "file_id=" + fileId);
    }

    @Override
    public void uploadVideoFailed(Throwable error) {
        // The error goes through string conversion, so a null error gives "error=null" and any
        // other gives the throwable's toString (class name and message), without a stack trace.
        send("upload_video_failed", "error=" + error);
    }

    @Override
    public void uploadImageBegin(String localPath) {
        send("upload_image_begin", "path=" + localPath);
    }

    @Override
    public void uploadImageSuccess(String localPath, String imageUrl) {
        send("upload_image_success", "path=" + localPath, "url=" + imageUrl);
    }

    @Override
    public void uploadImageFailed(Throwable error) {
        send("upload_image_failed", "error=" + error);
    }

    @Override
    public void publishBegin() {
        send("publish_begin");
    }

    @Override
    public void publishSuccess(String id) {
        send("publish_success", "id=" + id);
    }

    @Override
    public void publishFailed(Throwable error) {
        send("publish_failed", "error=" + error);
    }
}
