// Stand-in for the marvel engine's native exporter: a media or draft export reports start, progress and completion
// the way the engine does (through the exporter's native callbacks) and leaves its output at the output path
// (a draft: the folder, with the project's timeline in its draft.json, which ShadowMarvelProject loads).
package com.alibaba.marvel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Exporter.class)
public class ShadowMarvelExporter {
    @RealObject
    private Exporter real;
    private final Map<String, String> strings = new HashMap<>();

    @Implementation
    protected int cSetStrParam(String key, String value) {
        strings.put(key, value);
        return 0;
    }

    @Implementation
    protected int cDoExport() {
        Exporter.Type type = ReflectionHelpers.getField(real, "type");
        String out = strings.get("outputPath");
        if ((type != Exporter.Type.Media && type != Exporter.Type.Draft) || out == null) {
            return 0;
        }
        callback("nativeStartCallback");
        try {
            File file = new File(out);
            if (type == Exporter.Type.Media) {
                file.getParentFile().mkdirs();
                writeMp4(file);
            } else {
                file.mkdirs();
                Project project = ShadowMarvelProject.byId(ReflectionHelpers.<Long>getField(real, "nativeProjectId"));
                if (project != null && project.getEditor() != null) {
                    Files.write(new File(file, "draft.json").toPath(),
                            ShadowMarvelProject.describe(project.getEditor()).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, "nativeErrorCallback",
                    ClassParameter.from(String.class, "export"), ClassParameter.from(String.class, "write"),
                    ClassParameter.from(int.class, -1), ClassParameter.from(String.class, e.getMessage()));
            return -1;
        }
        callback("nativeProgressCallback", 0.5f);
        callback("nativeProgressCallback", 1f);
        callback("nativeCompleteCallback");
        return 0;
    }

    private void callback(String name, float... percent) {
        if (percent.length == 0) {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, name);
        } else {
            ReflectionHelpers.callInstanceMethod(Exporter.class, real, name, ClassParameter.from(float.class, percent[0]));
        }
    }

    /** An MP4 container with its file type and movie header boxes (the renderer draws no frames). */
    private static void writeMp4(File file) throws IOException {
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(file))) {
            o.writeInt(24);
            o.writeBytes("ftypisom");
            o.writeInt(512);
            o.writeBytes("isommp41");
            o.writeInt(8 + 108);
            o.writeBytes("moov");
            o.writeInt(108);
            o.writeBytes("mvhd");
            o.writeInt(0);          // version, flags
            o.writeInt(0);          // creation time
            o.writeInt(0);          // modification time
            o.writeInt(1000);       // timescale
            o.writeInt(0);          // duration
            o.writeInt(0x00010000); // rate 1.0
            o.writeShort(0x0100);   // volume 1.0
            o.write(new byte[10]);  // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                o.writeInt(m);
            }
            o.write(new byte[24]);  // pre-defined
            o.writeInt(1);          // next track id
        }
    }
}
