/*
 * Receives the timestamp picked in a DateTimeDialog, and either rejects it with a toast while
 * leaving the dialog open, or sends {"date": timestamp} to the dispatch event and closes the
 * dialog.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.util.ToastUtil;
import com.taobao.umipublish.timepicker.DateTimeDialog;

final class DatePickListener implements DateTimeDialog.OnDateSelectedListener {

    /**
     * Earliest timestamp accepted, in epoch millis; openDatePicker passes the current time plus
     * 1800000 ms, which is 30 minutes.
     */
    final long now;
    final EngineHost.DispatchEvent component;
    final DateTimeDialog dialog;

    DatePickListener(long now, EngineHost.DispatchEvent component, DateTimeDialog dialog) {
        this.now = now;
        this.component = component;
        this.dialog = dialog;
    }

    @Override
    public void onDateSelected(long timestamp) {
        // Zero skips the check and is delivered as a selection; any other value earlier than now
        // is rejected.
        if (timestamp != 0 && timestamp < now) {
            ToastUtil.showToast(component.getContext(), "需要选30分钟后的时间点");
        } else {
            JSONObject object = new JSONObject();
            object.put("date", timestamp);
            component.callback.invoke(component, object);
            this.dialog.dismiss();
        }
    }
}
