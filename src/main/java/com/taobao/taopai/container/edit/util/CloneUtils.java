package com.taobao.taopai.container.edit.util;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.nle.DefaultProject;

/**
 * Copies of editor data.
 */
public class CloneUtils {

    /**
     * @return a copy of {@code project} with a deep copy of its document, which the editors'
     * changes to the project do not reach; null for null
     */
    public static Project clone(Project project) {
        if (project == null) {
            return null;
        }
        TixelDocument source = project.getDocument();
        DefaultTrackGroup root = (DefaultTrackGroup) source.getDocumentElement().cloneNode(true);
        DefaultTixelDocument document = new DefaultTixelDocument(root);
        document.setCanvasSize(source.getWidth(), source.getHeight());
        document.setDuration(source.getDuration());
        document.setMetadata(source.getMetadata());
        DefaultProject copy = new DefaultProject(document);
        if (project.hasProjectDir()) {
            copy.setProjectDir(project.getProjectDir());
        }
        copy.setVideoEncodeQuality(project.getVideoEncodeQuality());
        return copy;
    }
}
