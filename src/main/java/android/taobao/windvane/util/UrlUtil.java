/*
 * String helpers for classifying and trimming URLs: detecting page or script paths and http(s)
 * schemes, rewriting or stripping schemes, and cutting off queries and fragments.
 * removeQueryAndFragment relies on indexOfQueryStart, which treats a doubled "??" as literal text
 * rather than a query start.
 */
package android.taobao.windvane.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class UrlUtil {

    /**
     * Suffix-to-MIME-type table built once from MimeTypeEnum; a suffix shared by two entries keeps
     * the later one.
     */
    private static Map<String, String> mimeTypeMap;
    static {
        mimeTypeMap = new HashMap<>();
        for (MimeTypeEnum type : MimeTypeEnum.values()) {
            mimeTypeMap.put(type.getSuffix(), type.getMimeType());
        }
    }

    /**
     * 判断url是否是html/js的url
     */
    public static boolean isHtmlOrJsUrl(String url) {
        boolean result = false;
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            String path = uri.getPath();
            if (path.endsWith(".htm") || path.endsWith(".html") || path.endsWith(".js")) {
                return true;
            }
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.toLowerCase().startsWith("http://") || url.toLowerCase()
                        .startsWith("https://"));
    }

    public static String addHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.replaceAll("^((?i)https:)?//", "http://");
    }

    public static String removeQueryAndFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int queryStart = indexOfQueryStart(url);
        // With no real '?', the cut happens at '#' only when it is not the first char: "a.html#x"
        // gives "a.html", "#x" is kept.
        if (queryStart == -1) {
            // 合法性检查，#必须在字符串中间，不能是第一个字符
            if (url.indexOf("#") > 0) {
                queryStart = url.indexOf("#");
            } else {
                return url;
            }
        }
        return url.substring(0, queryStart);
    }

    /**
     * 返回查询参数起始?的位置，连续的??会被跳过；找不到时返回-1
     */
    public static int indexOfQueryStart(String url) {
        int fromIndex = 0;
        // 连续的??不是查询参数的开始，所以跳过
        int length = url.length();
        int queryStart = -1;
        // url must be non-null. Example "a??b?c": the '?' at 1 is followed by '?', so the search
        // resumes at 3 and returns 4.
        while ((queryStart = url.indexOf("?", fromIndex)) != -1) {
            // ?在末尾时直接返回其位置
            if (queryStart >= length - 1) {
                return queryStart;
            }
            char nextChar = url.charAt(queryStart + 1);
            if (nextChar != '?') {
                return queryStart;
            }

            // 跳到两个?之后继续查找
            fromIndex = queryStart + 2;
        }
        return -1;
    }

    public static String removeHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String res = null;
        // Only the leading scheme text is removed, and the match is case-sensitive.
        // If nothing is left, as with "http:", the original url is returned.
        if (url.startsWith("http:")) {
            res = url.substring("http:".length());
        }
        if (url.startsWith("https:")) {
            res = url.substring("https:".length());
        }
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return url;
    }

    public static String removeFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.indexOf("#") != -1) {
            // A '#' at index 0 is also cut, so "#x" becomes "".
            return url.substring(0, url.indexOf("#"));
        }
        return url;
    }

    /**
     * 去掉链接的查询参数及锚点
     */
    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                // Rebuilding from scheme, authority and path drops both query and fragment.
                return new Uri.Builder().scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path(uri.getPath())
                        .toString();
            }
        } catch (Throwable throwable) {
            // 忽略
        }
        // Fallback for opaque URIs or parse failures: only text from the first '?' is removed.
        int i = url.indexOf("?");
        if (i != -1) {
            url = url.substring(0, i);
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }



}
