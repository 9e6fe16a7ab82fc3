/*
 * Exit-side shared element callback installed by SharedElementManager.registerExitCallback. It
 * restores a view's recorded alpha before its snapshot is taken. When the system's name-to-view
 * map lacks any pending transition name, it rebuilds the map from the manager's own elements.
 */
package com.taobao.tao.flexbox.layoutmanager.animation.sharedelement;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import androidx.core.app.SharedElementCallback;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ManagerSharedElementCallback extends SharedElementCallback {
    final SharedElementManager owner;

    ManagerSharedElementCallback(SharedElementManager owner) {
        this.owner = owner;
    }

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View v, Matrix matrix, RectF bounds) {
        // The tag holds the alpha saved by rememberSharedView, with 1 passed as the fallback, so a
        // view hidden at alpha 0 is snapshotted visible.
        v.setAlpha(LayoutUtils.parseFloat(v.getTag(ResourceIds.IdRes2.layout_manager_share_element_original_alpha), 1));
        return super.onCaptureSharedElementSnapshot(v, matrix, bounds);
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (Build.VERSION.SDK_INT >= 21) {
            boolean needFix = false;
            if (this.owner.pendingTransitionNames != null) {
                Iterator pendingIterator = this.owner.pendingTransitionNames.iterator();

                while(pendingIterator.hasNext()) {
                    String name = (String)pendingIterator.next();
                    if (!sharedElements.containsKey(name)) {
                        needFix = true;
                    }
                }
            }

            // Both collections are cleared, but only the map is refilled: each pending name is
            // matched against every manager element's transition name, and when names repeat the
            // last match wins.
            if (needFix) {
                names.clear();
                sharedElements.clear();
                if (this.owner.pendingTransitionNames != null) {
                    Iterator nameIterator = this.owner.pendingTransitionNames.iterator();

                    while(nameIterator.hasNext()) {
                        String name = (String)nameIterator.next();
                        Iterator elementIterator = this.owner.sharedElements.iterator();

                        while(elementIterator.hasNext()) {
                            LayoutNode ele = (LayoutNode)elementIterator.next();
                            View v = ele.getView();
                            String transitionName = v.getTransitionName();
                            if (transitionName.equals(name)) {
                                sharedElements.put(name, v);
                            }
                        }
                    }
                }
            }

            // The pending names apply to a single mapping pass and are dropped afterwards, whether
            // or not a rebuild happened.
            this.owner.pendingTransitionNames = null;
        }

    }
}
