package com.taobao.taopai.business.image.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One text download listener shared by the downloads of several urls: when every url has arrived
 * it hands over the texts in the order of the urls; the first failure is reported once and ends
 * the wait (later results are dropped).
 */
public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {

    public interface MultipleTextListener {
        void onFinish(List<String> list);

        void onFail(String msg);
    }

    private final List<String> urls;
    private final MultipleTextListener listener;
    private final Map<String, String> texts = new HashMap<>();
    private boolean done;

    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        this.urls = new ArrayList<>(urls);
        this.listener = listener;
        if (this.urls.isEmpty()) {
            done = true;
            listener.onFinish(new ArrayList<>());
        }
    }

    @Override
    public synchronized void onFinish(String url, String content) {
        if (done) {
            return;
        }
        texts.put(url, content);
        for (String u : urls) {
            if (!texts.containsKey(u)) {
                return;
            }
        }
        done = true;
        List<String> result = new ArrayList<>(urls.size());
        for (String u : urls) {
            result.add(texts.get(u));
        }
        listener.onFinish(result);
    }

    @Override
    public synchronized void onFail(String errMsg) {
        if (done) {
            return;
        }
        done = true;
        listener.onFail(errMsg);
    }
}
