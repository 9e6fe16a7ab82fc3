/*
 * Builds a vertical column with a bold white "more" title above a list view supplied by the
 * caller, which fills the rest of the space.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;

public class MusicMoreListView extends LinearLayout {

    public MusicMoreListView(Context context, View listContentView) {
        super(context);

        initView(listContentView);
    }

    private void addListView(View listContentView) {
        // The list is added after the title, so in the vertical layout it sits below the title and
        // asks for the full parent size.
        addView(listContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addTitleView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.WHITE);
        textView.setText(getResources().getString(R.string.taopai_music_title_more));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        // Margins are given in dp and converted to pixels: 27 above, 15 at the left and 8 below
        // the title.
        textParams.topMargin = Utils.dip2px(getContext(), 27);
        textParams.leftMargin = Utils.dip2px(getContext(), 15);
        textParams.bottomMargin = Utils.dip2px(getContext(), 8);
        addView(textView, textParams);
    }

    private void initView(View listContentView) {
        setOrientation(LinearLayout.VERTICAL);
        addTitleView();
        addListView(listContentView);
    }

}
