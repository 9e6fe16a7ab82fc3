/*
 * Finds a template's base directory under a given root and reads its template.json into an MLT
 * document model. The base directory is found lazily on the first resolve call, using
 * FileUtil.findChild with a filter that accepts folders holding template.json. If no such folder
 * is found, the root is used. Every resolve method works relative to that cached directory.
 * readModel2 sets the directory on the model it returns, and readModel2Async runs the same read on
 * an AsyncTask.
 */
package com.taobao.taopai.business.template;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.taopai.business.template.fastjson.MLTDocumentUnion;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;

@SuppressLint("StaticFieldLeak")
public class TemplateLoader {

    private static final String TAG = "TemplateLoader";
    private static final String JSON_FILE_NAME = "template.json";
    /**
     * Root directory given by the caller; it is never reassigned.
     */
    private final File dir;
    /**
     * Cached search result. It is null until the first resolve, then holds either the found
     * directory or dir.
     */
    private File baseDir;

    public TemplateLoader(File dir) {
        this.dir = dir;
    }

    public TemplateLoader(String dir) {
        this(new File(dir));
    }

    private void ensureBaseDir() {
        // The search runs once, and later calls reuse the cached directory.
        if (baseDir != null) {
            return;
        }
        // look for a directory containing template.json, at most one level down
        baseDir = FileUtil.findChild(dir, 1, new TemplateDirFilter(this));
        if (baseDir == null) {
            Log.e(TAG, JSON_FILE_NAME + " not found in " + dir);
            // Falling back to the root keeps later resolves producing paths under it instead of
            // failing.
            baseDir = dir;
        }
    }

    public MLTDocumentElement readModel2() throws Exception {
        // resolveFile runs the base directory search, so baseDir is already set when it is copied
        // onto the model below.
        byte[] data = FileUtil.readUnchecked(resolveFile(JSON_FILE_NAME));
        String jsonString = new String(data, "UTF8");
        MLTDocumentUnion union =
                JSON.parseObject(jsonString, MLTDocumentUnion.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        // resolve turns the parsed union into the concrete document element.
        MLTDocumentElement model = union.resolve();
        model.baseDir = baseDir;
        return model;
    }


    public AsyncTask<?, ?, ?> readModel2Async(Consumer<MLTDocumentElement> consumer) {
        // The returned task lets a caller cancel the read or check its status.
        AsyncTask<Void, Void, MLTDocumentElement> task = new ReadModelTask(this, consumer);
        task.execute();
        return task;
    }

    public File resolveFile(String name) {
        ensureBaseDir();
        // The base directory search runs even for a null name, and a null name yields null.
        if (name == null) {
            return null;
        }
        return new File(baseDir, name);
    }

    public String resolvePath(String name) {
        ensureBaseDir();
        if (name == null) {
            return null;
        }
        return new File(baseDir, name).getAbsolutePath();
    }

    public String resolvePathURL(String name) {
        File file = resolveFile(name);
        if (file == null) {
            return null;
        }
        // Returns a file URI string; for example, name "a.png" under base /data/t gives
        // "file:/data/t/a.png".
        return file.toURI().toString();
    }

    private static class TemplateDirFilter implements FileFilter {
        public final TemplateLoader loader;

        public TemplateDirFilter(TemplateLoader loader) {
            this.loader = loader;
        }

        @Override
        public boolean accept(File pathname) {
            // Accepts a path only when it contains a regular file named template.json.
            return new File(pathname, "template.json").isFile();
        }
    }
}
