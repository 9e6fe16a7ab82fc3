/*
 * Frees the engine held in BaseCmtFragment's static cachedEngine when the watched view leaves its
 * window. It then clears the cache, so a later detach does nothing.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.df;
import com.taobao.tao.log.TLog;

final class DetachReleaseListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Each link of the nested pair is checked because any of them may be null; the engine is
        // released only when the whole chain is present.
        if (BaseCmtFragment.cachedEngine != null && BaseCmtFragment.cachedEngine.first != null && BaseCmtFragment.cachedEngine.second != null && BaseCmtFragment.cachedEngine.second.first != null && BaseCmtFragment.cachedEngine.second.first.getEngine() != null) {
            TLog.loge("CommentPanel", "onViewDetachedFromWindow releaseEngine: " + BaseCmtFragment.cachedEngine.first.toString());
            df engine = BaseCmtFragment.cachedEngine.second.first.getEngine();
            BaseCmtFragment.destroyEngines(engine, engine);
            BaseCmtFragment.cachedEngine = null;
        }
    }
}
