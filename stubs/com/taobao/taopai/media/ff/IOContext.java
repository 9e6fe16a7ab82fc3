// Stand-in for the ffmpeg I/O context: a file descriptor that media writers write to (owned or borrowed).
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import com.taobao.taopai.tracking.Tracker;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;

public class IOContext implements Closeable {
    private final ParcelFileDescriptor pfd;
    private final boolean owned;

    public IOContext(ParcelFileDescriptor pfd, boolean owned, Tracker tracker, int trackerTag) {
        this.pfd = pfd;
        this.owned = owned;
    }

    public FileDescriptor getFileDescriptor() {
        return pfd.getFileDescriptor();
    }

    @Override
    public void close() throws IOException {
        if (owned) {
            pfd.close();
        }
    }
}
