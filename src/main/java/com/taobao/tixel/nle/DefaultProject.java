/*
 * Project backed by a Tixel document that keeps its directories, camera state, encode quality and
 * root track. It can also build one video joining the document's video tracks.
 * getSnapshotVideoTrack turns them into segments sorted by in-point and reuses the previous task
 * while those segments compare equal. Otherwise it starts a cached join whose output file is named
 * by an MD5 of the segments, so an existing file for the same segments is reused.
 */
package com.taobao.tixel.nle;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeUtils;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DefaultProject implements Project {
    /**
     * Set together with dir by setProjectDir, as its "cache" child; snapshot files are written
     * here.
     */
    private File cacheDir;

    private File dir;
    private int videoEncodeQuality;
    private DefaultTrackGroup rootTrack;
    private String mode = "preview";
    private int cameraState = -1;
    private final DefaultTixelDocument document;

    /**
     * These three hold the last snapshot task, its segments and its track; transient, so Java
     * serialization leaves them out.
     */
    private transient Single<VideoTrack> snapshotTask;
    private transient MediaSegment[] lastSegments;
    private transient VideoTrack snapshotTrack;

    public DefaultProject(DefaultTixelDocument document) {
        // A null document is replaced by an empty one, so getDocument never returns null.
        this.document = document != null ? document : new DefaultTixelDocument(null);
    }

    private String snapshotPath(String digest) {
        File dir = getProjectCacheDir();
        String name = "snapshot-video-" + digest + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Orders by inPoint only; equal in-points compare as 0 and keep their relative order, since
     * Arrays.sort on objects is stable.
     */
    private static int compareSegments(MediaSegment a, MediaSegment b) {
        if (a.inPoint > b.inPoint) {
            return 1;
        } else if (a.inPoint < b.inPoint) {
            return -1;
        }
        return 0;
    }

    private static MediaSegment toSegment(VideoTrack track) {
        float startTime = track.getStartTime();
        float inPoint = track.getInPoint();
        float outPoint = track.getOutPoint();

        MediaSegment s = new MediaSegment();
        // Times are scaled by 1E6 and truncated. With startTime 1.0, inPoint 2.5 and outPoint 4.0
        // this gives inPoint 2500000, outPoint 4000000 and startTime (2.5 − 1.0) × 1E6 = 1500000.
        s.inPoint = (long) (inPoint * 1E6f);
        s.outPoint = (long) (outPoint * 1E6f);
        s.startTime = (long) ((inPoint - startTime) * 1E6f);
        s.path = track.getPath();
        return s;
    }

    private static VideoTrack finishSnapshot(File dest, VideoTrack track, String path, String tmp) {
        File tmpFile = new File(tmp);
        // The join writes to a temporary path, and the file is moved to the final name only after
        // the join emits, so the final name is not in use while writing.
        tmpFile.renameTo(dest);
        track.setPath(path);
        return track;
    }

    private SingleSource<VideoTrack> joinSnapshot(VideoTrack track, MediaSegment[] segments) {
        String digest = digestSegments(segments);
        String path = snapshotPath(digest);
        File dest = new File(path);


        // A file for this digest from an earlier call is reused without joining again.
        if (dest.exists()) {
            track.setPath(path);
            return Single.just(track);
        } else {
            return MediaTasks.newJoinTask(snapshotPath(digest + "_temp"))
                    .append(segments)
                    .toSingle()
                    .map(tmp -> finishSnapshot(dest, track, path, tmp))
                    ;
        }
    }

    private String digestSegments(MediaSegment[] segments) {
        StringBuilder digest = new StringBuilder();

        // Each segment's path and its three times, in sorted order, form the string that is
        // hashed.
        for (MediaSegment s : segments) {
            digest.append(s.path);
            digest.append(s.startTime);
            digest.append(s.inPoint);
            digest.append(s.outPoint);
        }


        return md5(digest.toString());
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatting a Byte with %02x treats it as unsigned, so byte −1 becomes "ff" and 10
            // becomes "0a"; the 16 MD5 bytes give 32 hex characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String md5(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(source.getBytes());
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void fillSessionData(Intent intent) {
        // The Intent and Bundle variants put the document and root track under the same two keys.
        intent.putExtra("taopai_document", document)
                .putExtra("taopai_root_track", rootTrack);
    }

    public void fillSessionData(Bundle bundle) {
        bundle.putSerializable("taopai_document", document);
        bundle.putSerializable("taopai_root_track", rootTrack);
    }

    @Override
    public int getAudioSampleRate() {
        return 48000;
    }

    @Override
    public int getCameraState() {
        return cameraState;
    }

    @Override
    public TixelDocument getDocument() {
        return document;
    }

    @Override
    public int getHeight() {
        return getDocument().getHeight();
    }

    @Override
    public File getProjectCacheDir() {
        return cacheDir;
    }

    @Override
    public File getProjectDir() {
        return dir;
    }

    @Override
    public String getProjectName() {
        return "" + hashCode();
    }

    @Override
    public TrackGroup getRootTrack() {

        return rootTrack;
    }

    public Single<VideoTrack> getSnapshotVideoTrack() {
        final TrackGroup doc = getDocument().getDocumentElement();
        Iterator<Node> it;

        ArrayList<MediaSegment> items = new ArrayList<>();
        it = NodeUtils.childIterator(doc);
        TrackGroup videoGroup = null;
        while (it.hasNext()) {
            final Node node = it.next();
            if (node instanceof VideoTrack) {
                final VideoTrack track = (VideoTrack) node;
                items.add(toSegment(track));
                final Node parent = track.getParentNode();
                if (parent instanceof TrackGroup) {
                    // videoGroup ends as the TrackGroup parent of the last video track met, and
                    // its volume and mute apply to the whole snapshot.
                    videoGroup = (TrackGroup) parent;
                }
            }
        }


        final MediaSegment[] segments = items.toArray(new MediaSegment[0]);
        Arrays.sort(segments, (a, b) -> compareSegments(a, b));

        final float volume = videoGroup != null ? videoGroup.getVolume() : 1.0f;
        final boolean mute = videoGroup != null ? videoGroup.isMute() : false;

        // reuse the previous snapshot when the sorted segments are unchanged
        if (Arrays.equals(lastSegments, segments)) {
            // Only volume and mute are refreshed on the track already handed out; the cached task
            // is returned as is.
            snapshotTrack.setMute(mute);
            snapshotTrack.setVolume(volume);
        } else {
            final VideoTrack track = new DefaultVideoTrack();
            track.setMute(mute);
            track.setVolume(volume);
            snapshotTrack = track;
            // cache() runs the join once, on first subscription, and replays its result to later
            // subscribers.
            snapshotTask = Single.just(segments)
                    .flatMap(s -> joinSnapshot(track, s))
                    .cache()
            ;
            // The first call always reaches this branch, since lastSegments starts null and
            // Arrays.equals of null and an array is false.
            lastSegments = segments;
        }
        return snapshotTask;
    }

    @Override
    public int getVideoEncodeQuality() {
        return videoEncodeQuality;
    }

    @Override
    public int getWidth() {
        return getDocument().getWidth();
    }

    @Override
    public boolean hasProjectDir() {
        // Creates the directory if needed; true when it exists afterwards, false when no directory
        // is set.
        return null != dir && (dir.mkdirs() || dir.isDirectory());
    }

    @Override
    public void notifyCameraState(int state) {
        cameraState = state;
    }

    @Override
    public void setProjectDir(File dir) {
        this.dir = dir;
        this.cacheDir = dir != null ? new File(dir, "cache") : null;
    }

    @Override
    public void setRootTrack(TrackGroup group) {
        // Only DefaultTrackGroup instances are accepted; other implementations throw
        // ClassCastException.
        rootTrack = (DefaultTrackGroup) group;
    }

    @Override
    public boolean setUpWorkspace() {
        // Requires setProjectDir with a non-null dir first; the mkdirs result is ignored and
        // isDirectory decides.
        dir.mkdirs();
        return dir.isDirectory();
    }

    @Override
    public void setVideoEncodeQuality(int videoEncodeQuality) {
        this.videoEncodeQuality = videoEncodeQuality;
    }
}
