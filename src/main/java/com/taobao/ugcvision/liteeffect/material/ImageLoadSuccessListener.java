/*
 * Phenix success callback for one image in a batch load. It wraps the delivered bitmap in a
 * BitmapImageMedia, tags it with the requested url, attaches it to the loader's GPU context and
 * stores it in the loader's DataManager under the model. It then counts down the latch shared by
 * the batch.
 */
package com.taobao.ugcvision.liteeffect.material;

import android.graphics.Bitmap;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.phenix.g.a.g;
import com.taobao.ugcvision.core.script.models.MediaModel;

import java.util.concurrent.CountDownLatch;

class ImageLoadSuccessListener implements com.taobao.phenix.g.a.b<g> {
    final LiteEffectMaterialLoader loader;
    final String url;
    final MediaModel model;
    final CountDownLatch latch;

    ImageLoadSuccessListener(LiteEffectMaterialLoader loader, String url, MediaModel model, CountDownLatch latch) {
        this.loader = loader;
        this.url = url;
        this.model = model;
        this.latch = latch;
    }

    @Override
    public boolean onHappen(g drawableTicket) {
        // The bitmap is read, stored and counted down only when ajW() is non-null and ajY() is
        // false; otherwise this callback stores nothing and leaves the latch unchanged.
        if (drawableTicket.ajW() != null && !drawableTicket.ajY()) {
            Bitmap bitmap = drawableTicket.ajW().getBitmap();
            BitmapImageMedia texture = new BitmapImageMedia(bitmap);
            // Tag 0 carries the url that isMaterialLoaded later compares with the model's src to
            // decide whether this texture can be reused.
            texture.setTag(0, url);
            texture.attach(loader.gpuContext, false);
            loader.dataManager.putMedia(model, texture);
            GpuLog.d("LiteEffectMaterialLoader", "phenix load success: " + url
                    + " useCache: " + drawableTicket.aiP() + " limit: " + model.width + " x " + model.height + " realSize: " + bitmap.getWidth() + " x " + bitmap.getHeight());
            if (latch != null) {
                latch.countDown();
            }
        }
        return false;
    }

}
