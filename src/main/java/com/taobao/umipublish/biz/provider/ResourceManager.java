package com.taobao.umipublish.biz.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.umipublish.util.FileUtils3;
import com.taobao.umipublish.util.StringUtils2;

import java.io.File;

/**
 * 资源根结构:
 * root：Context::getExternalCacheDir + "/umi_res"
 * res cache:[資源根]/biz/resDirName, resDirName 如果没提供则为md5[resUrl]
 */
public class ResourceManager {
    private ResourceDownloader downloader;

    /**
     * Instantiates a new Resource manager.
     */
    public ResourceManager() {
        this.downloader = new ResourceDownloader();
    }

    /**
     * 发起下载(有副作用).
     * 使用VerifyWriteCallback在下载成功后写入校验文件
     *
     * @param context      the context
     * @param namespace    the namespace
     * @param fileName     the file name
     * @param downloadName the download name
     * @param url          the download url
     * @param resDir       the res dir
     * @param needUnzip    the need unzip
     * @param callback     the callback
     */
    void fetchResource(@NonNull Context context, @NonNull String namespace, @Nullable String fileName, @Nullable String downloadName, @NonNull String url, @NonNull File resDir, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        final File resTarget = resDir;
        // 下载成功后生成校验文件
        VerifyWriteCallback callbackHolder = new VerifyWriteCallback(this, context, namespace, fileName, url, callback);
        // 委托给Downloader
        if (needUnzip) {
            this.downloader.downloadAndUnzip(namespace, url, resTarget, downloadName, callbackHolder);
        } else {
            this.downloader.download(namespace, url, resTarget, downloadName, callbackHolder);
        }
    }

    /**
     * Get resource file cache.
     *
     * @param context   the context
     * @param namespace the namespace
     * @param resName   the resource name
     * @param resUrl    the res url
     * @return the file
     */
    @Nullable
    private File getResDir(@NonNull Context context, @NonNull String namespace, @Nullable String resName, @Nullable String resUrl) {
        // 获取本地路径名并合法化(md5)
        if (TextUtils.isEmpty(resName)) {
            resName = StringUtils2.md5(resUrl);
        }
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        File external = getCacheRoot(context);
        if (external == null) {
            return null;
        }
        File biz = new File(external, namespace);
        File res = new File(biz, resName);
        return res;
    }

    /**
     * Get verify file.
     *
     * @param context      the context
     * @param namespace    the namespace
     * @param resourceName the resource name
     * @param resourceUrl  the resource url
     * @return the file
     */
    @Nullable
    final File getVerifyFile(@NonNull Context context, @NonNull String namespace, @Nullable String resourceName, @Nullable String resourceUrl) {
        File resDir = getResDir(context, namespace, resourceName, resourceUrl);
        if (resDir == null) {
            return null;
        }
        return new File(resDir, ".verify.json");
    }

    /**
     * Get res root directory.
     *
     * @return the file
     */
    @Nullable
    private File getCacheRoot(@NonNull Context context) {
        File external = context.getExternalCacheDir();
        if (external == null) {
            return null;
        }
        return new File(external, "umi_res");
    }

    /**
     * Load request.
     *
     * @param context  the context
     * @param req      the req
     * @param callback the callback
     */
    public void loadRequest(@NonNull Context context, @NonNull ResourceRequest req, @NonNull ResultCallback<File> callback) {
        //res cache
        final File resCache = getResDir(context, req.namespace, req.fileName, req.url);
        if (resCache == null) {
            callback.onFail("get res dir error.");
            return;
        }
        // 检查本地，如果有，执行缓存校验
        // 如果校验失败，重新走网络拉一次
        // 如果成功，直接返回缓存[这次Hit没用网络]
        if (!req.forceUpdate && isCached(context, req.namespace, req.fileName, req.url)) {
            this.verifyCache(context, req.namespace, req.fileName, req.url, new RetryCallback(this, callback, resCache, context, req));
            return;
        }
        //fetch remote
        fetchResource(context, req.namespace, req.fileName, req.downloadName, req.url, resCache, req.needUnzip, callback);
    }

    /**
     * 校验缓存：读取verify文件，逐个核对文件大小和修改时间.
     *
     * @param context      the context
     * @param namespace    the namespace
     * @param resourceName the resource name
     * @param resourceUrl  the resource url
     * @param callback     the callback
     */
    public void verifyCache(@NonNull Context context, @NonNull String namespace, @Nullable String resourceName, @Nullable String resourceUrl, @NonNull ResultCallback<File> callback) {
        File verifyFile = getVerifyFile(context, namespace, resourceName, resourceUrl);
        new VerifyTask(callback).execute(verifyFile);

    }

