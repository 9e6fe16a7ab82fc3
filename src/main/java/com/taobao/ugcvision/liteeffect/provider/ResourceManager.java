/*
 * Resolves, caches and validates downloaded resources per namespace under <external
 * cache>/umi_res/<namespace>/<resName>. loadResource picks that directory, then either verifies an
 * existing copy with VerifyCacheTask or downloads directly via downloadRes. A failed verification
 * goes through RetryCallback, which falls back to a fresh download. Every download result passes
 * through VerifyWriteCallback, which writes a .verify.json inventory with VerifyWriteTask so later
 * loads can check the cache without downloading. One ResourceDownloader is created per manager and
 * shared by all its requests.
 */
package com.taobao.ugcvision.liteeffect.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.ResNameUtils;

import java.io.File;

/**
 * 资源管理类，负责下载、解压、区分不同biz的资源管理等
 */
public class ResourceManager {

    private ResourceDownloader downloader;

    public ResourceManager() {
        this.downloader = new ResourceDownloader();
    }

    /**
     * 业务资源请求入口
     * @param ctx 上下文
     * @param request 请求
     * @param callback 请求回调
     */
    public void loadResource(@NonNull Context ctx, @NonNull ResourceRequest request, @NonNull ResultCallback<File> callback) {
        // A null directory arises when no resName can be derived from the URL or external cache
        // storage is unavailable; either case ends the request here.
        File resDir = getResDir(ctx, request.namespace, request.resName, request.url);
        if (resDir == null) {
            callback.onFail("get res dir error.");
            return;
        }
        // forceUpdate skips the cache check and downloads straight into the same directory.
        if (!request.forceUpdate && isCached(ctx, request.namespace, request.resName, request.url)) {
            // RetryCallback passes a verified file straight through; on failure it deletes resDir
            // and downloads once.
            checkCache(ctx, request.namespace, request.resName, request.url,
                    new RetryCallback(this, callback, resDir, ctx, request));
        } else {
            downloadRes(ctx, request.namespace, request.resName, request.fileName, request.url, resDir, request.needUnzip, callback);
        }
    }

    /**
     * 下载资源对外接口
     * @param ctx 上下文Context
     * @param namespace 资源命名空间
     * @param resName 下载后的目录名字
     * @param fileName 文件名，可以为空
     * @param url 资源的url
     * @param forceUpdate 是否强制更新，false的话存在缓存就不更新
     * @param needUnzip 是否是zip包，是的话就解压返回文件夹路径
     * @param callback 回调结果返回文件路径
     */
    public void loadResource(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String fileName,
                             @NonNull String url, boolean forceUpdate, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        ResourceRequest request = new ResourceRequest();
        request.forceUpdate = forceUpdate;
        request.namespace = namespace;
        request.resName = resName;
        request.fileName = fileName;
        request.url = url;
        request.needUnzip = needUnzip;
        loadResource(ctx, request, callback);
    }

    /**
     * @param namespace 资源命名空间，用于区分目录，每个业务都要自定义一个namespace
     */
    public void loadResource(@NonNull Context ctx, @NonNull String namespace, @NonNull String url, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        // resName and fileName are left null, so the folder name is derived from the URL, and an
        // existing cached copy is reused.
        loadResource(ctx, namespace, null, null, url, false, needUnzip, callback);
    }

    /**
     * 资源是否缓存，包括是否解压缩完成
     */
    public boolean isCached(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String url) {
        //标识文件是否存在，下载完毕或解压完毕也就是目录存在就行
        File resDir = getResDir(ctx, namespace, resName, url);
        // Only the directory's existence is checked here; whether its contents are intact is left
        // to checkCache.
        return resDir != null && resDir.exists();
    }

    /**
     * 根据 .verify.json 中记录的文件信息校验缓存是否完好
     */
    public void checkCache(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String url, @NonNull ResultCallback<File> callback) {
        //解析verify文件检查
        File verifyFile = getVerifyFile(ctx, namespace, resName, url);
        // The verify file is null when the directory cannot be resolved, and VerifyCacheTask then
        // reports invalid cache.
        new VerifyCacheTask(callback).execute(verifyFile);
    }

    private static class VerifyCacheTask extends AsyncTask<File, Void, File> {

        private ResultCallback<File> callback;

        public VerifyCacheTask(ResultCallback<File> callback) {
            this.callback = callback;
        }

