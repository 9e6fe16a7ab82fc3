/*
 * A check-style text button showing the "apply all" string. Each click flips its own selected
 * flag, swaps the left checkbox icon to match, and reports the new state to the listener set with
 * setOnCheckedChangeListener. Calling setSelectState changes the flag and the icon without
 * notifying that listener.
 */
package com.taobao.tixel.pibusiness.edit.word.font;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class ApplyAllTextView extends AppCompatTextView
{
    /**
     * Kept apart from View's own selected state, which this class never sets.
     */
    private boolean isSelected;
    private CheckedChangeListener listener;

    public ApplyAllTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        isSelected = false;

        setText(AppResources.StringRes2.apply_all);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setSelectState(isSelected);
        setTextColor(UiStyles.colorHex737579);
        // Every click toggles the flag; there is no separate check or uncheck path.
        setOnClickListener(v -> toggleSelect(v));
    }

    private void toggleSelect(View v) {
        isSelected = !isSelected;
        setSelectState(isSelected);

        // With no listener set, clicks still toggle the icon.
        if (null != listener) {
            listener.onCheckedChanged(isSelected);
        }
    }

    private void setDrawableIcon (Drawable d) {
        // Bounds must be set here because setCompoundDrawables uses the drawable's bounds as
        // given; without them the icon would not show at the intended size.
        d.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp);
        setCompoundDrawablePadding(UiStyles.dp5);
        setCompoundDrawables(d, null, null, null);
    }

    /**
     * Returns the checkbox flag rather than View's selected state.
     */
    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The icon is reloaded from resources on every call, even when the state is unchanged.
     */
    public void setSelectState(boolean selected) {
        this.isSelected = selected;
        Drawable d = ResourcesCompat.getDrawable(getResources()
                , isSelected ? AppResources.DrawableRes2.ic_autoword_checkbox : AppResources.DrawableRes2.ic_autoword_uncheckbox, null);
        setDrawableIcon(d);
    }

    public interface CheckedChangeListener {
        /**
         *
         * @param selectState true is selected.
         */
        void onCheckedChanged(boolean selectState);
    }
}
