/*
 * Enter callback for elements outside a tab bar; it drops every mapped shared element whose view
 * SharedElementManager.isViewVisible reports as off screen.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class VisibilityFilterCallback extends SharedElementCallback {
    final EnterTransitionTask task;

    VisibilityFilterCallback(EnterTransitionTask task) {
        this.task = task;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (sharedElements != null) {
            Iterator<Map.Entry<String, View>> iterator = sharedElements.entrySet().iterator();

            // drop shared elements whose views are not visible on screen
            while(iterator.hasNext()) {
                Map.Entry<String, View> e = iterator.next();
                if (!task.manager.isViewVisible(e.getValue())) {
                    names.remove(e.getKey());
                    // Removing through the iterator avoids a ConcurrentModificationException, and
                    // the key is also taken out of names so both collections stay in step.
                    iterator.remove();
                }
            }
        }

    }
}
