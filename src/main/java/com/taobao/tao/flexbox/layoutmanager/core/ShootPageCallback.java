package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.container.ContainerCache;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Where a page description comes from besides the network: the parsed ones kept in memory, the
 * copy saved after the last download (in the app's cache folder, by render url), and the local one
 * shipped in the app's assets ("localPath").
 */
public class ShootPageCallback {
    /** A page whose description carries no md5 is broken; its render is tried again. */
    public static boolean shouldRetry(String md5) {
        return TextUtils.isEmpty(md5);
    }

    public static boolean isPreferLocal(RenderManager.RenderParams params) {
        return params.strategy == 0;
    }

    /** The local description's bytes when local is preferred and there is one. */
    public static byte[] readDslBytes(RenderManager.RenderParams params, boolean preferLocal) {
        String path = localPath(params);
        if (!preferLocal || path == null) {
            return null;
        }
        return readAsset(params.getContext(), path);
    }

    /**
     * Bytes are parsed (and kept when useCache, unless the description's "." says "cache": false, as one that
     * carries its user's data does); null bytes give the description kept for the url.
     */
    public static Map parseDsl(byte[] bytes, String renderUrl, boolean useCache) {
        if (bytes == null) {
            return useCache ? ContainerCache.get(renderUrl) : null;
        }
        Object parsed = DslParser.parseDsl(bytes);
        if (!(parsed instanceof Map)) {
            return null;
        }
        Object meta = ((Map) parsed).get(".");
        if (useCache && !(meta instanceof Map && "false".equals(String.valueOf(((Map) meta).get("cache"))))) {
            ContainerCache.put(renderUrl, (Map) parsed);
        }
        return (Map) parsed;
    }

    public static byte[] loadDownloadedDsl(RenderManager.RenderParams params) {
        File f = savedFile(params);
        if (f == null || !f.exists()) {
            return null;
        }
        try {
            return readAll(new java.io.FileInputStream(f));
        } catch (IOException e) {
            return null;
        }
    }

    public static Map loadLocalDsl(RenderManager.RenderParams params) {
        String path = localPath(params);
        if (path == null) {
            return null;
        }
        byte[] bytes = readAsset(params.getContext(), path);
        Object parsed = bytes != null ? DslParser.parseDsl(bytes) : null;
        return parsed instanceof Map ? (Map) parsed : null;
    }

    public static void saveDsl(RenderManager.RenderParams params, byte[] bytes) {
        File f = savedFile(params);
        if (f == null || bytes == null) {
            return;
        }
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(bytes);
        } catch (IOException e) {
            Logger.e("TNode", "cannot save page description: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void resetDsl(RenderManager.RenderParams params) {
        ContainerCache.remove(params.renderUrl);
        File f = savedFile(params);
        if (f != null) {
            f.delete();
        }
    }

    private static String localPath(RenderManager.RenderParams params) {
        return params.getContainerInfo() != null && !TextUtils.isEmpty(params.getContainerInfo().getLocalDslPath())
                ? params.getContainerInfo().getLocalDslPath() : null;
    }

    private static File savedFile(RenderManager.RenderParams params) {
        Context context = params.getContext() != null ? params.getContext() : RenderManager.getAppContext();
        if (context == null || TextUtils.isEmpty(params.renderUrl)) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "tnode"), Integer.toHexString(params.renderUrl.hashCode()) + ".dsl");
    }

    private static byte[] readAsset(Context context, String path) {
        if (context == null) {
            return null;
        }
        try {
            return readAll(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
