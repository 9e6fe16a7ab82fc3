/*
 * SharedElementManager.addSharedElement posts this task for each new shared element in an
 * Activity. It wires the element into the enter transition and schedules the follow-up work.
 * Elements under a TabBarController go to the per-tab helper; other elements get a single
 * visibility-filtering enter callback per manager. After that it queues alpha restoration and
 * starts the postponed enter transition.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class EnterTransitionTask implements Runnable {
    final SharedElementManager manager;
    final LayoutNode element;
    final Context context;

    EnterTransitionTask(SharedElementManager manager, LayoutNode element, Context context) {
        this.manager = manager;
        this.element = element;
        this.context = context;
    }

    @Override
    public void run() {
        LayoutNode tabBarNode = this.element.findFirstByType("TabBarController", 1);
        TabBarControllerComponent ctrl;
        if (tabBarNode != null) {
            // The helper is built from the first tab bar found and reused for later elements.
            if (this.manager.tabHelper == null) {
                ctrl = (TabBarControllerComponent)tabBarNode.getComponent();
                this.manager.tabHelper = this.manager.new TabSharedElementHelper(ctrl);
            }

            this.manager.tabHelper.registerElement(this.element);
        } else if (!this.manager.enterCallbackRegistered) {
            this.manager.enterCallbackRegistered = true;
            SharedElementCallback enterCallback = new VisibilityFilterCallback(this);
            ActivityCompat.setEnterSharedElementCallback((Activity)this.context, enterCallback);
        }

        // At 500 ms hidden shared views get their alpha back; at 1500 ms they are restored again
        // and the remembered list is emptied.
        LayoutUtils.postDelayed(new RestoreAlphaTask(this), 500L);
        LayoutUtils.postDelayed(new RestoreAlphaAndClearTask(this), 1500L);
        // With the flag on, the start waits 50 ms, otherwise it happens now; both branches need
        // API 21.
        if (FeatureFlags.isSharedAnimationOnRenderNextEnabled()) {
            if (Build.VERSION.SDK_INT >= 21) {
                LayoutUtils.postDelayed(new StartPostponedTransitionTask(this), 50L);
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            ((Activity)this.context).startPostponedEnterTransition();
        }

    }
}
