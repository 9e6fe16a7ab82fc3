package com.taobao.tixel.magicwand.business.main.home.item.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

/**
 * The message entry at the top of the home list: its label and the unread count, kept current
 * from UnreadCountStore's broadcasts while attached. A tap opens the message page.
 */
public class MsgHeadEntryItemView extends LinearLayout {
    private final TextView mCount;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCount();
        }
    };

    public MsgHeadEntryItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UIConst.dp12, UIConst.dp12, UIConst.dp12, UIConst.dp12);
        TextView label = new TextView(context);
        label.setText(R.string.home_msg_entry);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCount = new TextView(context);
        mCount.setTextColor(Color.WHITE);
        mCount.setTextSize(12);
        mCount.setGravity(Gravity.CENTER);
        mCount.setBackgroundColor(0xFFFB393F);
        mCount.setPadding(UIConst.dp6, 0, UIConst.dp6, 0);
        addView(mCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> Navigator.openWebView(getContext(), QinpaiConfig.getQinpaiMsgEntryUrl()));
        showCount();
    }

    private void showCount() {
        int count = UnreadCountStore.INSTANCE.getUnreadCount();
        mCount.setText(String.valueOf(count));
        mCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver,
                new IntentFilter("action.msg.unread.count.change"));
        showCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }
}
