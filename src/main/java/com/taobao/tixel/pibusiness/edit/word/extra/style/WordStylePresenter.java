/*
 * Turns events from the text-style panel into style writes on the editor model, and fills the
 * panel from the current word config. A mode field, set by the three select callbacks, decides
 * which style keys the colour, slider and clear actions write through WordStyleUtils.applyStyle;
 * each write passes the panel's apply-all flag. init runs from onCreate and again from
 * onEnterScope to reread the config and push size, bold, italic and the mode's slider value into
 * the view. The outline-size slider and the apply-to-all button skip WordStyleUtils and call
 * WordStyleApplier on clip objects directly.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.edit.word.WordStyleUtils;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.word.WordStyleApplier;
import com.taobao.tixel.pimarvel.model.word.WordStyleConfig;
import com.taobao.tixel.pimarvel.model.word.WordTextData;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class WordStylePresenter extends BasePresenter2 implements WordStyleView.StyleCallback {

    // 1: word tab, 2: outline tab, 3: shadow tab
    private int mode = 1;

    /**
     * Created once in the constructor with this presenter as its callback, so every panel event
     * comes back here.
     */
    private final WordStyleView styleView;
    private EditorModelHolder baseModel;
    /**
     * Cached config, refreshed by init and by each select callback; the bold and italic toggles
     * reread the model instead of using it.
     */
    private WordStyleConfig wordStyle;

    public WordStylePresenter(Context context, EditorModelHolder model) {
        super(context);
        this.baseModel = model;
        styleView = new WordStyleView(context, this);
    }

    /**
     * A shadow colour writes four keys in order: 200 set to 1, 202 and 203 set to 3f, then the
     * colour to 201. In shadow mode onClearSelected writes 0 back to 200.
     */
    private void applyShadow(int shadowColor) {
        styleView.setPellucidityEnabled(true);
        WordStyleUtils.applyStyle(baseModel, 200, 1, styleView.isApplyAll());
        WordStyleUtils.applyStyle(baseModel, 202, 3f, styleView.isApplyAll());
        WordStyleUtils.applyStyle(baseModel, 203, 3f, styleView.isApplyAll());
        WordStyleUtils.applyStyle(baseModel, 201, shadowColor, styleView.isApplyAll());
    }

    /**
     * An outline colour writes 102 as 4f, 100 as 1, then the colour to 101, and enables both
     * sliders; clearing in outline mode writes 0 to 100 and disables them again.
     */
    private void applyOutline(int outlineColor) {
        styleView.setPellucidityEnabled(true);
        styleView.setOutlineSizeEnabled(true);
        WordStyleUtils.applyStyle(baseModel, 102, 4f, styleView.isApplyAll());
        WordStyleUtils.applyStyle(baseModel, 100, 1, styleView.isApplyAll());
        WordStyleUtils.applyStyle(baseModel, 101, outlineColor, styleView.isApplyAll());
    }

    private void init() {
        // With an effect style the ApplyAllTextView is shown and the bottom label hidden,
        // otherwise the reverse; the view builds the ApplyAllTextView on the first VISIBLE call.
        boolean isApplyAll = WordStyleUtils.INSTANCE.hasEffectStyle(baseModel);
        styleView.setApplyAllViewVisibility(isApplyAll ? View.VISIBLE : View.GONE);
        styleView.setApplyAllLabelVisible(!isApplyAll);
        wordStyle = WordStyleUtils.getWordConfig(baseModel);
        styleView.setTextSize(wordStyle.mTextSize);
        styleView.setBoldChecked(wordStyle.mBold == 1);
        styleView.setItalicChecked(wordStyle.mItalics == 1);
        // Mode 1 loads rotation, mode 2 posX and mode 3 posY into the slider, which scales by 100,
        // so 0.5 shows 50%; any other mode leaves the slider unchanged.
        switch (mode) {
            case 1:
                styleView.setPellucidityProgress(wordStyle.rotation);
                break;
            case 2:
                styleView.setOutlineSizeEnabled(wordStyle.mOutlineEnable == 1);
                styleView.setPellucidityProgress(wordStyle.posX);
                break;
            case 3:
                styleView.setPellucidityProgress(wordStyle.posY);
                break;
        }
    }

    @Override
    public void onEnterScope() {
        init();
    }

    @Override
    public void onPellucidityChanged(float progress) {
        // Reached from the size slider; 0.37 writes 37, and truncation turns 0.999 into 99. The
        // view clamps input to at least 0.01, so the smallest value written is 1.
        WordStyleUtils.applyStyle(baseModel, 7, (int) (progress * 100), styleView.isApplyAll());
    }

    @Override
    public void onOutlineScaleChanged(float progress) {
        // Writes only for a selected clip of type 8 and ignores the apply-all flag. Progress is
        // multiplied by 16, so 0.5 writes 8.0 to key 102; the source is 2 when the clip has an
        // effect style, else 1.
        BaseClip clip = baseModel.getExporter().getSelectedClip();
        if (clip != null) {
            if (clip.getClipType() == 8) {
                final float scaleProgress = progress * 16;
                WordTextData wordTextData = (WordTextData) clip;
                int styleSource = wordTextData.hasEffectStyle() ? 2 : 1;
                WordStyleApplier.applyStyleProperty(baseModel.getMarvel(), clip.getClipId(), styleSource, 102, scaleProgress);
            }
        }
    }

    @Override
    public View getView() {
        return styleView;
    }

    @Override
    public void onClearSelected() {
        // Only modes 2 and 3 switch their effect off; in every mode the colour indicator is reset.
        switch (mode) {
            case 2:
                WordStyleUtils.applyStyle(baseModel, 100, 0, styleView.isApplyAll());
                styleView.setPellucidityEnabled(false);
                styleView.setOutlineSizeEnabled(false);
                break;
            case 3:
                WordStyleUtils.applyStyle(baseModel, 200, 0, styleView.isApplyAll());
                styleView.setPellucidityEnabled(false);
                break;
        }
        styleView.resetColorView();
    }

    @Override
    public void selectPlain() {
        mode = 1;
        wordStyle = WordStyleUtils.getWordConfig(baseModel);
        // Word mode always re-enables the slider, which outline or shadow mode may have disabled.
        styleView.setPellucidityEnabled(true);
        styleView.setPellucidityProgress(wordStyle.rotation);
    }

    @Override
    public void selectOutline() {
        mode = 2;
        wordStyle = WordStyleUtils.getWordConfig(baseModel);
        // Both sliders follow mOutlineEnable, so they stay disabled until a colour pick runs
        // applyOutline.
        styleView.setOutlineSizeEnabled(wordStyle.mOutlineEnable == 1);
        styleView.setPellucidityEnabled(wordStyle.mOutlineEnable == 1);
        styleView.setPellucidityProgress(wordStyle.posX);
    }

    @Override
    public void selectShadow() {
        mode = 3;
        wordStyle = WordStyleUtils.getWordConfig(baseModel);
        styleView.setPellucidityEnabled(wordStyle.mShadowEnable == 1);
        styleView.setPellucidityProgress(wordStyle.posY);
    }

    @Override
    public void onModeAmountChanged(float progress) {
        int index;
        // Picks the key for the amount slider: 6, 103 or 204 for modes 1 to 3, and returns without
        // writing for any other mode. A progress of 0.25 writes 25.
        switch (mode) {
            case 1:
                index = 6;
                break;
            case 2:
                index = 103;
                break;
            case 3:
                index = 204;
                break;
            default:
                return;
        }
        WordStyleUtils.applyStyle(baseModel, index, (int) (progress * 100), styleView.isApplyAll());
    }

    @Override
    public void toggleBold() {
        WordStyleConfig style = WordStyleUtils.getWordConfig(baseModel);
        // Flips what the model holds now: mBold 1 writes 0, any other value writes 1.
        int bold = style.mBold == 1 ? 0 : 1;
        WordStyleUtils.applyStyle(baseModel, 2, bold, styleView.isApplyAll());
        styleView.setBoldChecked(bold == 1);
    }

    @Override
    public void toggleItalic() {
        WordStyleConfig style = WordStyleUtils.getWordConfig(baseModel);
        int italics = style.mItalics == 1 ? 0 : 1;
        WordStyleUtils.applyStyle(baseModel, 3, italics, styleView.isApplyAll());
        styleView.setItalicChecked(italics == 1);
    }

    @Override
    public void onColorSelected(int color) {
        // Mode 1 writes the colour to key 1; modes 2 and 3 also switch their effect on. Other
        // modes drop the colour.
        switch (mode) {
            case 1:
                WordStyleUtils.applyStyle(baseModel, 1, color, styleView.isApplyAll());
                break;
            case 2:
                applyOutline(color);
                break;
            case 3:
                applyShadow(color);
                break;
        }
    }

    @Override
    public void applyToAllItems() {
        WordStyleConfig currentStyle = WordStyleUtils.getWordConfig(baseModel);
        // Copies the current config to every unselected clip of type 8 that has no effect style;
        // selected clips and styled clips are skipped.
        for (BaseClip effectClip : baseModel.getExporter().getAllClips()) {
            if (!effectClip.isSelected()) {
                if (effectClip.getClipType() == 8) {
                    WordTextData word = (WordTextData) effectClip;
                    if (!word.hasEffectStyle()) {
                        WordStyleApplier.applyTextStyle(baseModel.getMarvel(), word.getClipId(), currentStyle);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }
}
