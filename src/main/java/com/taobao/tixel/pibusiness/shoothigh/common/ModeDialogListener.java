/*
 * Connects the aspect ratio dialog to the presenter. Choosing an item stores and applies the
 * matching ratio mode right away; closing with code 0 reapplies the mode captured when this
 * listener was built.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
public final class ModeDialogListener implements AdjustDialog.AdjustDialogListener {
    final int initialMode;
    final BaseShootRecordPresenter presenter;

    ModeDialogListener(BaseShootRecordPresenter presenter, int i) {
        this.presenter = presenter;
        this.initialMode = i;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onItemSelected(int itemId) {
        int mode = 0;
        // Item 302 maps to mode 1, 303 to mode 2 and 304 to mode 3; any other id maps to mode 0.
        switch (itemId) {
            case 302:
                mode = 1;
                break;
            case 303:
                mode = 2;
                break;
            case 304:

                mode = 3;
                break;
        }
        this.presenter.setAspectRatio(mode);
        this.presenter.applyAspectRatio(mode);
    }

    @Override
    public void onProgressChanged(int i) {
    }

    @Override
    public void onResetClick() {
    }

    @Override
    public void onDialogClose(int i) {
        // Only applyAspectRatio is called here, so the mode stored by setAspectRatio keeps the
        // last selection.
        if (i == 0) this.presenter.applyAspectRatio(this.initialMode);
    }
}
