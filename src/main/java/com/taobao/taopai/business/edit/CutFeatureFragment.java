/*
 * Fragment for the cut tab of the editor. Once its view exists it hands the view and the edit
 * model to a TPCutFeatureManager, then forwards player state, time, and completion events to it.
 * Before a delete it shows a confirm/cancel dialog tied to this fragment under its own request
 * code.
 */
package com.taobao.taopai.business.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.cut.TPCutFeatureManager;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;

public class CutFeatureFragment extends TPEditFeatureBaseFragment {

    /**
     * Request code for the delete confirmation dialog; onActivityResult handles it here.
     */
    private static final int REQUEST_CODE_CONFIRM_DELETE = 0x00000001;

    private TPCutFeatureManager cutManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreateView because it needs getView() and the model after
        // the activity exists. Until then, the player callbacks below skip the null manager.
        cutManager = new TPCutFeatureManager(this, getView(), getModel());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The confirm-delete result is absorbed here and does nothing further. Only other
            // request codes go to the base class.
            case REQUEST_CODE_CONFIRM_DELETE:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onBeforeDelete() {
        FragmentManager fragmentManager = getFragmentManager();

        // The dialog cannot be dismissed by touching outside it and has no title bar. Its buttons
        // reply to this fragment under REQUEST_CODE_CONFIRM_DELETE.
        AlertDialogFragment dialog = new AlertDialogFragment.Builder()

            .setPositiveButton(R.string.tp_common_confirm)

            .setNegativeButton(R.string.tp_common_cancel)

            .setMessage(R.string.taopai_cut_delete_confirm)

            .setCanceledOnTouchOutside(false)

            .requestWindowFeature(Window.FEATURE_NO_TITLE)

            .get(
                this,
                REQUEST_CODE_CONFIRM_DELETE
            );

        // Passes a null tag, so the dialog cannot be looked up by tag later.
        dialog.showAllowingStateLoss(fragmentManager, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_cut_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
        if (cutManager != null) {
            cutManager.onTimelineChanged(player);
        }
    }

    @Override
    public void onPrimaryCompletion() {
        // The base class handles completion before the cut manager does.
        super.onPrimaryCompletion();
        if (cutManager != null) {
            cutManager.onPrimaryCompletion();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long position) {
        if (cutManager != null) {
            cutManager.onTimeChanged(position);
        }
    }

    @Override
    void utTabVisible() {
        // Reports a cut-entry click each time the tab becomes visible.
        TPUTUtil.cutEntryClick();
    }

}
