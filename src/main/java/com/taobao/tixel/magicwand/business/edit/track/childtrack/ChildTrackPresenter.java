/*
 * Wraps one child track's model in a clickable coloured bar view. The constructor builds the view,
 * and onCreate must run before the bar shows its title, colour and click handling; later calls
 * keep the model and the view in step. Selection is written to both the model and the view but
 * read back only from the model. Horizontal placement is given as fractions of the total edit
 * duration, which comes from the edit callback.
 */
package com.taobao.tixel.magicwand.business.edit.track.childtrack;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.track.BaseTrack;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class ChildTrackPresenter extends BasePresenter {
    public OnEditCallback mEditCallback;
    public ChildTrackView mChildTrackView;
    public BaseTrack mTrackInfo;
    public OnChildTrackClickListener mListener;
    public BaseData mBaseData;

    public ChildTrackPresenter(Context context, BaseTrack trackInfo, BaseData baseData, OnEditCallback editCallback) {
        super(context);
        mTrackInfo = trackInfo;
        mBaseData = baseData;
        mEditCallback = editCallback;
        mChildTrackView = new ChildTrackView(context);
    }

    @Override
    public ChildTrackView getView() {
        return mChildTrackView;
    }

    @Override
    public void onCreate() {
        mChildTrackView.setTrackTitle(mTrackInfo.getTrackTitle());
        // The listener is read at click time, so setOnChildTrackClickListener may be called before
        // or after onCreate.
        mChildTrackView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onChildTrackClick();
            }
        });
        mChildTrackView.setColor(getTrackColor());
    }

    /**
     * Types 1, 2 and 4 get their own colours, while type 3 and any unlisted value keep the
     * starting colour.
     */
    public int getTrackColor() {
        int color = UIConst.color_E69F35;
        switch (mTrackInfo.getTrackType()) {
            case 1:
                color = UIConst.color_2D92DE;
                break;
            case 3:
                color = UIConst.color_E69F35;
                break;
            case 2:
                color = UIConst.color_DB6049;
                break;
            case 4:
                color = UIConst.color_6660BF;
            default:
                break;
        }
        return color;
    }

    public void setSelected(boolean selected) {
        mTrackInfo.setSelected(selected);
        mChildTrackView.setSelected(selected);
    }

    public boolean isSelected() {
        return mTrackInfo.isSelected();
    }

    public BaseTrack getTrackInfo() {
        return mTrackInfo;
    }

    public BaseData getBaseData() {return mBaseData;}

    public int getTrackType() {
        return mTrackInfo.getTrackType();
    }

    /**
     * Float division by the total duration: a start of 2,000,000 us in a 10,000,000 us edit gives
     * 0.2. Unlike getEndPercent, this result is not clamped, and a zero total gives infinity or
     * NaN.
     */
    public float getStartPercent() {
        return (float) (mTrackInfo.getStartTimeUs()) * 1.0f / mEditCallback.getTotalDurationUs();
    }


    /**
     * Capped at 1.0, so an end at 12 s in a 10 s edit maps to 1.0 instead of 1.2.
     */
    public float getEndPercent() {
        return Math.min((float) (mTrackInfo.getEndTimeUs()) * 1.0f / mEditCallback.getTotalDurationUs(), 1.0f);
    }

    public String getClipId() {
        return mTrackInfo.getNativeId();
    }

    /**
     * The view must be attached, because with no parent the cast yields null and removeView
     * throws.
     */
    public void removeSelf() {
        ViewGroup viewGroup = (ViewGroup) mChildTrackView.getParent();
        viewGroup.removeView(mChildTrackView);
    }

    public void setOnChildTrackClickListener(OnChildTrackClickListener listener) {
        mListener = listener;
    }

    public void updateTitle(String title) {
        mChildTrackView.setTrackTitle(title);
    }

    public interface OnChildTrackClickListener  {
        void onChildTrackClick();
    }
}
