/*
 * Keeps StyleView in step with the editor's current style. onCreate and onEnterScope reload the
 * controls from editor.getStyleProvider(), and each tab switch sets mode and reloads the values
 * for that tab. User edits flow the other way as editor.onValueChanged calls made of -1, a numeric
 * type code, a value, and the apply-all state read from the view at that moment. The mode field,
 * shared by all handlers, picks which codes colour, clear and opacity edits use, so edits go to
 * the last selected tab (the word tab by default).
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraController;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

/**
 * Maps StyleView events to editor.onValueChanged calls; mode decides whether colour and opacity edits
 * go to the word, outline or shadow layer.
 */
public class StylePresenter extends BasePresenter2 implements StyleView.StyleCallback {

    /**
     * Built in the constructor with this presenter as its callback, so the view's slider, tab and
     * button events come back into the methods below.
     */
    private final StyleView styleView;

    private WordExtraController editor;

    /**
     * Snapshot refreshed by init and by each select method; toggleBold and toggleItalic re-query
     * the provider instead of using it.
     */
    private WordStyleData style;

    // Selected tab: 1 word, 2 outline, 3 shadow
    private int mode = 1;

    public StylePresenter(Context context, WordExtraController editor) {
        super(context);
        this.editor = editor;
        this.styleView = new StyleView(context, this);
    }

    /**
     * The apply-all checkbox and the apply-whole label are shown in opposite cases of
     * editor.isFlagOn(). The shared controls are filled first, then only the opacity and outline
     * values belonging to the current mode.
     */
    private void init() {
        styleView.setApplyAllViewVisibility(editor.isFlagOn() ? View.VISIBLE : View.GONE);
        styleView.setApplyAllLabelVisible(!editor.isFlagOn());
        styleView.setApplyAllSubtitles(EditorUtils.isApplyAllSubtitles());

        style = editor.getStyleProvider();
        styleView.setTextSizeProgress(style.mTextSize);
        styleView.setBoldChecked(style.mBold == 1);
        styleView.setItalicChecked(style.mItalics == 1);

        switch (mode) {
            case 2: {
                styleView.setOutlineEnabled(style.mOutlineEnable == 1);
                styleView.setOpacity(style.outlineOpacity);
                // mOutlineSize is a float, and EditorUtils.floatToPercent turns it into the
                // integer progress the outline slider takes.
                styleView.setOutlineSizeProgress(EditorUtils.floatToPercent(style.mOutlineSize));
            }
            break;

            case 3: {
                styleView.setOpacity(style.shadowOpacity);
            }
            break;

            case 1: {
                styleView.setOpacity(style.wordOpacity);
            }
            break;
        }
    }

