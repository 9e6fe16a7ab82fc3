// Stand-in for outside code: the image loader's uri info, under its short name.
package com.taobao.phenix.request;

/** What an image url points at: a local file or resource, or the network. */
public class d {
    private final String url;

    private d(String url) {
        this.url = url;
    }

    /** The url of a local file path. */
    public static String wrapFile(String path) {
        return "file://" + path;
    }

    /** Parses an image url. */
    public static d qy(String url) {
        return new d(url);
    }

    public boolean isLocalUri() {
        if (url == null) return false;
        return url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:")
                || url.startsWith("android.resource:") || url.startsWith("asset:");
    }

    /** The url of a file in the app's assets. */
    public static String qx(String assetPath) {
        return "file:///android_asset/" + assetPath;
    }

    /** The url of one of the app's drawable resources. */
    public static String gu(Integer resId) {
        return "res://" + resId;
    }
}
