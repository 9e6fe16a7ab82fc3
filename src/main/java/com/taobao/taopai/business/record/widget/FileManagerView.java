/*
 * Shows a file-manager entry that switches between a plain logo with a label and a numbered badge
 * with an "unfinished" label. The switch depends on the count passed to updateUI. The child views
 * are inflated into this layout by init, which every constructor calls.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.BadgeView;

public class FileManagerView extends LinearLayout {

    private ImageView imgFileLogo;
    private TextView tvFileTips;
    private BadgeView bvFileNum;

    public FileManagerView(Context context) {
        super(context);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

        // Inflates with this view as the root, so the layout's views become direct children and
        // can be found with findViewById.
        inflate(context, R.layout.taopai_picker_file_manger, this);

        imgFileLogo = findViewById(R.id.img_picker_file_manage);

        tvFileTips = findViewById(R.id.tv_picker_file_manage);

        bvFileNum = findViewById(R.id.bv_piker_file_num);
        bvFileNum.setBackground(9, Color.parseColor("#FFB700"));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });

    }

    /**
     * Any non-zero count, negative included, takes the badge branch; only zero restores the logo
     * and the white label.
     */
    public void updateUI(int count) {
        // Guards against a layout lacking one of the three ids, where findViewById would have
        // returned null.
        if (tvFileTips == null || bvFileNum == null || imgFileLogo == null) {
            return;
        }

        if (count != 0) {

            tvFileTips.setText(getResources().getText(R.string.taopai_picker_unfinished));
            // Matches the badge background color set in init, so the label and the badge read as
            // one state.
            tvFileTips.setTextColor(Color.parseColor("#FFB700"));

            bvFileNum.setBadgeCount(count);
            bvFileNum.setVisibility(VISIBLE);
            imgFileLogo.setVisibility(GONE);

        } else {
            tvFileTips.setText(getResources().getText(R.string.taopai_picker_file_manage));
            tvFileTips.setTextColor(Color.parseColor("#FFFFFF"));

            bvFileNum.setVisibility(GONE);
            imgFileLogo.setVisibility(VISIBLE);
        }

    }
}
