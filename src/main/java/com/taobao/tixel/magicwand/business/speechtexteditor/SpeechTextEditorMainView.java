/*
 * Stacks the editor screen in one FrameLayout. A 44dp title sits at the top. The header fills the
 * area below it at Z 2. The editor view starts below the player plus 48dp. Word-edit mode moves
 * the editor up to just under the title at Z 3, covering the header. Closing edit mode puts it
 * back at its computed top at Z 1, below the header again.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.base.delegate.IViewRetriever;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

class SpeechTextEditorMainView extends FrameLayout {
    private IViewRetriever mEditViewRetriever;
    private View mTitleView;
    private int mEditViewTop;

    SpeechTextEditorMainView(Context context,
                             IViewRetriever titleProvider,
                             IViewRetriever headerProvider,
                             IViewRetriever editViewRetriever,
                             int playerHeight) {
        super(context);
        initView(titleProvider, headerProvider, editViewRetriever, playerHeight);
    }

    void handleFullScreenChange(boolean isFullScreen) {
        // Full screen only hides the title. Other children keep their 44dp top margins, because a
        // GONE child in a FrameLayout does not move its siblings.
        mTitleView.setVisibility(isFullScreen ? GONE : VISIBLE);
    }

    private void initView(IViewRetriever titleProvider,
                          IViewRetriever headerProvider,
                          IViewRetriever editViewRetriever,
                          int playerHeight) {
        mEditViewRetriever = editViewRetriever;
        setBackgroundColor(UIConst.color_1E202B);

        // 标题
        mTitleView = titleProvider.getView();
        addView(mTitleView, ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp44);
        // 播放器及气泡内容
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headerParams.topMargin = UIConst.dp44;
        addView(headerProvider.getView(), headerParams);
        // 气泡添加删除按钮层级优化
        ViewCompat.setZ(headerProvider.getView(), 2);
        // 文本与按钮的编辑布局
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Saved so that closeWordEditMode can restore it. With a 600-px player, the editor starts
        // 44dp + 600px + 48dp from the top.
        mEditViewTop = UIConst.dp44 + playerHeight + UIConst.dp48;
        editParams.topMargin = mEditViewTop;
        addView(mEditViewRetriever.getView(), editParams);
    }

    void openWordEditMode() {
        LayoutParams editParams = (LayoutParams) mEditViewRetriever.getView().getLayoutParams();
        // Only the top margin is changed. The same LayoutParams object is written back so the view
        // lays out again.
        editParams.topMargin = UIConst.dp44;
        mEditViewRetriever.getView().setLayoutParams(editParams);

        ViewCompat.setZ(mEditViewRetriever.getView(), 3);
    }

    void closeWordEditMode() {
        LayoutParams editParams = (LayoutParams) mEditViewRetriever.getView().getLayoutParams();
        editParams.topMargin = mEditViewTop;
        mEditViewRetriever.getView().setLayoutParams(editParams);

        // Z 1 is below the header's Z 2, so the header is drawn over the editor once more.
        ViewCompat.setZ(mEditViewRetriever.getView(), 1);
    }
}
