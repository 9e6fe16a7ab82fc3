/*
 * Debug screen that lists every extra of the launching intent in a full-screen TextView as "key :
 * value (type)" lines, or shows "no output" when there are none.
 */
package com.taobao.taopai.business;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;

public class TestOutputActivity extends BaseControllerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText("no output");
        // -1 is MATCH_PARENT for both width and height, so the text fills the frame.
        layout.addView(text, new ViewGroup.LayoutParams(-1, -1));
        setContentView(layout);

        String output = "";
        Bundle bundle = getIntent().getExtras();
        // With no extras the placeholder text stays.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        for (String key : bundle.keySet()) {
            Object val = bundle.get(key);
            // Each entry gives, e.g., "count : 3 (java.lang.Integer)" followed by a blank line; a
            // null value prints "null" for both value and type.
            output += String.format("%s : %s (%s)\n\n", key, String.valueOf(val), val == null ? "null" : val.getClass().getName());
        }
        text.setText(output);
    }
}