    /**
     * Fetch resource.
     *
     * @param context      the context
     * @param namespace    the namespace
     * @param resourceName the resource name
     * @param downloadName the download name
     * @param resourceUrl  the resource url
     * @param forceUpdate  the force update
     * @param needUnzip    the need unzip
     * @param callback     the callback
     */
    public void loadResource(@NonNull Context context, @NonNull String namespace, @Nullable String resourceName, @Nullable String downloadName, @NonNull String resourceUrl, boolean forceUpdate, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        ResourceRequest request = new ResourceRequest();
        request.forceUpdate = forceUpdate;
        request.namespace = namespace;
        request.fileName = resourceName;
        request.downloadName = downloadName;
        request.url = resourceUrl;
        request.needUnzip = needUnzip;
        this.loadRequest(context, request, callback);
    }

    /**
     * Fetch default.
     *
     * @param context     the context
     * @param namespace   the namespace
     * @param resourceUrl the resource url
     * @param needUnzip   the need unzip
     * @param callback    the callback
     */
    public void loadDefault(@NonNull Context context, @NonNull String namespace, @NonNull String resourceUrl, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        loadResource(context, namespace, null, null, resourceUrl, false, needUnzip, callback);
    }

    /**
     * Is cached boolean.
     *
     * @param context      the context
     * @param namespace    the namespace
     * @param resourceName the resource name
     * @param resourceUrl  the res url
     * @return the boolean
     */
    public boolean isCached(@NonNull Context context, @NonNull String namespace, @Nullable String resourceName, @Nullable String resourceUrl) {
        File resFile = getResDir(context, namespace, resourceName, resourceUrl);
        return resFile != null && resFile.exists();
    }

    /**
     * The type Verify task.
     */
    private static class VerifyTask extends AsyncTask<File, Object, File> {
        private ResultCallback<File> callback;

        /**
         * Instantiates a new Verify task.
         *
         * @param callback the callback
         */
        public VerifyTask(ResultCallback<File> callback) {
            this.callback = callback;
        }

        /**
         * Check verify file.
         *
         * @param files the files
         * @return the file
         */
        protected File checkVerify(File... files) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            VerifyInfo verifyInfo;
            if (files == null || files[0] == null) {
                return null;
            }
            //读校验档json
            String verifyContent = FileUtils3.readFileToString(files[0]);
            if (verifyContent == null) {
                return null;
            }
            try {
                verifyInfo = JSON.parseObject(verifyContent, VerifyInfo.class);
            } catch (Exception e) {
                return null;
            }
            if (verifyInfo == null || verifyInfo.files == null) {
                return null;
            }
            //遍历校验
            for (VerifyInfo.FileInfo verifyFile : verifyInfo.files) {
                File check = new File(verifyFile.path);
                if (!check.exists()) {
                    return null;
                }
                if (check.length() != verifyFile.size) {
                    return null;
                }
                if (check.lastModified() != verifyFile.lastModified) {
                    return null;
                }
            }
            //根据标记看是单文件还是文档根目录，返回
            if (verifyInfo.isOriginFile) {
                return new File(verifyInfo.files.get(0).path);
            }
            File resPath = files[0].getParentFile();
            return resPath;
        }

        /**
         * Deliver result.
         *
         * @param result the result
         */
        protected void deliverResult(File result) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFail("invalid cache");
            }
        }

        @Override
        protected File doInBackground(File... files) {
            return checkVerify(files);
        }

        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }
    }

    /**
     * 校验写入类.
     */
    static class WriteVerifyTask extends AsyncTask<File, Object, Void> {

        /**
         * Add files recursive.
         *
         * @param verifyInfo the verify info
         * @param file       the file
         */
        private void addFilesRecursive(@NonNull VerifyInfo verifyInfo, @NonNull File file) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                if (fileList == null) {
                    return;
                }
                for (File subFile : fileList) {
                    if (!subFile.exists()) {
                        continue;
                    }
                    if (subFile.isDirectory()) {
                        addFilesRecursive(verifyInfo, subFile);
                    } else {
                        verifyInfo.addFile(subFile);
                    }
                }
            } else {
                verifyInfo.addFile(file);
            }
        }

        /**
         * Write verify info void.
         *
         * @param files the files
         * @return the void
         */
        protected Void writeVerifyInfo(File... files) {
            if (files == null || files.length < 2 || files[0] == null || files[1] == null) {
                return null;
            }
            //获取校验档存放位置
            File verifyPath = files[1];
            if (!verifyPath.getParentFile().exists()) {
                verifyPath.getParentFile().mkdirs();
            }
            //BuildInfo
            VerifyInfo verifyInfo = new VerifyInfo();
            verifyInfo.isOriginFile = files[0].isFile();
            addFilesRecursive(verifyInfo, files[0]);
            //Write
            FileUtils3.writeStringToFile(files[1], JSON.toJSONString(verifyInfo), false);
            return null;
        }

        @Override
        protected Void doInBackground(File... files) {
            return writeVerifyInfo(files);
        }
    }


}
