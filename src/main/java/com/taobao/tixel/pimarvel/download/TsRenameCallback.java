/*
 * Listener that M3u8Downloader sets on every playlist segment: a finished segment is renamed from
 * .tmp to .ts and counted, and both finish and failure go back into updateProgress.
 */
package com.taobao.tixel.pimarvel.download;

import java.io.File;

class TsRenameCallback implements TaskListener {
    final M3u8Downloader downloader;

    TsRenameCallback(M3u8Downloader downloader) {
        this.downloader = downloader;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(String filePath) {
        File file = new File(filePath);
        filePath = filePath.replace(".tmp", ".ts");
        // The rename result is not checked, so a failed rename leaves the .tmp file, which
        // getTsFile will not find.
        file.renameTo(new File(filePath));
        downloader.progressTracker.advance();
        downloader.updateProgress();
    }

    @Override
    public void onError(int code, String msg) {
        // A failed segment frees its slot; updateProgress starts the next one or reports failure.
        downloader.updateProgress();
    }

    @Override
    public void onProgress(float progress) {

    }
}
