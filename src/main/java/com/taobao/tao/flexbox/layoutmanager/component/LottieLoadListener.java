/*
 * A Lottie composition-loaded callback tied to a BaseTask owner, invoked once a composition
 * finishes loading.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;

class LottieLoadListener implements LottieOnCompositionLoadedListener {
    final  BaseTask owner;

    LottieLoadListener(BaseTask owner){
        this.owner=owner;
    }
    @Override
    public void onCompositionLoaded(LottieComposition composition) {
    }
}