    @Override
    public View getView() {
        return styleView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onClearClicked() {
        // Only the outline and shadow modes send a change, writing 0 to the same codes (100, 200)
        // that the apply methods set to 1. The word mode only hides the colour indicator.
        switch (mode) {
            case 2: {
                editor.onValueChanged(-1, 100, 0, styleView.isApplyAll());
                // The sliders stay disabled until a new colour is picked, because
                // applyOutlineStyle and applyShadowStyle turn them back on.
                styleView.setOpacityEnabled(false);
                styleView.setOutlineEnabled(false);
            }
            break;

            case 3: {
                editor.onValueChanged(-1, 200, 0, styleView.isApplyAll());
                styleView.setOpacityEnabled(false);
            }
            break;

            default:
                break;
        }

        styleView.resetColorView();
    }

    @Override
    public void onEnterScope() {
        init();
    }

    @Override
    public void selectWordStyle() {
        mode = 1;
        style = editor.getStyleProvider();

        // Word opacity is always editable, unlike the outline and shadow tabs, where it follows
        // their enable flags.
        styleView.setOpacityEnabled(true);
        styleView.setOpacity(editor.getStyleProvider().wordOpacity);
    }

    @Override
    public void selectOutlineStyle() {
        mode = 2;
        style = editor.getStyleProvider();

        styleView.setOutlineEnabled(style.mOutlineEnable == 1);
        // Both sliders are enabled only when mOutlineEnable is 1, so a cleared outline cannot have
        // its opacity edited.
        styleView.setOpacityEnabled(style.mOutlineEnable == 1);
        styleView.setOpacity(style.outlineOpacity);
        styleView.setOutlineSizeProgress(EditorUtils.floatToPercent(style.mOutlineSize));
    }

    @Override
    public void selectShadowStyle() {
        mode = 3;
        style = editor.getStyleProvider();

        styleView.setOpacityEnabled(style.mShadowEnable == 1);
        styleView.setOpacity(style.shadowOpacity);
    }

    /**
     * Sends three changes in order: 4.0f to code 102, 1 to code 100 (the code onClearClicked
     * resets to 0), then the colour to code 101. Each change uses the current apply-all state.
     */
    private void applyOutlineStyle(int argb) {
        styleView.setOpacityEnabled(true);
        styleView.setOutlineEnabled(true);
        editor.onValueChanged(-1, 102, 4.0f, styleView.isApplyAll());
        editor.onValueChanged(-1, 100, 1, styleView.isApplyAll());
        editor.onValueChanged(-1, 101, argb, styleView.isApplyAll());
    }

    /**
     * Mirrors the outline path with four changes: 1 to code 200, 3.0f to codes 202 and 203, then
     * the colour to code 201.
     */
    private void applyShadowStyle(int argb) {
        styleView.setOpacityEnabled(true);
        editor.onValueChanged(-1, 200, 1, styleView.isApplyAll());
        editor.onValueChanged(-1, 202, 3.0f, styleView.isApplyAll());
        editor.onValueChanged(-1, 203, 3.0f, styleView.isApplyAll());
        editor.onValueChanged(-1, 201, argb, styleView.isApplyAll());
    }

    @Override
    public void onColorSelected(int argb) {
        // The word mode sends the colour straight to code 1. The other modes also re-enable their
        // layer before setting its colour.
        switch (mode) {
            case 1: {
                editor.onValueChanged(-1, 1, argb, styleView.isApplyAll());
            }
            break;

            case 2: {
                applyOutlineStyle(argb);
            }
            break;

            case 3: {
                applyShadowStyle(argb);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void toggleBold() {
        // Sends the opposite of the provider's current mBold, then reads the provider again so the
        // button shows the value the editor now holds. For example, mBold 1 sends 0 and leaves the
        // button unchecked.
        editor.onValueChanged(-1, 2, editor.getStyleProvider().mBold == 1 ? 0 : 1, styleView.isApplyAll());
        styleView.setBoldChecked(editor.getStyleProvider().mBold == 1);
    }

    @Override
    public void toggleItalic() {
        editor.onValueChanged(-1, 3, editor.getStyleProvider().mItalics == 1 ? 0 : 1, styleView.isApplyAll());
        styleView.setItalicChecked(editor.getStyleProvider().mItalics == 1);
    }

    @Override
    public void applyToAll() {
        editor.refreshStyle();
    }

    @Override
    public void onOutlineSizeChanged(float percent) {
        // Outline size goes to editor.setScale, not onValueChanged, so it takes no type code and
        // no apply-all flag.
        editor.setScale(percent);
    }

    @Override
    public void onSizeChanged(float percent) {
        // The fraction is scaled to a whole number: 0.35 is sent as 35. StyleView raises values at
        // or below zero to 0.01, so the smallest value sent is 1.
        editor.onValueChanged(-1, 7, (int) (100 * percent), styleView.isApplyAll());
    }

    @Override
    public void onOpacityChanged(float percent) {
        int type;
        // Opacity codes per mode are 6 for word, 103 for outline and 204 for shadow. Any other
        // mode returns without sending anything.
        switch (mode) {
            case 1:
                type = 6;
                break;

            case 3:
                type = 204;
                break;

            case 2:
                type = 103;
                break;

            default:
                return;
        }

        editor.onValueChanged(-1, type, (int) (100 * percent), styleView.isApplyAll());
    }

}
