// Stand-in for the material SDK's resource-dependency checker: reads a require.json and fetches each listed dependency through MaterialCenter.
package com.taobao.taopai.material.maires;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MaiResDependHandler {
    public static final int ERROR_PARSE = -1;
    public static final int ERROR_DOWNLOAD = -2;
    public static final int ERROR_TIMEOUT = -3;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MaiResDependHandler(Context context) {
        this.context = context;
    }

    /**
     * Reports success when the file lists no dependence, or once every listed dependence has been
     * fetched; the first failure, or the time limit (seconds), reports a failure. Each outcome is
     * reported once.
     */
    public void checkDependency(String bizLine, String requirePath, int timeoutSeconds, IMaiResDependListener listener) {
        JSONArray list;
        try {
            File file = new File(requirePath);
            if (file.isDirectory()) {
                file = new File(file, "require.json");
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject json = JSON.parseObject(text);
            list = json == null ? null : json.getJSONArray("dependence");
        } catch (Exception e) {
            listener.onMaiResDependFail(ERROR_PARSE, String.valueOf(e.getMessage()));
            return;
        }
        if (list == null || list.isEmpty()) {
            listener.onMaiResDependSuccess();
            return;
        }
        final boolean[] done = {false};
        final int[] left = {list.size()};
        if (timeoutSeconds > 0) {
            handler.postDelayed(() -> {
                if (!done[0]) {
                    done[0] = true;
                    listener.onMaiResDependFail(ERROR_TIMEOUT, "timeout");
                }
            }, timeoutSeconds * 1000L);
        }
        MaterialCenter center = new MaterialCenter(context, bizLine, bizLine);
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            MaterialFileParams params = new MaterialFileParams(item.getIntValue("materialType"), item.getIntValue("version"),
                    item.getString("id"), item.getString("url"));
            center.getMaterialFile(params, new IMaterialFileListener() {
                @Override
                public void onSuccess(String tid, String path) {
                    handler.post(() -> {
                        if (!done[0] && --left[0] == 0) {
                            done[0] = true;
                            listener.onMaiResDependSuccess();
                        }
                    });
                }

                @Override
                public void onFail(String tid, String errorCode, String errorMsg) {
                    handler.post(() -> {
                        if (!done[0]) {
                            done[0] = true;
                            listener.onMaiResDependFail(ERROR_DOWNLOAD, errorMsg);
                        }
                    });
                }

                @Override
                public void onProgress(String tid, int progress) {
                }
            });
        }
    }
}
