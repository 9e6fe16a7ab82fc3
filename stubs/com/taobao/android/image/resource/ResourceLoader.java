// Stand-in for outside code: the GL image kit's resource loader; the colour table image is the
// app's asset "alibeautycolortable.png".
package com.taobao.android.image.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
    public interface Callback {
        void onResourceLoaded(String path);

        void onBitmapLoaded(Bitmap bitmap);
    }

    private static final String COLOR_TABLE = "alibeautycolortable.png";

    /** Tells the callback the colour table image, or null when the app has none. */
    public void load(Context context, Callback callback) {
        Bitmap bitmap = null;
        if (context != null) {
            try (InputStream in = context.getAssets().open(COLOR_TABLE)) {
                bitmap = BitmapFactory.decodeStream(in);
                callback.onResourceLoaded(COLOR_TABLE);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        callback.onBitmapLoaded(bitmap);
    }
}
