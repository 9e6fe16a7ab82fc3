// Stand-in for the capture module's goods dialog: the goods a sticker carries, shown over the record page.
package com.taobao.taopai.business.module.capture;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import java.util.Arrays;

public class GoodsDialogFragment extends DialogFragment {

    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_ITEM_NAME = "item_name";
    private static final String KEY_TOPIC_GOODS = "topic_goods";

    /** The sticker's goods, and whether they are among the topic's goods. */
    public static Bundle newArguments(PasterItemBean bean, String[] topicGoodsIds) {
        Bundle b = new Bundle();
        b.putString(KEY_ITEM_ID, bean.itemId);
        b.putString(KEY_ITEM_NAME, TextUtils.isEmpty(bean.itemName) ? bean.name : bean.itemName);
        b.putBoolean(KEY_TOPIC_GOODS, topicGoodsIds != null && Arrays.asList(topicGoodsIds).contains(bean.itemId));
        return b;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments() == null ? new Bundle() : getArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(b.getString(KEY_ITEM_NAME))
                .setMessage(b.getBoolean(KEY_TOPIC_GOODS) ? R.string.tpold_goods_of_topic : R.string.tpold_goods_of_sticker)
                .setPositiveButton(R.string.tp_common_confirm, null)
                .create();
    }
}
