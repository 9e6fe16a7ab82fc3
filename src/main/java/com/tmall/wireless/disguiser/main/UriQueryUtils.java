/*
 * Finds a single query parameter by scanning a URI's still-encoded query text, then decodes the
 * value. getQueryParam chains the two steps: findQueryValue locates the raw value and decodeParam
 * decodes it. The default is returned when the value is absent or empty.
 */
package com.tmall.wireless.disguiser.main;

import android.net.Uri;
import android.text.TextUtils;

public class UriQueryUtils {
    public UriQueryUtils() {
    }

    public static String decodeParam(String content) {
        // Plus signs are rewritten to "%2B" before decoding, so they come out as literal '+'; for
        // example, "a+b%20c" decodes to "a+b c".
        return TextUtils.isEmpty(content) ? content : Uri.decode(content.replace("+", "%2B"));
    }

    public static final String getQueryParam(Uri uri, String key, String def) {
        String s = findQueryValue(uri, key);
        // An empty value, as from "k=" or a bare "k", also yields def.
        return !TextUtils.isEmpty(s) ? decodeParam(s) : def;
    }

    // Returns the still encoded value of the given query parameter, or null if it is absent
    public static final String findQueryValue(Uri self, String key) {
        if (self != null && !TextUtils.isEmpty(key)) {
            String query = self.getEncodedQuery();
            if (query == null) {
                return null;
            } else {
                // The key is encoded with no characters exempted, so it is compared in the same
                // encoded form as the query text.
                String encodedKey = Uri.encode(key, (String)null);
                int length = query.length();
                int start = 0;

                while(true) {
                    int nextAmpersand = query.indexOf(38, start);
                    int end = nextAmpersand != -1 ? nextAmpersand : length;
                    int separator = query.indexOf(61, start);
                    // With no '=' before the next '&', the whole pair is the name and its value is
                    // empty.
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    // For query "a=1&b=2" and key "b": the first pass has start 0, end 3 and
                    // separator 1, and "a" does not match. The second pass has start 4, end 7 and
                    // separator 5, matches, and returns "2".
                    if (separator - start == encodedKey.length() && query.regionMatches(start, encodedKey, 0, encodedKey.length())) {
                        if (separator == end) {
                            return "";
                        }

                        return query.substring(separator + 1, end);
                    }

                    if (nextAmpersand == -1) {
                        return null;
                    }

                    // Skips past the ampersand to the next pair; the last pair ends the loop with
                    // null when nothing matched.
                    start = nextAmpersand + 1;
                }
            }
        } else {
            return null;
        }
    }
}
