/*
 * One caption row, laid out left to right: a play button, a start-time label and an editable text
 * field. bind fills it from a sentence, then sets colors, focus and click handlers. The row is its
 * own TextWatcher and reports edits to the listener. The listener's isEditable decides whether the
 * field can take focus, whether the play button shows, and whether play clicks are passed on.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.util.drawable.ViewUtils2;

import java.util.Map;

public class TextEditItemView extends LinearLayout implements TextWatcher {

    private EditText textField;
    private ImageView playButton;
    private TextView timeLabel;
    /**
     * The sentence last given to bind; null until the first bind, and onTextChanged reports
     * nothing while it is null.
     */
    private Sentences sentences;
    private TextEditListener listener;

    TextEditItemView(Context context, TextEditListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void createPlayButton() {
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.ic_editor_play);
        playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dp12;
        addView(playButton, params);

        // Grows the play button's touch area by 24dp beyond its 16dp icon.
        ViewUtils2.expandViewTouchDelegate(playButton, ThemeConstants.dp24);
    }

    private void createTimeLabel() {
        timeLabel = new TextView(getContext());
        timeLabel.setText("00:00");
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        timeLabel.setTextColor(ThemeConstants.color53667F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dimen14Dp;
        addView(timeLabel, params);
    }

    private void createTextField() {
        textField = new EditText(getContext());
        textField.setPadding(0, 0, 0, 0);
        textField.setBackground(null);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        textField.setTextColor(ThemeConstants.color53667F);
        // Text is capped at 100 characters; typing past the limit is dropped and longer pasted
        // text is cut.
        textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = params.bottomMargin = ThemeConstants.dp12;
        params.leftMargin = ThemeConstants.dimen16Dp;
        params.rightMargin = ThemeConstants.dp8;
        addView(textField, params);
        // This view watches its own field; only onTextChanged does any work.
        textField.addTextChangedListener(this);
    }

    private void onPlayClick(Sentences sentences, View v) {
        // Play clicks are ignored when the listener is not editable, even though bind also hides
        // the button then.
        if (listener.isEditable()) {
            listener.onPlayRequested(sentences);
        }
    }

    private void onTextClick(Sentences sentences, View v) {
        // The field is passed along so the listener can act on the EditText itself.
        listener.onTextClicked(textField, sentences);
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        createPlayButton();
        createTimeLabel();
        createTextField();

    }

    /**
     * Stores the sentence and clears the tag before setText, so the change setText raises is not
     * reported. The tag is set only after that.
     */
    public void bind(Sentences sentences, Map<Sentences, String> textMap, float scale) {
        this.sentences = sentences;
        textField.setTag(null);

        if (textMap.containsKey(sentences)) {
            textField.setText(textMap.get(sentences));
        } else {
            textField.setText(sentences.mText);
        }

        // the tag marks which sentence the field currently shows, so text set for a recycled view is not reported
        textField.setTag(sentences.mStartTime + "" + sentences.mEndTime);
        // The text, play icon tint and time label all use the highlight color when this is the
        // current sentence.
        textField.setTextColor(sentences.isCurrent() ? ThemeConstants.colorC2DCFF : ThemeConstants.color556983);

        // The icon is highlighted only when editing is allowed and the sentence is current.
        playButton.setColorFilter(listener.isEditable() && sentences.isCurrent() ? ThemeConstants.colorC2DCFF : ThemeConstants.color556983);
        playButton.setImageResource(sentences.isPlaying() ? R.drawable.ic_editor_stop : R.drawable.ic_editor_play);

        // The start time is divided by scale, truncated to a long and then divided by 1000. For
        // example, start 3000 with scale 1.5 gives 2000, then 2.
        timeLabel.setText(TimeUtils2.formatDuration((long) (sentences.mStartTime / scale) / 1000));
        timeLabel.setTextColor(sentences.isCurrent() ? ThemeConstants.colorC2DCFF : ThemeConstants.color556983);

        textField.setFocusable(listener.isEditable());
        textField.setFocusableInTouchMode(listener.isEditable());
        // Only an editable current sentence takes focus, and the cursor is placed after its last
        // character.
        if (listener.isEditable() && sentences.isCurrent()) {
            textField.requestFocus();
            textField.setSelection(textField.getText().length());
        }

        playButton.setVisibility(listener.isEditable() ? View.VISIBLE : View.GONE);

        // The click handlers are replaced on every bind, so a recycled row reports the sentence it
        // now shows.
        textField.setOnClickListener(v -> this.onTextClick(sentences, v));
        playButton.setOnClickListener(v -> this.onPlayClick(sentences, v));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reports only when the tag matches the bound sentence. For example, start 1200 and end
        // 3400 give tag "12003400". Retyping the original text is reported too.
        if (sentences != null && textField.getTag() != null && textField.getTag().equals(sentences.mStartTime + "" + sentences.mEndTime)) {
            // The listener gets the whole field text, not just the changed range.
            listener.onSentenceTextChanged(sentences, s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Callbacks from a row to its owner; CaptionListController passes the editor presenter as this
     * listener.
     */
    public interface TextEditListener {
        void onSentenceTextChanged(Sentences sentences, String text);

        void onPlayRequested(Sentences sentences);

        void onTextClicked(EditText editText, Sentences sentences);

        /**
         * Read on every bind and every play click, so a change only shows after the rows are
         * rebound.
         */
        boolean isEditable();
    }
}
