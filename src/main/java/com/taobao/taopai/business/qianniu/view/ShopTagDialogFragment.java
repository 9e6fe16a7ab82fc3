/*
 * Bottom-anchored, non-cancelable dialog that shows a grid of tag chips and reports one chosen
 * tag. newInstance stores the tag list and the previously chosen tag in the arguments.
 * onCreateView inflates the layout, wires the close and confirm buttons, and builds the chips
 * through createRadioTags, which reads those arguments and preselects the old tag. Chips behave
 * like radio buttons through the shared selectedTag and preSelectedView fields. Confirm passes
 * selectedTag to okCallback, which comes from setOkCallback rather than the arguments, and then
 * removes the fragment.
 */
package com.taobao.taopai.business.qianniu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class ShopTagDialogFragment extends DialogFragment {

    public final static String tAG_LIST = "tagList"; //所有的标签
    public final static String OLD_TAG = "oldTag"; // 已有的标签
    /**
     * Number of chips per row; createRadioTags uses it both to count rows and to compute each
     * chip's index.
     */
    public final static int COLUMN_MAX = 3;

    /**
     * Starts as the old tag from the arguments, then follows each chip click; confirm refuses a
     * null or empty value.
     */
    public String selectedTag; // 默认选中的TAG/即传入的tag

    /**
     * Held only in memory and not in the arguments, so a recreated fragment starts with null here,
     * and confirm then does nothing.
     */
    public Callback okCallback = null;
    /**
     * The chip currently shown as selected, kept so that the next click can unselect it.
     */
    public TextView preSelectedView;

    public interface Callback {
        public void onSelectTagOk(String tag);
    }

    public ShopTagDialogFragment() {
    }

    public static ShopTagDialogFragment newInstance(ArrayList<String> tagList, String oldTag) {
        ShopTagDialogFragment fragment = new ShopTagDialogFragment();
        Bundle arguments = new Bundle();
        // 给页面的Bundle设置所有参数（所有标签，以及之前选中的标签）
        arguments.putStringArrayList(tAG_LIST, tagList);
        arguments.putString(OLD_TAG, oldTag);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOkCallback(Callback okCallback) {
        this.okCallback = okCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style with a custom theme; the window's position and size are set afterwards in
        // onCreateDialog.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_iPhoneOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Bind view
        View view = inflater.inflate(R.layout.taopai_template_edit_tag_container, container, false);
        // close button
        View close = view.findViewById(R.id.tp_choose_tag_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is removed with a transaction, and commitAllowingStateLoss keeps
                // this from throwing if the state was already saved.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(ShopTagDialogFragment.this);
                ft.commitAllowingStateLoss();
            }
        });
        // 请添加店铺标签
        TextView tipsView = (TextView) view.findViewById(R.id.tv_tips);
        tipsView.setText(view.getContext().getResources().getString(R.string.tp_qn_share_shop_tag_tips));

        // 创建所有标签
        LinearLayout container_view = (LinearLayout) view.findViewById(R.id.radioGroup_container);
        createRadioTags(container_view);

        // 确认添加店铺标签
        View add_btn = view.findViewById(R.id.tp_tag_ok);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, confirm neither validates the choice nor closes the
                // dialog.
                if (okCallback != null) {
                    // Covers both null and the empty string, for example when no old tag was
                    // passed and no chip was tapped.
                    if(TextUtils.isEmpty(selectedTag)){
                        ToastUtil.toastShow(v.getContext(), "请选择一个标签！");
                        return;
                    }
                    okCallback.onSelectTagOk(selectedTag);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(ShopTagDialogFragment.this);
                    ft.commitAllowingStateLoss();
                }
            }
        });

        // view返回
        return view;
    }

    private LinearLayout getLineLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        // Each row fills the available width, and its chips share that width by weight.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    private TextView createTagItemView() {
        TextView tagView = new TextView(getContext());
        tagView.setBackgroundResource(R.drawable.taopai_share_shop_tag_item_bg);
        // The color state list lets setSelected restyle the chip's text without any further code.
        tagView.setTextColor(getContext().getResources().getColorStateList(R.color.taopai_share_shop_tag_item_text_color));
        tagView.setGravity(Gravity.CENTER);
        return tagView;
    }

    // 创建所有标签
    public void createRadioTags(LinearLayout container) {
        // 动态创建标签块
        ArrayList<String> stringArrayList = getArguments().getStringArrayList(tAG_LIST);
        // With no tags, nothing is drawn and selectedTag keeps its current value, which is null on
        // first creation, so confirm shows the toast.
        if (null == stringArrayList || stringArrayList.size() == 0) {
            return;
        }
        // If the old tag is not in the list, it still becomes selectedTag with no chip
        // highlighted, and confirm accepts it.
        selectedTag = getArguments().getString(OLD_TAG);

        Context context = container.getContext();
        // Rows are rounded up: 7 tags / 3 per row = 2.33, so 3 rows are built and the last one
        // holds a single chip.
        int lineCount = (int) Math.ceil(stringArrayList.size() / (COLUMN_MAX * 1.0));
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = getLineLayout();
            for (int j = 0; j < COLUMN_MAX; j++) {
                // Row-major index; the break below ends the final, partly filled row.
                int position = i * COLUMN_MAX + j;
                if (position >= stringArrayList.size()) {
                    break;
                }
                TextView tagView = createTagItemView();
                // Width 0 with weight 1 splits a row equally among its chips, each 30dp high with
                // 10dp margins on all sides. A short last row's chips therefore come out wider.
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, TPViewUtil.dip2px(context, 30), 1.0f);
                int margin = TPViewUtil.dip2px(context, 10);
                lps.setMargins(margin, margin, margin, margin);
                String tag = stringArrayList.get(position);
                tagView.setText(tag);

                // 选中状态
                if (TextUtils.equals(tag, selectedTag)) {
                    tagView.setSelected(true);
                    preSelectedView = tagView;
                }

                line.addView(tagView, lps);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected chip again changes nothing, so a chosen tag cannot
                        // be cleared, only replaced.
                        if (v.isSelected()) {
                            return;
                        }
                        v.setSelected(true);
                        // The chip's text is the tag itself, so the selection is read back from
                        // the view.
                        selectedTag = (String) ((TextView) v).getText();
                        // 恢复选中状态
                        if (null != preSelectedView) {
                            // The previous chip loses its highlight once the new one is marked.
                            preSelectedView.setSelected(false);
                        }
                        preSelectedView = (TextView) v;
                    }
                });
            }
            container.addView(line);
        }
        container.invalidate();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Pins the dialog to the bottom at full width, with its height following the content.
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both the fragment and the dialog are made non-cancelable and outside touches are
        // ignored, so only the close or confirm button removes the dialog.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
