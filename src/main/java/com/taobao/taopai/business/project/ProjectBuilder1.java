/*
 * Creates or reopens a project directory that holds a project1.json description, a cover.jpg and
 * copied video files under videos/, and assembles its Project1 model. Segment1 entries pile up
 * through addVideoSegment and a root track through setRootTrack; commit copies both into the
 * Project1, so get before commit does not include them. Size and metadata go straight into the
 * Project1, and getDocument turns them back into a TixelDocument.
 */
package com.taobao.taopai.business.project;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.project.json.Segment1;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.util.JsonCompat;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectBuilder1 {
    public static final String DESC_FILENAME = "project1.json";
    public static final String COVER_FILENAME = "cover.jpg";
    public static final String VIDEO_PATH_PATTERN = "videos/video%d.mp4";
    public static final String AUDIO_PATH_PATTERN = "audios/audio%d.mp3";

    static public File getDescFile(File baseDir) {
        return new File(baseDir, DESC_FILENAME);
    }

    static public File getCoverFile(File baseDir) {
        return new File(baseDir, COVER_FILENAME);
    }

    static public boolean isProjectDir(File baseDir) {
        // True only when project1.json exists as a regular file; a directory with that name does
        // not count.
        return getDescFile(baseDir).isFile();
    }

    static public ProjectBuilder1 loadProject(File baseDir) throws IOException {
        byte[] descFileBytes = FileUtil.readUnchecked(getDescFile(baseDir));
        String projectDesc = new String(descFileBytes, StandardCharsets.UTF_8);
        projectDesc = JsonCompat.fixTypeKey(projectDesc);

        // Clearing UseBigDecimal makes fastjson read decimal numbers as double rather than
        // BigDecimal.
        int features = JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask;
        ParserConfig config = Sessions.newParserConfig();
        config.putDeserializer(Metadata.class, new MetadataTypeResolver());
        Project1 fastjsonProject = JSON.parseObject(projectDesc, Project1.class,
                config,
                features);

        // The loaded videoList is not copied into the builder's segment list, so commit after
        // loading replaces it with only the segments added afterwards.
        return new ProjectBuilder1(baseDir, fastjsonProject);
    }

    private final ArrayList<Segment1> videos = new ArrayList<>();
    private final Project1 project;
    private final File baseDir;
    private final String basePath;
    private Track rootTrack;

    public ProjectBuilder1(File baseDir, Project1 project) {
        this.baseDir = baseDir.getAbsoluteFile();
        // The directory is made absolute first so later paths do not depend on the working
        // directory; basePath carries a trailing separator.
        this.basePath = this.baseDir.getAbsolutePath() + File.separator;
        this.project = project;
    }

    public ProjectBuilder1(File baseDir) {
        this(baseDir, new Project1());
    }

    public void abandon() {
        // Deletes the entire project directory, including the description, cover and copied
        // videos.
        FileUtil.recursiveDelete(baseDir);
    }

    public void addVideoSegment(VideoTrack sourceTrack) {
        // The index is the number of segments already added, so the first call writes
        // videos/video0.mp4 and the next videos/video1.mp4; Locale.ROOT keeps the digits ASCII.
        final int index = videos.size();

        Segment1 segment = new Segment1();
        segment.path = String.format(Locale.ROOT, VIDEO_PATH_PATTERN, index);
        segment.duration = ProjectCompat.getContentDuration(sourceTrack);
        segment.startTime = sourceTrack.getStartTime();
        segment.inPoint = sourceTrack.getInPoint();
        segment.outPoint = sourceTrack.getOutPoint();

        File videoFile = new File(baseDir, segment.path);
        // Creates the videos directory for the first segment; the segment is recorded only after
        // the copy call returns.
        videoFile.getParentFile().mkdirs();
        TPFileUtils.copyFile(sourceTrack.getPath(), videoFile);

        this.videos.add(segment);
    }

    public void commit() {
        project.videoList = videos.toArray(new Segment1[0]);
        project.rootTrack = this.rootTrack;
    }

    public Project1 get() {
        return project;
    }

    public File getDescFile() {
        return getDescFile(baseDir);
    }

    public TixelDocument getDocument() {
        // Only canvas size and metadata are restored; segments and the root track are not added to
        // the new document.
        TixelDocument document = (TixelDocument) ProjectCompat.createDocument();
        document.setCanvasSize(project.width, project.height);
        document.setMetadata(project.metadata);

        return document;
    }

    public String saveCoverFile(Bitmap coverImage) {
        // Resolves to the same file as getCoverFile(baseDir) and returns its absolute path.
        File coverFile = new File(basePath, COVER_FILENAME);
        MediaUtil.saveToFile(coverFile, coverImage);
        return coverFile.getAbsolutePath();
    }

    public void setDuration(float fromPosition) {
        project.duration = fromPosition;
    }

    public void setEffectSetting(@NonNull TixelDocument document) {
        setSize(document.getWidth(), document.getHeight());
        setMetadata(document.getMetadata());
    }

    public void setMetadata(Metadata metadata) {
        project.metadata = metadata;
    }

    public void setRootTrack(Track rootTrack) {
        this.rootTrack = rootTrack;
    }

    public void setSize(int width, int height) {
        project.width = width;
        project.height = height;
    }

}
