/*
 * Top bar frame holding a close icon at the start, a centered single-line hint, and a rounded
 * button at the right whose text is the text editor title followed by " >". Tapping that button
 * forwards to the optional TitleClickListener. hideControls and showControls switch the back and
 * title buttons together, while the hint always stays visible.
 */
package com.taobao.tixel.magicwand.business.speecheditor.top;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class SpeechEditorTopView extends FrameLayout {

    /**
     * Receives taps on the title button; it is the only event this view reports outward.
     */
    public interface TitleClickListener {
        void onTitleClicked();
    }

    private ImageView backButton;
    private TextView entryHintView;
    private TextView titleButton;
    /**
     * May be null, in which case taps on the title are ignored.
     */
    private TitleClickListener listener;

    public SpeechEditorTopView(Context context, TitleClickListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initEntryHint() {
        entryHintView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
        entryHintView.setText(R.string.speech_editor_entry_hint);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(entryHintView, layoutParams);
    }

    private void initBackButton() {
        backButton = new ImageView(getContext());
        // The view gets the id activity_back_id, but no click listener is attached here.
        backButton.setId(R.id.activity_back_id);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        backButton.setImageResource(R.drawable.ic_close);
        addView(backButton, layoutParams);
    }

    private void initTitleButton() {
        titleButton = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        titleButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp20));
        titleButton.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen90Dp, ThemeConstants.dimen29Dp);
        layoutParams.gravity = Gravity.RIGHT;
        // The chained assignment gives the button both a 12 dp top margin and a 12 dp right
        // margin.
        layoutParams.topMargin = layoutParams.rightMargin = ThemeConstants.dp12;
        addView(titleButton, layoutParams);
        titleButton.setOnClickListener(this::onTitleClick);
        // The text is built at runtime by appending " >" to the localized title string, so it is
        // not a single resource.
        titleButton.setText(getResources().getString(R.string.speech_text_editor_title) + " >");
    }

    private void onTitleClick(View view) {
        if (listener != null) {
            listener.onTitleClicked();
        }
    }

    /**
     * Children are added in this order, so the title button sits above the hint and the hint above
     * the back icon wherever they overlap.
     */
    private void initView() {
        initBackButton();
        initEntryHint();
        initTitleButton();
    }


    /**
     * GONE rather than INVISIBLE; each child is placed by its own gravity in the FrameLayout, so
     * the hint does not move when the buttons disappear.
     */
    public void hideControls() {
        backButton.setVisibility(GONE);
        titleButton.setVisibility(GONE);
    }

    public void showControls() {
        backButton.setVisibility(VISIBLE);
        titleButton.setVisibility(VISIBLE);
    }
}
