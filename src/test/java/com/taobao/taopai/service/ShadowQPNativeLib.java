// Stand-in for the ffmpeg native command: "ffmpeg -i IN ... OUT" (a remux or a transcode) leaves the input's
// media at OUT, as a finished command leaves its output file.
package com.taobao.taopai.service;

import com.taobao.taopai.ffmpegcmd.QPNativeLib;

import java.io.File;
import java.io.IOException;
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
        if (in == null || !new File(in).isFile()) {
            return 1;
        }
        try {
            Files.copy(new File(in).toPath(), new File(argv[argc - 1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
