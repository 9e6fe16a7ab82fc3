/*
 * Decodes the light image on a background thread, scales it to the light width and height
 * dimensions, and hands the result to the progress bar for drawing.
 */
package com.taobao.uikit.extend.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.taobao.uikit.extend.Res;

class BitmapLoadTask extends AsyncTask<Resources, Void, Bitmap> {
    final TBProgressBar progressBar;

    BitmapLoadTask(TBProgressBar tBProgressBar) {
        this.progressBar = tBProgressBar;
    }

    protected Bitmap loadLightBitmap(Resources... resourcesArr) {
        Bitmap decodeResource = BitmapFactory.decodeResource(resourcesArr[0], Res.Drawable2.uik_progress_light);
        // A failed decode returns null unchanged; the bar then keeps a null light and onDraw skips
        // it. The float dimensions are truncated to whole pixels.
        return decodeResource != null ? Bitmap.createScaledBitmap(decodeResource, (int) resourcesArr[0].getDimension(Res.Dimen.uik_progress_light_width), (int) resourcesArr[0].getDimension(Res.Dimen.uik_progress_light_height), false) : decodeResource;
    }

    @Override
    protected Bitmap doInBackground(Resources... resourcesArr) {
        return loadLightBitmap(resourcesArr);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread, so the field is written where onDraw reads it.
        this.progressBar.lightBitmap = bitmap;
    }
}
