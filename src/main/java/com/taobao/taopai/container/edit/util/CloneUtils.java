package com.taobao.taopai.container.edit.util;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies of editor data.
 */
public class CloneUtils {

    /**
     * @return a copy of {@code project} with a deep copy of its document, which the editors'
     * changes to the project do not reach; null for null
     */
    /**
     * @return a deep copy of the flow's parameters (through serialization), so that a page can
     * change its copy; null for null or when they can't be copied
     */
    public static TaopaiParams clone(TaopaiParams params) {
        if (params == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(params);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (TaopaiParams) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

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
