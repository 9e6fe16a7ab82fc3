/*
 * Turns detect-view gestures into component state and events. Selecting an anchor records its
 * index as both the selection and the edit origin, and sends "onanchorclick" for user taps.
 * Confirming a rectangle maps it back into scaled-bitmap coordinates, sends "onrectedit" with a
 * clip, and marks the edit as the selection one past the last anchor.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.RectF;

import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.DetectResult;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.DetectView;
import com.taobao.tao.flexbox.layoutmanager.component.imagescanner.ImageScaleUtils;

import java.util.HashMap;
import java.util.Map;

class ScanGestureListener implements DetectView.GestureCallback {
    final ImageScanComponent component;

    ScanGestureListener(ImageScanComponent component) {
        this.component = component;
    }

    @Override
    public void onAnchorSelected(DetectResult.Anchor anchor) {
        Map<String, Object> params = new HashMap<>();
        // indexOf gives -1 for an anchor that is not in the current result, and that -1 is stored
        // and sent unchanged.
        int index = ((ImageScanComponent.ScanViewParams) component.viewParams).detectResult.getAnchors().indexOf(anchor);
        component.editFromIndex = index;
        params.put("index", index);
        ((ImageScanComponent.ScanViewParams) component.viewParams).selectedIndex = index;
        // ImageScanComponent sets dotView.selected only around its programmatic click, so such
        // clicks update the state without sending the event.
        if (((ImageScanComponent.ScanViewParams) component.viewParams).anchorClickEvent != null && !anchor.dotView.selected) {
            component.sendMessage(component.node, "onanchorclick", null, params, null);
        }
    }

    @Override
    public void onRectConfirmed(RectF currentRect) {
        if (((ImageScanComponent.ScanViewParams) component.viewParams).editEventName != null) {
            component.editRect = new RectF(currentRect);
            // outShouldInRect is a separate copy, so whatever attachAnchor does with it leaves
            // editRect and the mapping below untouched.
            RectF outShouldInRect = new RectF(currentRect);
            component.detectView.attachAnchor(((ImageScanComponent.ScanViewParams) component.viewParams).detectResult, outShouldInRect);
            RectF realRect = new RectF(currentRect);
            // Makes the rectangle relative to the image's screen rectangle before the scale-type
            // alignment is undone. Example: with viewRect left 20 and top 100, a corner at
            // (50,150) becomes (30,50).
            realRect.offset(-((ImageScanComponent.ScanViewParams) component.viewParams).viewRect.left,
                    -((ImageScanComponent.ScanViewParams) component.viewParams).viewRect.top);
            RectF finalRect = new RectF(realRect);
            ImageScaleUtils.restoreRectsFromScaleType(component.originalSize, component.scaledSize, new RectF[] {finalRect},
                    ((ImageScanComponent.ScanViewParams) component.viewParams).viewRect,
                    ((ImageScanComponent.ScanViewParams) component.viewParams).contentMode);
            // Clamped to the scaled bitmap because the clip below is cut from it; this also
            // changes the values reported in the event.
            component.clampRect(((ImageScanComponent.ScanViewParams) component.viewParams).scaledBitmap.getWidth(),
                    ((ImageScanComponent.ScanViewParams) component.viewParams).scaledBitmap.getHeight(), finalRect);
            Map<String, Object> params = new HashMap<>();
            params.put("left", finalRect.left);
            params.put("top", finalRect.top);
            params.put("right", finalRect.right);
            params.put("bottom", finalRect.bottom);
            params.put("editFromIndex", component.editFromIndex);
            params.put("base64", component.getClipBase64(((ImageScanComponent.ScanViewParams) component.viewParams).scaledBitmap, finalRect));
            component.sendMessage(component.node, "onrectedit", null, params, null);
            // Points the selection one past the last anchor, so getSelectedIndex and a matching
            // selected-index both refer to this edited rectangle.
            component.lastSelectedIndex = ((ImageScanComponent.ScanViewParams) component.viewParams).detectResult.getAnchors().size();
        }
    }

    @Override
    public void onBlankTap() {

    }
}
