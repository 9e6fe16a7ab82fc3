/*
 * Shows a multi-choice dialog of the goods in the publish model, with the items already in its sku
 * list checked, and on confirm writes the checked item ids back through setSelectedGoods. The
 * Builder hands in the locator that finds the model and stores the request code in the arguments.
 * onStart and onDismiss send RESULT_SHOWN and RESULT_DISMISSED under that code to the host
 * activity when it implements OnActivityResult. Without a locator or a model the list is empty and
 * confirm changes nothing.
 */
package com.taobao.taopai.business.module.smartR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ui.common.OnActivityResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The topic's goods with their details, over the publish page: the ones checked become the goods
 * the video links. It tells the page through its request code that it covers the page (result
 * 1) and that it is gone (result 2).
 */
public class GoodsDetailDialogFragment extends DialogFragment {

    public static final int RESULT_SHOWN = 1;
    public static final int RESULT_DISMISSED = 2;
    private static final String KEY_REQUEST_CODE = "request_code";

    /**
     * Set only by the Builder and not kept in the arguments; a fragment the system recreates
     * starts with it null, and getModel then returns null.
     */
    private ObjectLocator<Context> modelLocator;

    public static class Builder {
        private ObjectLocator<Context> modelLocator;

        public Builder setModel(ObjectLocator<Context> modelLocator) {
            this.modelLocator = modelLocator;
            return this;
        }

        /**
         * The request code goes into the arguments, where sendResult reads it back.
         */
        public Fragment get(Activity activity, int requestCode) {
            GoodsDetailDialogFragment fragment = new GoodsDetailDialogFragment();
            fragment.modelLocator = modelLocator;
            Bundle args = new Bundle();
            args.putInt(KEY_REQUEST_CODE, requestCode);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private PublishModel getModel() {
        return modelLocator == null ? null : modelLocator.locate(getActivity(), PublishModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PublishModel model = getModel();
        final ArrayList<GoodsListItemModel> goods = model == null || model.getGoodsDetailList() == null
                ? new ArrayList<GoodsListItemModel>() : model.getGoodsDetailList();
        // The sku list is a comma-separated string of item ids, and an item is checked only when
        // its itemId equals one of them whole; "12,34" checks items 12 and 34 but not 3.
        List<String> linked = model == null || TextUtils.isEmpty(model.getSkuList())
                ? new ArrayList<String>() : Arrays.asList(model.getSkuList().split(","));
        String[] titles = new String[goods.size()];
        // The same array backs the dialog's ticks and the confirm handler: each tap updates its
        // entry, and confirm reads it.
        final boolean[] checked = new boolean[goods.size()];
        for (int i = 0; i < goods.size(); i++) {
            titles[i] = goods.get(i).title;
            checked[i] = linked.contains(goods.get(i).itemId);
        }
        // Cancel closes without changes; only the confirm button writes the selection.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tpold_goods_detail_title)
                .setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(R.string.tp_common_cancel, null)
                .setPositiveButton(R.string.tp_common_confirm, (dialog, which) -> {
                    // Ids follow the order of the goods list, not the order of taps, and an empty
                    // list is still written when nothing is checked.
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < goods.size(); i++) {
                        if (checked[i]) {
                            ids.add(goods.get(i).itemId);
                        }
                    }
                    if (model != null) {
                        model.setSelectedGoods(ids);
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each start of the fragment, so the page can get RESULT_SHOWN more than
        // once for one dialog.
        sendResult(RESULT_SHOWN);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closes, cancel and the back key included, so RESULT_DISMISSED
        // follows each close.
        sendResult(RESULT_DISMISSED);
    }

    private void sendResult(int resultCode) {
        // Nothing is sent when the activity lacks OnActivityResult or there are no arguments, and
        // the data passed is null.
        if (getActivity() instanceof OnActivityResult && getArguments() != null) {
            ((OnActivityResult) getActivity()).onActivityResult(getArguments().getInt(KEY_REQUEST_CODE), resultCode, null);
        }
    }
}
