/*
 * Receives slide rule results through SlideCallback, turns each result's peaExtra into an update
 * payload, merges the payloads and hands the merged JSON to every registered UpdateListener. The
 * main bundle's payload is read straight from peaExtra. Every other bundle's peaExtra carries a
 * url whose body is fetched over HTTP and parsed. Only payloads whose data.hasUpdate is true
 * contribute: the first becomes the base object and later ones overwrite its top-level
 * object-valued keys. When nothing contributes and the check is not silent, a toast says the
 * version is already current.
 */
package com.taobao.update.datasource.slide;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.datasource.DataSource2;
import com.taobao.update.datasource.OrangeConfigKeys;
import com.taobao.update.datasource.PatchMarker;
import com.taobao.update.datasource.listener.UpdateListener;
import com.taobao.update.datasource.log.LogImpl;
import com.taobao.update.datasource.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateManager implements PatchMarker {

    private List<UpdateListener> mListeners = new ArrayList();
    /**
     * Replaced wholesale by each non-empty callback map and exposed through getResults; it stays
     * an empty map until the first such callback.
     */
    private Map<String, ResultDO> results = new HashMap<>();
    private Handler handler;
    private Logger logger = LogImpl.getLogger(UpdateManager.class, null);


    public UpdateManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * silent suppresses the "already latest" toasts, and the same flag is what dispatchUpdate
     * receives as isClick.
     */
    public class SlideCallback extends SlideSubscriber {
        private boolean silent;

        public SlideCallback(@Nullable Handler handler, boolean silent) {
            super(handler);
            this.silent = silent;
        }

        @Override
        public void aN(Map<String, ResultDO> resultDOs) {
            // For a null or empty map there is nothing to merge, so only the toast (unless silent)
            // follows and results keeps its previous value.
            if (resultDOs == null || resultDOs.size() <= 0) {
                logger.error("resultDOs size == 0");
                if (silent) {
                    return;
                }
                toast("您使用的版本已是最新的了哦");
                return;
            }
            // Stored before merging, so getResults reflects this map even if no entry yields an
            // update.
            results = resultDOs;
            JSONObject response = null;
            // Entries are merged in the map's iteration order, so on a key clash a later entry's
            // object overwrites an earlier one's.
            for (Map.Entry<String, ResultDO> entry : resultDOs.entrySet()) {
                logger.error(entry.getKey() + ":" + entry.getValue());
                if (entry.getValue() == null) {
                    continue;
                }
                ResultDO resultDO = entry.getValue();
                // The main key is normalised to the literal "main" so that mergeResponse reads its
                // peaExtra directly; every other key is passed as-is and takes the url-fetch path.
                if(entry.getKey().equals(BundleNames.getInstance(DataSource2.galaxy).buildName("main"))){
                    response = mergeResponse(resultDO, response, "main");
                }else{
                    response = mergeResponse(resultDO, response, entry.getKey());
                }
            }
            if(response != null) {
                logger.error("dispatch slide response:"+response.toJSONString());
                // The merged data object travels as a JSON string in the msgParams slot, with
                // OrangeConfigKeys.source4 as source.
                dispatchUpdate(OrangeConfigKeys.source4, silent, response.toJSONString());
            }else if(silent){
            }else{
                toast("您使用的版本已是最新的了哦");
            }
        }
    }

    /**
     * Returns response unchanged when peaExtra is empty, parsing or fetching fails, or
     * data.hasUpdate is not true. Otherwise it returns the data object itself when response is
     * null, or response with data's object-valued keys copied in.
     */
    private JSONObject mergeResponse(ResultDO resultDO, JSONObject response, String fileType) {
        if (!TextUtils.isEmpty(resultDO.peaExtra)) {
            JSONObject respJSON = null;
            try {
                JSONObject extraJSON = JSONObject.parseObject(resultDO.peaExtra);
                if (!fileType.equals("main")) {
                    // 非main的配置只带下载地址，真正的内容需要再拉取
                    if (extraJSON.containsKey("url")) {
                        String url = extraJSON.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // If fetchUrl throws, for example on a timeout or an error status, the
                            // catch below leaves respJSON null, so this entry contributes nothing.
                            respJSON = JSONObject.parseObject(fetchUrl(url));
                        }
                    }
                } else {
                    respJSON = extraJSON;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (respJSON != null && respJSON.containsKey("data")) {
                JSONObject dataObject = respJSON.getJSONObject("data");
                if (dataObject != null && dataObject.containsKey("hasUpdate")
                        && dataObject.getBoolean("hasUpdate")) {
                    if (response == null) {
                        response = respJSON.getJSONObject("data");
                    } else {
                        mergeObject(response, respJSON.getJSONObject("data"));
                    }
                    logger.error("merge slide response:" + response.toJSONString());
                } else {
                    logger.error("no update slide response:" + (dataObject == null ? null : dataObject.toJSONString()));
                }
            }
        } else {
            logger.error("peaExtra == null");
        }

        return response;
    }

    /**
     * Shallow, top-level copy in which only non-null JSONObject values replace target keys; e.g.
     * target {a:{old}, x:1} with source {a:{new}, y:2} becomes {a:{new}, x:1}.
     */
    private void mergeObject(JSONObject target, JSONObject source) {
        for (String key : source.keySet()) {
            Object object = source.get(key);
            if (object == null) {
                continue;
            }
            if (object instanceof JSONObject) {
                target.put(key, object);
            }
        }
    }

    /**
     * Performs a GET with a 3-second connect and an 8-second read timeout, and decodes the body
     * with the platform default charset. An error status (400 or above) makes getInputStream
     * throw, and that exception propagates to mergeResponse.
     */
    private String fetchUrl(String url) throws IOException {
        URL newUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) newUrl.openConnection();
        urlConnection.setConnectTimeout(3000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setReadTimeout(8000);// 取得inputStream，并进行读取
        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
            byte[] bytes = readStream(inputStream);
            return new String(bytes);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            urlConnection.disconnect();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1; closing the stream
     * is left to the caller.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;// 定义了一个内存输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        byte[] data = baos.toByteArray();
        return data;
    }

    /**
     * Builds a Handler on the main looper for each call, so toast can be called from any thread
     * while the Toast itself is shown on the UI thread.
     */
    private void toast(final String msg) {
        new Handler(Looper.getMainLooper())
                .post(new ToastRunnable(this, msg));
    }

    public Map<String, ResultDO> getResults() {
        return results;
    }

    /**
     * Iterates over a snapshot so a listener may register during dispatch without disturbing the
     * loop. source fills onUpdate's ruleContent parameter, msgParams fills its source parameter,
     * and errMsg is always null.
     */
    public void dispatchUpdate(final String source, final boolean isClick,
                               final String msgParams, final String... bundleNames) {
        for (UpdateListener listener : new ArrayList<>(mListeners)) {
            listener.onUpdate(source, null, isClick, msgParams, bundleNames);
        }
    }


    /**
     * 注册监听
     */
    public void registerDataListener(UpdateListener listener) {
        // Registration locks the list itself so concurrent adds don't interleave on the ArrayList.
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }
}
