/*
 * Frame layout whose delete button changes with a selection count. A positive count enables the
 * button, turns it blue with white text and shows the count in its label. A zero or negative count
 * disables it, greys it out and shows the plain delete label.
 */
package com.taobao.tixel.pibusiness.select.edit.select.draft;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public final class DraftBatchView extends FrameLayout {

    private Callback mCallback;

    private TextView deleteButton;

    public final Callback getMCallback() {
        return this.mCallback;
    }

    /**
     * Example: i = 3 gives the blue background, white text and the delete string followed by
     * "(3)". i = 0 gives the grey background, grey text and no count.
     */
    public final void setDeleteCount(int i) {
        this.deleteButton.setBackground(DrawableFactory.createSolidRoundedGradient(i > 0 ? UiStyles.colorHex3D7EFF : UiStyles.colorHex353638, UiStyles.dp5));
        this.deleteButton.setEnabled(i > 0);
        // -1 is 0xFFFFFFFF, which is opaque white.
        this.deleteButton.setTextColor(i > 0 ? -1 : UiStyles.colorHex999999);
        TextView textView = this.deleteButton;
        if (i > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceUtils.getString(AppResources.string.delete));
            sb.append('(');
            sb.append(i);
            sb.append(')');
            textView.setText(sb.toString());
        } else {
            textView.setText(AppResources.string.delete);
        }
    }

    protected DraftBatchView() {
        super(null);
    }

    public interface Callback {

    }
}
