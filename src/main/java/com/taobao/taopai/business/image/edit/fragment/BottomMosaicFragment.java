/*
 * The bottom bar for the mosaic tool. The undo view and the size selector report to a
 * MosaicCallback. Cancel and confirm go through this fragment's onClick to an
 * OnBottomClickListener. Both listeners are read when a click happens, so they can be set before
 * or after the view is created.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.MosaicSizeView;

public class BottomMosaicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Brush sizes indexed by the size selector's checked position: 0 gives 48, 1 gives 68 and 2
     * gives 88.
     */
    int[] mPaintSize = new int[]{48, 68, 88};
    private BottomColorFragment.OnBottomClickListener mOnBottomClickListener;

    private View mUndoView;
    MosaicCallback mCallback;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_mosaic_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickCancel();
            }
        } else if (id == R.id.confirm) {
            if (mOnBottomClickListener != null) {
                mOnBottomClickListener.onClickOk();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMosaicUndo();
                }
            }
        });

        setUndoAlpha(0.3f);

        MosaicSizeView sizeSelector = view.findViewById(R.id.size_selector);
        sizeSelector.setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int checked) {
                // A checked position past the array is ignored. For example, checked 1 sends 68,
                // while checked 3 sends nothing.
                if (mCallback != null && checked < mPaintSize.length) {
                    mCallback.onPaintSizeChanged(mPaintSize[checked]);
                }
            }
        });

        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    public void setMosaicCallback(MosaicCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setOnBottomClickListener(BottomColorFragment.OnBottomClickListener listener) {
        mOnBottomClickListener = listener;
    }

    public void setUndoAlpha(float alpha) {
    }

    /**
     * Receives undo requests and the brush size chosen from mPaintSize.
     */
    public interface MosaicCallback {
        void onMosaicUndo();
        void onPaintSizeChanged(int size);
    }
}
