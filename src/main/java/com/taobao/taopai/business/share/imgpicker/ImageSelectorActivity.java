/*
 * Opens the system content picker for images, then turns each picked URI into a local path. File
 * URIs and URIs with no scheme give their path directly; other URIs are copied into
 * cache/imgpicker. The result is RESULT_CANCELED when no path came through.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker behind {@link ImageSelector}: asks the system for images and hands their local file
 * paths back (content the system gives as a stream is copied into the cache first).
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, the pick is already running, so starting it again would
        // open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        ImageConfig config = ImageSelector.getConfig();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null config falls back to single selection.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config != null && config.multiSelect);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            // When no app can handle the request, the caller gets a cancel instead of a crash.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Multiple picks arrive as ClipData; a single pick may set only getData.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addPath(paths, clip.getItemAt(i).getUri());
                }
            } else {
                addPath(paths, data.getData());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            paths.add(uri.getPath());
            return;
        }
        File dir = new File(getCacheDir(), "imgpicker");
        dir.mkdirs();
        // Time plus the current list size keeps names apart within one result; e.g. after two
        // paths have been added, the next copy ends in _2.jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; in that case the empty file that FileOutputStream
            // just created is removed.
            if (in == null) {
                file.delete();
                return;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            paths.add(file.getPath());
        } catch (Exception ignored) {
            // Any read or write failure drops this image and its partial copy, while the other
            // picks still go through.
            file.delete();
        }
    }
}
