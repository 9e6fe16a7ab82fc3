/*
 * A ZipCallback for the feedback archive. After a successful zip, it wraps the file in a
 * FileProvider content URI and opens a chooser to send it. A failed zip does nothing.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.taobao.tixel.util.zip.ZipCallback;

import java.io.File;

class ShareFileCallback implements ZipCallback {

    ShareFileCallback(DevelopConfigActivity activity, String filePath) {

        this.activity = activity;
        this.filePath = filePath;

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Shares the archive once zipping succeeds. The authority must match the FileProvider declared
     * in the manifest, or getUriForFile throws.
     */
    @Override
    public void onFinish(boolean isSuccess) {

        if (!isSuccess) {
            return;
        }

        // A content URI, rather than a file path, lets the receiving app read the archive through
        // the provider.
        Uri fileUri = FileProvider.getUriForFile(this.activity, "com.taobao.tixel.magicwand.fileProvider", new File(this.filePath));

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        intent.setType("*/*");

        this.activity.startActivity(Intent.createChooser(intent, "发送给到"));

    }

    private final DevelopConfigActivity activity;

    private final String filePath;

}
