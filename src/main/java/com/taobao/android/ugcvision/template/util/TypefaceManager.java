/*
 * Downloads custom typefaces listed in a JSON array into a cache subdirectory, one .ttf per name,
 * and skips names already present. Each missing font is fetched through ResourceManager, and a
 * TypefaceDownloadCallback copies the downloaded .ttf into place. UnzipTask separately unzips an
 * archive on a background thread, finds its data.json with findDataDir and reports the result to a
 * DownloadCallback on the main thread.
 */
package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.CustomTypefaceLoader;
import com.taobao.umipublish.biz.provider.ResourceManager;

import java.io.File;
import java.io.IOException;

public class TypefaceManager {
    private int mDownloadTaskId = Integer.MAX_VALUE;

    public interface DownloadCallback<T> {
        void onFail(String message);

        void onSuccess(T result);
    }

    /**
     * Expects two files, the archive first and then the destination passed to
     * ImageFileUtils.unzip.
     */
    public class UnzipTask extends AsyncTask<File, Integer, File> {
        TypefaceManager typefaceManager;
        DownloadCallback<File> callback;
        private String zipPath;

        public UnzipTask(DownloadCallback<File> callback) {
            this.typefaceManager = TypefaceManager.this;
            this.callback = callback;
        }

        protected File unzipAndFindDataDir(File... files) {
            try {
                // The archive path is kept so onUnzipped can delete the archive when no data.json
                // is found.
                this.zipPath = files[0].getAbsolutePath();
                File unzippedDir = ImageFileUtils.unzip(files[0], files[1], true);
                if (unzippedDir == null) {
                    return null;
                }
                return this.typefaceManager.findDataDir(unzippedDir);
            } catch (IOException e) {
                try {
                    ImageFileUtils.deleteIfExists(files[0]);
                } catch (Exception ignored) {
                }
                e.printStackTrace();
                return null;
            }
        }

        protected void onUnzipped(File file) {
            // Runs through onPostExecute on the main thread, and a cancelled task or absent
            // callback receives nothing. A null file reports "unzip error" and deletes the
            // archive.
            if (this.callback != null && !isCancelled()) {
                if (file != null) {
                    this.callback.onSuccess(file);
                    return;
                }
                this.callback.onFail("unzip error");
                ImageFileUtils.deleteFile(this.zipPath);
            }
        }

        @Override // android.os.AsyncTask
        protected File doInBackground(File[] files) {
            return unzipAndFindDataDir(files);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(File file) {
            onUnzipped(file);
        }
    }

    // Returns data.json itself when it lies in the root, else the first subdirectory holding a readable data.json.
    private File findDataDir(File dir) {
        File dataFile = new File(dir, "data.json");
        if (dataFile.exists() && dataFile.canRead()) {
            return dataFile;
        }
        File[] children = dir.listFiles();
        // Every subdirectory is searched. listFiles gives no ordering guarantee, so when several
        // hold a data.json the one returned depends on the listing order.
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.isDirectory()) {
                    File childDataFile = new File(child, "data.json");
                    if (childDataFile.exists() && childDataFile.canRead()) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    private void downloadTypeface(Context context, String typefaceName, String url) {
        // Fonts live under the cache directory in CustomTypefaceLoader.typefaceDir, and mkdirs
        // makes sure that folder exists before the callback writes into it.
        File typefaceDir = new File(context.getCacheDir(), CustomTypefaceLoader.typefaceDir);
        typefaceDir.mkdirs();
        File typefaceFile = new File(typefaceDir, typefaceName + ".ttf");
        // Any existing file, including one left from an earlier run, counts as already downloaded,
        // so each name is fetched once.
        if (typefaceFile.exists()) {
            Log.d("typefaces", "downloadTypeface exists return:" + typefaceFile);
            return;
        }
        new ResourceManager().loadDefault(context.getApplicationContext(), "liteeffect_typeface", url, true, new TypefaceDownloadCallback(this, typefaceFile));
    }

    public void loadTypefaces(Context context, String json) {
        if (!TextUtils.isEmpty(json)) {
            // Each element needs typefaceName and typefaceUrl, and hyphens are dropped from the
            // name, so "Foo-Bold" is stored as FooBold.ttf. A null or empty string does nothing,
            // and downloads are started in array order without waiting.
            JSONArray array = JSONArray.parseArray(json);
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                downloadTypeface(context, item.getString("typefaceName").replace("-", ""), item.getString("typefaceUrl"));
            }
        }
    }
}
