/*
 * Turns a container url into a ContainerInfo. The render url comes from the "tnode" query
 * parameter or, failing that, the url itself when its path ends in ".json". The other fields are
 * query parameters read as they stand. An empty, unparsable or opaque url gives null rather than
 * an info.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a container url: the page description to render ("tnode" parameter, or the url itself when
 * it names a .json file), its main key, local copy, version, loading strategy and initial data.
 */
public class ContainerResolver {
    public static class ContainerInfo {
        public final Uri uri;
        public final boolean valid;
        public final String initData;
        private final String renderUrl;
        private final String mainKey;
        private final String localDslPath;
        private final String localVersion;
        private final String strategy;

        ContainerInfo(Uri uri, String renderUrl, String mainKey, String localDslPath, String localVersion,
                      String strategy, String initData) {
            this.uri = uri;
            this.renderUrl = renderUrl;
            this.mainKey = mainKey;
            this.localDslPath = localDslPath;
            this.localVersion = localVersion;
            this.strategy = strategy;
            this.initData = initData;
            // An info is usable when it has something to render, either a remote description or a
            // local copy.
            this.valid = !TextUtils.isEmpty(renderUrl) || !TextUtils.isEmpty(localDslPath);
        }

        public String getRenderUrl() {
            return renderUrl;
        }

        public String getMainKey() {
            return mainKey;
        }

        public String getLocalDslPath() {
            return localDslPath;
        }

        public String getLocalVersion() {
            return localVersion;
        }

        public String getStrategy() {
            return strategy;
        }
    }

    public static ContainerInfo resolve(String url, boolean useLocalFirst) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (RuntimeException e) {
            return null;
        }
        // An opaque uri such as "mailto:x" has no query, and reading query parameters from one
        // throws, so the method returns null first.
        if (uri.isOpaque()) {
            return null;
        }
        String renderUrl = uri.getQueryParameter("tnode");
        if (TextUtils.isEmpty(renderUrl) && uri.getPath() != null && uri.getPath().endsWith(".json")) {
            renderUrl = url;
        }
        String strategy = uri.getQueryParameter("strategy");
        // Only a missing parameter takes the default. An explicit "strategy=" gives an empty
        // string, and that empty string is kept.
        if (useLocalFirst && strategy == null) {
            strategy = "localFirst";
        }
        return new ContainerInfo(uri, renderUrl, uri.getQueryParameter("mainKey"), uri.getQueryParameter("localPath"),
                uri.getQueryParameter("localVersion"), strategy, uri.getQueryParameter("initData"));
    }
}
