// Stand-in for the ffmpeg native command: "ffmpeg -i IN ... OUT" (a remux, a transcode or a range download; IN a
// file or an http URL) leaves the input's media at OUT, as a finished command leaves its output file.
package com.taobao.taopai.service;

import com.taobao.taopai.ffmpegcmd.QPNativeLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QPNativeLib.class)
public class ShadowQPNativeLib {
    @Implementation
    protected static int ffmpegExecute(int argc, String[] argv) {
        String in = null;
        for (int i = 0; i + 1 < argc; i++) {
            if ("-i".equals(argv[i])) {
                in = argv[i + 1];
            }
        }
        boolean url = in != null && (in.startsWith("http://") || in.startsWith("https://"));
        if (in == null || !url && !new File(in).isFile()) {
            return 1;
        }
        try (InputStream media = url ? new URL(in).openStream() : new FileInputStream(in)) {
            Files.copy(media, new File(argv[argc - 1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
