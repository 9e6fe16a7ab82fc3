/*
 * View laid over the video surface that passes its touches to a RangeHandleView helper and lets
 * that helper paint in onDraw. bindModel gives the helper the start, middle and end volumes of the
 * selected clip, and the helper reports to the callback passed in.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;

import java.util.List;

class EditOverlayView extends View {

    private RangeHandleView touchHelper;

    EditOverlayView(Context context, OverlayListener callback) {
        super(context);
        initHelper(callback);
        initView();
    }


    private void initHelper(OverlayListener callback) {
        touchHelper = new RangeHandleView(this, callback);
    }

    /**
     * Returns the helper's answer, so the event is consumed only when the helper handles it.
     */
    private boolean onTouchInternal(View v, MotionEvent event) {
        if (touchHelper.onTouch(event)) {
            return true;
        }
        return false;
    }

    private void initView() {
        setOnTouchListener((view, motionEvent) -> onTouchInternal(view, motionEvent));
    }


    public void bindModel(Timeline2 timeline) {
        // Uses the first selected clip among those returned for flag value 2 and casts it to
        // VolumeClip, so a selected clip of another type there throws ClassCastException; with no
        // selected clip the helper keeps its old range.
        List<Clip> clips = timeline.getClipsByFlags(2);
        for (Clip clip : clips) {
            if (clip.isSelected()) {
                VolumeClip volumeClip = (VolumeClip) clip;
                touchHelper.setRange(volumeClip.getStartVolume(), volumeClip.getMidVolume(), volumeClip.getEndVolume());
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        touchHelper.draw(canvas);
    }

    public interface OverlayListener extends RangeHandleView.RangeCallback {
    }
}
