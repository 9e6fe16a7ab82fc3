/*
 * Hosts a MediaSelectorBase with black status and navigation bars, configured from the
 * SelectConfig in the launching intent, and feeds one kind of activity result back into its
 * selection.
 */
package com.taobao.tixel.pibusiness.select.base;

import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.io.Serializable;

public class SelectMediaActivity extends BaseBusinessActivity {

    /**
     * A missing extra yields null, which the selector then receives as its config.
     */
    private SelectConfig readSelectConfig() {
        Serializable extra = getIntent().getSerializableExtra("media_select_config");
        if (extra == null) {
            return null;
        }

        return (SelectConfig) extra;
    }

    /**
     * Subclasses can override this to supply another selector; createPresenter only delegates to
     * it.
     */
    protected MediaSelectorBase createSelectPresenter() {
        return new MediaSelectorBase(this, this.readSelectConfig());
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return this.createSelectPresenter();
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 3 are handled; data is then expected to carry
        // media_info, and is_select_media defaults to false when absent.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 3) {
            ((MediaSelectorBase) presenter).syncSelection((BaseLocalMediaBean) data.getParcelableExtra("media_info"), data.getBooleanExtra("is_select_media", false));
        }
    }

}
