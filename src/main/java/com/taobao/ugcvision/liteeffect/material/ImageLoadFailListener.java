/*
 * Phenix failure callback for one media model in a batch image load. It logs the model's source
 * and the result code, then counts down the latch shared with the rest of the batch, so the
 * waiting loadImages call is not held up by this failed item.
 */
package com.taobao.ugcvision.liteeffect.material;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.core.script.models.MediaModel;

import java.util.concurrent.CountDownLatch;

class ImageLoadFailListener implements com.taobao.phenix.g.a.b {
    final LiteEffectMaterialLoader loader;
    final MediaModel model;
    final CountDownLatch latch;

    ImageLoadFailListener(LiteEffectMaterialLoader loader, MediaModel model, CountDownLatch latch) {
        this.loader = loader;
        this.model = model;
        this.latch = latch;
    }

    public boolean onFailure(com.taobao.phenix.g.a.a failedTicket) {
        GpuLog.e("LiteEffectMaterialLoader", "phenix load failed: " + model.src + " reason: " + failedTicket.getResultCode());
        if (latch != null) {
            latch.countDown();
        }
        return false;
    }

    @Override
    public boolean onHappen(com.taobao.phenix.g.a.e event) {
        // Casts the event to the failure ticket type and delegates, so both entry points log and
        // count down the same way.
        return onFailure((com.taobao.phenix.g.a.a) event);
    }
}