        @Override
        protected File doInBackground(File... verify) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            // The cached copy counts as valid only if the verify file can be read and parsed and
            // every listed file still exists with its recorded size and modification time. Any
            // miss yields null, which is reported as invalid cache.
            if (verify == null || verify[0] == null) {
                return null;
            }
            String jsonStr = LiteEffectUtils.readFileToString(verify[0]);
            if (jsonStr == null) {
                return null;
            }
            VerifyInfo info = null;
            try {
                info = JSON.parseObject(jsonStr, VerifyInfo.class);
            } catch (Exception e) {
                return null; //解析失败返回
            }
            if (info == null || info.files == null) {
                return null;
            }
            for (VerifyInfo.FileInfo fileInfo : info.files) {
                File file = new File(fileInfo.path);
                // Example: an entry recording 2048 bytes fails if the file now has 2000 bytes, or
                // if it was modified later, since lastModified must match exactly.
                if (file.exists() && file.length() == fileInfo.size && file.lastModified() == fileInfo.lastModified) {
                    continue;
                } else {
                    return null;
                }
            }
            // A plain download was recorded as its single file and is returned itself; for an
            // unpacked archive the directory holding .verify.json, that is resDir, is returned.
            if (info.isOriginFile) {
                File file = new File(info.files.get(0).path);
                return file;
            } else {
                File dir = verify[0].getParentFile();
                return dir;
            }
        }
        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }

        protected void deliverResult(File result) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFail("invalid cache");
            }
        }


    }

    /**
     * 生成 .verify.json 完整性校验文件，参数依次为需要生成校验文件的目录或文件、校验文件
     */
    static class VerifyWriteTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... fileArr) {
            // Expects the download result first and the verify file second; if either is missing,
            // no verify file is written.
            if (fileArr == null || fileArr.length < 2 || fileArr[0] == null || fileArr[1] == null) {
                return null;
            }
            File verifyFile = fileArr[1];
            if (!verifyFile.getParentFile().exists()) {
                verifyFile.getParentFile().mkdirs();
            }

            VerifyInfo info = new VerifyInfo();
            // isOriginFile later tells VerifyCacheTask whether to hand back the single file or the
            // directory.
            info.isOriginFile = fileArr[0].isFile();
            addFilesRecursive(info, fileArr[0]);
            LiteEffectUtils.writeStringToFile(fileArr[1], JSON.toJSONString(info), false);
            return null;
        }
        private void addFilesRecursive(@NonNull VerifyInfo info, @NonNull File file) {
            // Directories are walked depth-first and only regular files are recorded. Entries that
            // vanish during the walk are skipped, and a directory whose listFiles returns null
            // adds nothing.
            if (file.isDirectory()) {
                File[] root = file.listFiles();
                if (root == null) {
                    return;
                }
                for (File child : root) {
                    if (!child.exists()) {
                        continue;
                    }
                    if (child.isDirectory()) {
                        addFilesRecursive(info, child);
                    } else {
                        info.addFile(child);
                    }
                }
            } else {
                info.addFile(file);
            }
        }

    }

    @Nullable
    private File getResDir(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String url) {
        // Without an explicit resName, the folder name comes from the URL; if neither gives one
        // there is no directory. Example: namespace "sticker" with resName "cat" maps to <external
        // cache>/umi_res/sticker/cat.
        if (TextUtils.isEmpty(resName)) {
            resName = ResNameUtils.getResName(url);
        }
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        // getExternalCacheDir returns null when shared storage is unavailable, which makes every
        // lookup fail.
        File resRootDir = getExternalResRoot(ctx);
        if (resRootDir == null) {
            return null;
        }
        File nsDir = new File(resRootDir, namespace);
        File resDir = new File(nsDir, resName);
        return resDir;
    }

    /**
     * Package-visible so that VerifyWriteCallback builds the same path from the same namespace,
     * resName and url that the cache check later reads.
     */
    @Nullable
    final File getVerifyFile(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String url) {
        File resDir = getResDir(ctx, namespace, resName, url);
        if (resDir == null) {
            return null;
        }
        File verifyFile = new File(resDir, ".verify.json");
        return verifyFile;
    }

    @Nullable
    private File getExternalResRoot(@NonNull Context context) {
        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) {
            return null;
        }
        File resRoot = new File(cacheRoot, "umi_res");
        return resRoot;
    }

    void downloadRes(@NonNull Context ctx, @NonNull String namespace, @Nullable String resName, @Nullable String fileName,
                     @NonNull String url, @NonNull File resDir, boolean needUnzip, @NonNull ResultCallback<File> callback) {
        // Every successful download, including a retry after a failed cache check, is followed by
        // a fresh verify file. The namespace doubles as the request's bizId.
        ResultCallback<File> proxyCallback = new VerifyWriteCallback(this, ctx, namespace, resName, url, callback);
        if (needUnzip) {
            downloader.downloadAndUnzip(namespace, url, resDir, fileName, proxyCallback);
        } else {
            downloader.download(namespace, url, resDir, fileName, proxyCallback);
        }
    }

}
