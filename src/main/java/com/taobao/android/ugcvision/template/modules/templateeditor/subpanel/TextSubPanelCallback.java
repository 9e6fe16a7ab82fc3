/*
 * Moves the text panel's edit bar along with the soft keyboard. When the keyboard shows, the bar
 * slides up over 200 ms as it fades in. On dismiss, the panel is reset and its text cleared, and
 * the bar slides back while fading out. The bar is set to GONE only after that 200 ms slide has
 * had time to finish.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taobao.android.ugcvision.template.widget.KeyboardWatcher;
import com.taobao.umipublish.framework.EventBus;

class TextSubPanelCallback implements KeyboardWatcher.Listener {
    final TextSubPanel panel;

    TextSubPanelCallback(TextSubPanel textSubPanel) {
        this.panel = textSubPanel;
    }

    @Override
    public void onKeyboardShown(int i) {
        // The translation runs from 0 to -i, so for i = 300 the bar ends 300 pixels above its
        // laid-out position.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.panel.editBar, "translationY", new float[]{0.0f, (float) (-i)});
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.setDuration(200);
        ofFloat.addUpdateListener(new FadeInUpdateListener(this));
        ofFloat.start();
    }

    private void hideContentView() {
        this.panel.editBar.setVisibility(8);
    }

    @Override
    public void onDismiss() {
        EventBus.getInstance().notifyListeners("immersive", null);
        this.panel.reset();
        this.panel.editText.setText("");
        // The slide back starts from the bar's current offset rather than from -i, so it stays
        // smooth even if the show animation was cut short.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.panel.editBar, "translationY", new float[]{this.panel.editBar.getTranslationY(), 0.0f});
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.setDuration(200);
        ofFloat.addUpdateListener(new FadeOutUpdateListener(this));
        ofFloat.start();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                TextSubPanelCallback.this.hideContentView();
            }
        }, 200);
        this.panel.previewContainer.setLayerObjects(null);
    }
}
