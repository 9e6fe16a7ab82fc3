/*
 * Renders a text model into a GPU text view. After the base transform step, each refresh reapplies
 * color, resolved style, stroke, content, pixel font size and an optional shadow. Letter tracking,
 * justification and line spacing are applied only when the model is not point text. The style
 * comes from the loader's text loader, so this model needs a non-null loader.
 */
package com.taobao.ugcvision.liteeffect.viewmodel;

import android.text.Layout;
import android.util.Size;
import android.util.TypedValue;

import com.taobao.gpuviewx.view.GPUTextView;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.loader.TextLoader;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.DataManager;

public class TextViewModel extends BaseViewModel<GPUTextView, TextModel> {

    /**
     * Takes the size explicitly instead of deriving it from the model. The loader passed here is
     * dereferenced on every refresh.
     */
    public TextViewModel(GPUTextView view, Size size, TextModel model, MaterialProvider loader, DataManager dataManager) {
        super(view, size, model, loader, dataManager);
    }

    /**
     * CENTER maps to centered alignment and RIGHT_ALIGN to the opposite edge. LEFT_ALIGN and any
     * other value map to normal alignment.
     */
    private void applyJustification(GPUTextView view, TextModel.Justification justify) {
        Layout.Alignment alignment;
        switch (justify) {
            case CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT_ALIGN:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case LEFT_ALIGN:
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        view.setTextAlign(alignment);
    }

    @Override
    public void refreshView(long updateTime) {
        super.refreshView(updateTime);
        GPUTextView view = this.view;
        TextModel model = getModel();
        view.setColor(model.textColorInt);
        // When no style resolves, the view keeps its current typeface and style.
        TextLoader.TextStyle textStyle = loader.getTextLoader().resolveStyle(model);
        if (textStyle != null) {
            // Sets the typeface together with the style when the resolved style has one; otherwise
            // only the style value is applied.
            if (textStyle.mTypeface != null) {
                view.setStyle(textStyle.mTypeface, textStyle.mStyle);
            } else {
                view.setStyle(textStyle.mStyle);
            }
        }
        view.setStroke(model.strokeColor, model.strokeWidth, model.strokeOverFill);
        view.setText(model.content);
        // The font size is interpreted in raw pixels, not scaled units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.fontSize);
        if (model.mShadow != null) {
            // The int cast drops any fractional part of opacity, so 127.9 becomes 127. No shadow
            // is set when mShadow is null, and an earlier shadow is left as it is.
            view.setShadow(model.mShadow.dx, model.mShadow.dy, model.mShadow.color, model.mShadow.radius, (int) model.mShadow.opacity);
        }
        // Point text skips tracking, justification and line spacing, keeping whatever values the
        // view already holds.
        if (!model.pointText) {
            view.setLetterTracking(1);
            applyJustification(view, model.justification);
            // The line spacing passed to the view is the line height expressed relative to the
            // font size.
            view.setLineSpace(model.lineHeight / model.fontSize);
        }
    }
}
