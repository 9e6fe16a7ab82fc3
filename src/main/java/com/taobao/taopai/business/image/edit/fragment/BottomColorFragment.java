/*
 * Bottom panel for picking a drawing color, with undo, cancel and confirm buttons. Color changes
 * and undo go to ColorCallback, while cancel and confirm go to a separate OnBottomClickListener;
 * either may be unset, and then those events are ignored. The last chosen color, white at first,
 * is sent to the callback again each time the panel becomes shown.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.ColorSelectorView;

public class BottomColorFragment extends BaseFragment implements View.OnClickListener, ColorSelectorView.OnColorCheckedListener {


    public static final float DEFAULT_ENABLED_ALPHA = 1f;
    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;
    private OnBottomClickListener mOnBottomClickListener;
    ColorCallback mCallback;
    private View mUndoView;
    private ColorSelectorView mColorSelectorView;
    /**
     * Remembered so onHiddenChanged can restore it on the callback side.
     */
    private int mChoosedColor = Color.WHITE;  //默认选中白色

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_color_fragment;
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

    public void setUndoAlpha(float alpha) {

    }

    @Override
    public void onColorChecked(int color) {
        mChoosedColor = color;
        if (mCallback != null) {
            mCallback.onColorSelected(color);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onColorChecked(mChoosedColor);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUndoView = view.findViewById(R.id.undo);

        setUndoAlpha(DEFAULT_UNABLED_ALPHA);

        // Undo goes straight to ColorCallback and does not pass through onClick.
        mUndoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onGraffitiUndo();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);

        mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
        // Checked colors arrive through onColorChecked.
        mColorSelectorView.setOnColorCheckedListener(this);
    }

    public void setColorCallback(ColorCallback callback) {
        mCallback = callback;
    }

    public void setOnBottomClickListener(OnBottomClickListener l) {
        mOnBottomClickListener = l;
    }

    public interface OnBottomClickListener {
        void onClickCancel();
        void onClickOk();
    }

    public interface ColorCallback {

        void onColorSelected(@ColorInt int color);

        void onGraffitiUndo();

    }
}
