/*
 * Replaces "/:" emoticon codes in text with inline image spans. buildSpannable splits the text on
 * "/:", matches each piece through findExpression against ExpressionManager's array, and gets each
 * image from either the per-size LRU caches of loadScaledBitmap or a fresh decodeBitmap plus
 * BitmapScaler. Sizes are multiplied by DisplayUtil's density to get pixels.
 */
package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.taobao.tao.flexbox.layoutmanager.ContextHelper;

import java.util.HashMap;
import java.util.Map;

public class EmotionUtil {

    private final static String[] defaultGroups = {"guang", "im"};

    /**
     * Keyed by requested size; each value is an LRU cache of up to 100 bitmaps keyed by expression
     * value.
     */
    private static Map<Integer, LruCache<String, Bitmap>> bitmapCaches = new HashMap<>();

    private static LruCache<String, String> textCache = new LruCache<>(50);

    /**
     * Returns the expression's image scaled to size times density pixels square and caches it for
     * that size; for example, size 24 at density 3.0 gives a 72x72 bitmap. Expressions that share
     * a value share one cache entry.
     */
    public static Bitmap loadScaledBitmap(Context context, int size, Expression expression) {
        String key = expression.value;
        LruCache<String, Bitmap> cache = null;
        if (bitmapCaches.containsKey(size) && bitmapCaches.get(size) != null) {
            cache = bitmapCaches.get(size);
        } else {
            cache = new LruCache<>(100);
            bitmapCaches.put(size, cache);
        }
        if (cache == null) {
            return null;
        }
        // On a miss, a null decode returns null without caching anything, so the next call tries
        // the decode again.
        if (cache.get(key) == null) {
            Bitmap bmp = decodeBitmap(context,expression);
            if (bmp == null) {
                return null;
            }
            Bitmap originBmp = bmp;
            // After an OutOfMemoryError the cache is halved on API 21 and later, where
            // LruCache.resize exists, and scaling is retried once; a second error propagates. For
            // example, a cache holding 40 entries drops to a cap of 20 and evicts the 20 least
            // recently used.
            try {
                bmp = BitmapScaler.scale(bmp, (int) (size * DisplayUtil.getDensity()), (int) (size * DisplayUtil.getDensity()));
            } catch (OutOfMemoryError e) {
                if (Build.VERSION.SDK_INT >= 21) {
                    cache.resize(cache.size() / 2);
                }
                bmp = BitmapScaler.scale(bmp, (int) (size * DisplayUtil.getDensity()), (int) (size * DisplayUtil.getDensity()));
            }
            originBmp.recycle();
            cache.put(key, bmp);
            bitmapCaches.put(size, cache);
        }
        return cache.get(key);
    }

    /**
     * Decodes at natural size. pathType 0 decodes resource localResInt and 1 decodes the file at
     * source; any other value, such as the 2 one Expression constructor sets, returns null. A null
     * context falls back to ContextHelper's.
     */
    public static Bitmap decodeBitmap(Context context,Expression expression){
        Bitmap bitmap = null;

        if(expression == null){
            return null;
        }
        if (context == null) {
            context = ContextHelper.getContext();
        }
        if (context == null) {
            return null;
        }

        switch (expression.pathType){
            case 0 :
                bitmap = BitmapFactory.decodeResource(context.getResources(), expression.localResInt);
                break;
            case 1 :
                // Exceptions are logged and give null; decodeFile also returns null when the file
                // cannot be decoded.
                try {
                    bitmap = BitmapFactory.decodeFile(expression.source);
                }catch (Exception e){
                    Log.e("emotion","decode emotion assets failed: "+e.toString());
                }
                break;
            default:
                break;
        }
        return bitmap;

    }


    /**
     * Walks the pieces left by splitting on "/:", with startIndex tracking each piece's offset in
     * the original text. For "hi/:smile/:xx", "hi" has no marker before it, so startIndex moves to
     * 2. "smile" follows a marker, so its span starts at 2, and startIndex then jumps by 5+2 to 9.
     * Text without "/:" comes back with no spans.
     */
    public static SpannableString buildSpannable(Context context, CharSequence text, boolean downscaleImages, int size) {
        SpannableString spannable = new SpannableString(text);
        String originText = text.toString();
        String[] strArray = originText.split("/:");
        int startIndex = 0;
        if (strArray != null && strArray.length > 1) {
            for (int i = 0; i < strArray.length; i++) {
                // Empty pieces come from leading or adjacent markers, and each one after the first
                // stands for a skipped "/:". For example, in "/:/:a" the piece "a" is placed at 2.
                if (TextUtils.isEmpty(strArray[i])) {
                    if (i > 0) {
                        startIndex += 2; //2 is / and: length
                    }
                    continue;
                }
                if (!originText.substring(startIndex, startIndex + 2).equals("/:")) {
                    startIndex += strArray[i].length();
                    continue;
                }

                Expression expression = findExpression(strArray[i]);
                if (expression != null) {
                    Bitmap bmp = null;
                    // With downscaleImages the cached per-size path is used; otherwise each
                    // occurrence is decoded and scaled again and nothing is cached.
                    if (downscaleImages) {
                        bmp = EmotionUtil.loadScaledBitmap(context, size, expression);
                    } else {
                        bmp = EmotionUtil.decodeBitmap(context,expression);
                        if (bmp != null) {
                            Bitmap originBmp = bmp;
                            bmp = BitmapScaler.scale(originBmp, (int) (size * DisplayUtil.getDensity()), (int) (size * DisplayUtil.getDensity()));
                            originBmp.recycle();
                        }
                    }
                    // A missing bitmap ends the whole scan, so this code and all later ones stay
                    // as plain text.
                    if (bmp == null) {
                        break;
                    }
                    // The span starts at the marker and covers value.length() characters; any text
                    // beyond that within the piece stays as text.
                    spannable.setSpan(new ImageSpan(context, bmp), startIndex, startIndex + expression.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (i == 0 && !text.toString().startsWith("/:")) {
                    startIndex += strArray[i].length();
                } else {
                    startIndex += strArray[i].length() + 2; //2 is / and: length
                }
            }
        }
        return spannable;
    }

    public static SparseArray<Expression> getAllExpressions() {
        return getExpressions(null);
    }

    public static SparseArray<Expression> getDefaultExpressions() {
        return getExpressions(defaultGroups);
    }

    /**
     * Returns ExpressionManager's shared array, or a new empty one when that is null.
     */
    public static SparseArray<Expression> getExpressions(String[] groups) {
        SparseArray<Expression> allExps  = ExpressionManager.getInstance().getExpressionArray();
        return allExps != null ? allExps : new SparseArray<Expression>();
    }

    /**
     * Text containing "O=O" returns the entry under key 72 of the full array, which may be null.
     * Otherwise keys 0 to size()-1 are tried, and the first entry whose value occurs in "/:" +
     * text wins; for example, "smile!" matches "/:smile". An earlier, shorter value therefore
     * beats a longer one that also matches.
     */
    public static Expression findExpression(String text) {
        if (text != null && text.contains("O=O")) {
            return getAllExpressions().get(72);
        }
        SparseArray<Expression> allExps  = getDefaultExpressions();
        for (int i = 0, size = allExps.size(); i < size; i++) {
            if (("/:" + text).contains(allExps.get(i).value)) {
                return allExps.get(i);
            }
        }

        return null;
    }
}
