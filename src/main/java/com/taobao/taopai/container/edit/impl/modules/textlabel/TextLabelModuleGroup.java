package com.taobao.taopai.container.edit.impl.modules.textlabel;

import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.ArrayList;

/**
 * The text label tool: its overlay ("TextLabel-overlay", the labels over the video) and its panel
 * ("TextLabel-panel", the text input and time range), which share the labels and the current one.
 */
public class TextLabelModuleGroup extends CustomModuleGroup {

    /** The label being edited, or null. */
    public FontViewModel mCurrentModel;

    private final ArrayList<FontViewModel> fontViewModels = new ArrayList<>();
    private TextLabelOverlayFragmentModule mOverlayModule;
    private TextLabelPanelFragmentModule mPanelModule;
    private IOverlayInterface mOverlayInterface;
    private IPanelInterface mPanelInterface;

    @Override
    public CustomModule onCreateModule(String name) {
        if ("TextLabel-overlay".equals(name)) {
            if (mOverlayModule == null) {
                mOverlayModule = new TextLabelOverlayFragmentModule();
                mOverlayModule.setModuleGroup(this);
            }
            return mOverlayModule;
        }
        if ("TextLabel-panel".equals(name)) {
            if (mPanelModule == null) {
                mPanelModule = new TextLabelPanelFragmentModule();
                mPanelModule.setModuleGroup(this);
            }
            return mPanelModule;
        }
        return null;
    }

    public ArrayList<FontViewModel> getFontViewModels() {
        return fontViewModels;
    }

    /** The panel made a new label (mCurrentModel): the overlay shows it. */
    public void addFont() {
        if (mOverlayInterface != null) {
            mOverlayInterface.addFont();
        }
    }

    /** The overlay deleted the current label. */
    public void removeFont() {
        if (mPanelInterface != null) {
            mPanelInterface.removeFont();
        }
    }

    /** A label was made editable (or not) on the overlay. */
    public void setFontEditable(FontViewModel model, boolean editable) {
        if (mPanelInterface != null) {
            mPanelInterface.fontEditable(model, editable);
        }
    }

    public void registerOverlayInterface(IOverlayInterface overlayInterface) {
        this.mOverlayInterface = overlayInterface;
    }

    public void unRegisterOverlayInterface() {
        this.mOverlayInterface = null;
    }

    public void registerPanelInterface(IPanelInterface panelInterface) {
        this.mPanelInterface = panelInterface;
    }

    public void unRegisterPanelInterface() {
        this.mPanelInterface = null;
    }

    /** What the overlay does for the group. */
    public interface IOverlayInterface {
        void addFont();
    }

    /** What the panel does for the group. */
    public interface IPanelInterface {
        void fontEditable(FontViewModel model, boolean editable);

        void removeFont();
    }
}
