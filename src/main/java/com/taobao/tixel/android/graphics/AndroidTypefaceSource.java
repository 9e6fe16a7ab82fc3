/*
 * Resolves font family names to Typeface objects. findTypeface tries the given families in order
 * and returns the first that resolves. resolveFamily first looks for an alias that maps the family
 * to a URI string, which is loaded from assets or from a numbered font resource; otherwise it
 * falls back to the three generic system families. Typefaces loaded from assets are kept in a
 * small LRU cache keyed by asset path. The alias map and the cache are each guarded by locking on
 * the object itself.
 */
package com.taobao.tixel.android.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.core.content.res.ResourcesCompat;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.marker.TixelMarker;

import java.io.File;
import java.util.HashMap;

public class AndroidTypefaceSource extends TypefaceProviderBase implements TixelMarker {

    /**
     * Maps a family name to a URI string; reads take the map's own lock.
     */
    @GuardedBy("{self}")
    private final HashMap<String, String> typefaceAliases = new HashMap<>();

    /**
     * Holds at most four asset typefaces, keyed by asset path; the least recently used entry is
     * dropped first.
     */
    @GuardedBy("{self}")
    private final LruCache<String, Typeface> typefaceCache = new LruCache<>(4);

    private final Context context;
    private final Tracker tracker;

    public AndroidTypefaceSource(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Nullable
    private Typeface resolveFamily(@NonNull String family) {
        String target;
        synchronized (typefaceAliases) {
            target = typefaceAliases.get(family);
        }

        // If loading an aliased target fails, for example with a non-numeric resource path, the
        // result is null and the generic fallback below is not tried for that family.
        if (null != target) {
            try {
                return resolveUri(target);
            } catch (Exception e) {
                return null;
            }
        }

        // Only these three generic names map to system typefaces; any other family without an
        // alias gives null, and findTypeface moves on to the next candidate.
        switch (family) {
            case "monospace":
                return Typeface.MONOSPACE;
            case "sans-serif":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            default:
                return null;
        }
    }

    private Typeface resolveUri(@NonNull String uriString) {
        Uri uri = Uri.parse(uriString);

        // A URI with no scheme, such as "fonts/a.ttf", is used as an asset path as written.
        if (uri.isRelative()) {
            String path = uri.getPath();
            if (path != null) {
                return loadAssetTypeface(path);
            }
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }

        String path = uri.getPath();

        switch (scheme) {
            case "assets": {
                if (path.startsWith(File.separator)) {
                    path = path.substring(1);
                }
                return loadAssetTypeface(path);
            }
            case "android.resource":
                return loadResourceTypeface(path);
            default:
                return null;
        }
    }

    @Nullable
    private Typeface loadAssetTypeface(@NonNull String path) {
        // The lock is held only for the lookup and, separately, for the insert, so creating a
        // typeface does not block other cache users.
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(path);
            if (null != typeface) {
                return typeface;
            }
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        synchronized (typefaceCache) {
            typefaceCache.put(path, typeface);
        }
        return typeface;
    }

    private Typeface loadResourceTypeface(@NonNull String path) {
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        // A path of "/123" becomes "123" and then the id 123; a non-numeric path throws
        // NumberFormatException, which resolveFamily catches and turns into null.
        int resid = Integer.parseInt(path);
        return ResourcesCompat.getFont(this.context, resid);
    }

    @Override
    public Typeface findTypeface(String[] families) {
        if (null == families) {
            return null;
        }

        // Array order is preference order, and null entries are skipped.
        for (String family : families) {
            if (null == family) {
                continue;
            }
            Typeface typeface = resolveFamily(family);
            if (null != typeface) {
                return typeface;
            }
        }

        return null;
    }

}
