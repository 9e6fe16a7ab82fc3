/*
 * Editor for post text that mixes plain text with hashtag and other tag spans. A custom Editable
 * factory attaches two watcher spans to every Editable. Key presses and single soft-keyboard
 * deletes go to a key handler, and caret moves update span selection flags. Insert methods replace
 * the current selection with an element's spannable after a hashtag-limit check, and fall back to
 * plain text when the limit is reached. getCompleteData and setRichText convert between the spans
 * and a JSON form made of rawText placeholders, literalText and a textMetas list consumed in
 * order.
 */
package com.taobao.umipublish.richedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.richedit.RichEditSpans.CursorKeyHandler;
import com.taobao.umipublish.richedit.RichEditSpans.KeyEventHandler;
import com.taobao.umipublish.richedit.RichEditSpans.RichElement;
import com.taobao.umipublish.richedit.RichEditSpans.RichSpan;
import com.taobao.umipublish.richedit.RichEditSpans.SelectionWatcher;
import com.taobao.umipublish.richedit.RichEditSpans.TextElement;
import com.taobao.umipublish.richedit.hashtag.HashtagListener;
import com.taobao.umipublish.richedit.hashtag.HashtagSpan;
import com.taobao.umipublish.richedit.hashtag.HashtagUtils;
import com.taobao.umipublish.richedit.hashtag.HashtagWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class RichEditText extends EditText {
    /**
     * Handles key events against the current text; if it is null, keys fall through to default
     * handling.
     */
    private KeyEventHandler keyHandler = new CursorKeyHandler();
    /**
     * When true, paste goes through HashtagUtils.pasteHashtags before the default paste.
     */
    private boolean restricted = false;
    /**
     * Value passed to onOffsetChanged when a hashtag is refused; setMaxHashtagCount keeps it above
     * zero.
     */
    private int maxHashtagCount = 4;
    /**
     * Outer listener from setHashtagListener; it is package-private so HashtagCallbackForwarder
     * can read it on each event.
     */
    HashtagListener hashtagListener = null;
    /**
     * Handed to the watcher and HashtagUtils instead of the outer listener, so the outer listener
     * can be swapped or null at any time.
     */
    private HashtagListener hashtagCallback = new HashtagCallbackForwarder(this);

    public RichEditText(Context context) {
        super(context);
        init();
    }

    public RichEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        return dispatchKeyToHandler(event);
    }

    /**
     * Asks HashtagUtils whether another hashtag fits. On refusal it reports maxHashtagCount
     * through onOffsetChanged before returning false, so every insert path informs the listener
     * the same way.
     */
    private boolean checkHashtagAllowed() {
        boolean ret = HashtagUtils.canAddHashtag(this);
        if(!ret){
            hashtagCallback.onOffsetChanged(maxHashtagCount);
        }
        return ret;
    }

    /**
     * Sets each RichSpan's selected flag: true only if the span lies fully inside start..end and
     * its text still equals its display text. onSelectionChanged passes a caret where start equals
     * end, so any span with text fails the range test and is marked unselected.
     */
    private void updateSpanSelection(int start,int end){
        Editable editable = getText();
        if(editable==null)
            return;
        RichSpan[] spans = editable.getSpans(0, editable.length(), RichSpan.class);
        if(spans != null && spans.length > 0){
            for(RichSpan span : spans){
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                boolean isSelected = true;
                //判断span前后的选区
                if(spanStart < start || spanEnd > end){
                    isSelected = false;
                } else if(!TextUtils.equals(editable.subSequence(spanStart,spanEnd),span.getDisplayText())){
                    isSelected = false;
                }

                span.selected = isSelected;
            }
        }
    }

    /**
     * Splits start..end into an ordered list of plain TextElement runs and RichElement spans. An
     * empty range or missing editable gives an empty list; a range with no spans gives one
     * TextElement for all its text.
     */
    private List<RichElement> getSpanElements(int start, int end) {
        List<RichElement> list = new ArrayList<>();
        Editable editable = getEditableText();
        if(editable == null || start == end){
            return list;
        }

        RichElement[] spans = editable.getSpans(start, end, RichElement.class);
        if(spans == null){
            return list;
        }
        // Start offsets already emitted, so two spans starting at the same offset yield only one
        // element.
        List<Integer> addedStart = new ArrayList<>();
        String totalText = editable.toString().substring(start, end);
        if(spans.length == 0){
            if(!TextUtils.isEmpty(totalText)){
                list.add(new TextElement(totalText));
            }
            return list;
        }

        // getSpans gives no guaranteed text order, so spans are sorted by start before the text is
        // walked left to right.
        Arrays.sort(spans, new SpanStartComparator(this, editable));

        String remainText = totalText;
        for(int i=0;i<spans.length;i++){
            RichElement span = spans[i];

            // Characters of remainText used up in this pass: the leading text plus the span, if it
            // was emitted.
            int processedLength = 0;

            String spanText = span.getDisplayText().toString();
            // Spans are placed by their offset in the text. E.g. remaining "hi #a x" and span
            // "#a " give text "hi ", the span, then "x" is left.
            int nextStart = editable.getSpanStart(span) - start - (totalText.length() - remainText.length());
            if (nextStart > 0) {
                String preText = remainText.substring(0, nextStart);
                list.add(new TextElement(preText));
                processedLength += preText.length();
            }
            int spanStart = editable.getSpanStart(span);
            // The span is emitted only if remainText really holds its display text at that point;
            // otherwise those characters stay in remainText as plain text.
            if(!addedStart.contains(spanStart) && remainText.startsWith(spanText, nextStart)){
                addedStart.add(spanStart);
                list.add(span);
                processedLength += spanText.length();
            }
            if (processedLength < remainText.length()) {
                remainText = remainText.substring(processedLength);
                // Text after the last span is emitted only here, as the final TextElement.
                if (i == spans.length - 1) {
                    if(remainText.length() > 0){
                        list.add(new TextElement(remainText));
                    }
                }
            }
        }

        return list;
    }

    private boolean dispatchKeyToHandler(KeyEvent event){
        // Consumes the key only when a handler exists and reports that it handled the event.
        return keyHandler != null && keyHandler.handleKey(event,getText());
    }

    private void init(){
        // Both watchers are attached to every Editable this view creates through the factory, so
        // they keep working after setText replaces the text.
        SelectionWatcher selectWatch = new SelectionWatcher();
        HashtagWatcher hashtagWatcher = new HashtagWatcher(this,hashtagCallback);

        List<NoCopySpan> spans = new ArrayList<>();
        spans.add(selectWatch);
        spans.add(hashtagWatcher);
        setEditableFactory(new SpanEditableFactory(spans));

        setOnKeyListener((v, keyCode, event) -> {
            return onKeyPressed(v,keyCode,event);
        });

        // The icon font is optional: if the asset cannot be loaded, the default typeface stays and
        // the exception is swallowed.
        try{
            Typeface iconTypeface = Typeface.createFromAsset(getContext().getAssets(),"font/lc_iconfont.ttf");
            if(iconTypeface != null){
                setTypeface(iconTypeface);
            }
        }catch (Exception ex){
        }
    }

    /**
     * Replaces the selection, or inserts at the caret, with plain text. The ends are swapped first
     * because the selection anchor may come after its focus.
     */
    public void insertText(String text){
        Editable editable = getText();
        int selectstart = Selection.getSelectionStart(editable);
        int selectEnd = Selection.getSelectionEnd(editable);
        if(selectEnd < selectstart){
            int temp = selectEnd;
            selectEnd = selectstart;
            selectstart = temp;
        }
        editable.replace(selectstart,selectEnd,text);
    }

    /**
     * Inserts a topic built from JSON at the selection; returns false when the hashtag limit is
     * reached or there is no selection, where either end is -1.
     */
    public boolean insertTopicFromJson(JSONObject jsonObject) {
        if (!checkHashtagAllowed()) {
            return false;
        }
        Editable editable = getText();
        int selectstart = Selection.getSelectionStart(editable);
        int selectEnd = Selection.getSelectionEnd(editable);
        if (selectstart != -1 && selectEnd != -1) {
            if (selectEnd < selectstart) {
                int temp = selectEnd;
                selectEnd = selectstart;
                selectstart = temp;
            }
            // Every hashtag touching the selection is removed along with its color span, and the
            // range grows to cover it, so the new topic replaces whole tags. E.g. caret 5..5
            // inside a tag at 3..8 becomes 3..8.
            HashtagSpan[] spans = editable.getSpans(selectstart, selectEnd, HashtagSpan.class);
            if (spans != null && spans.length > 0) {
                for (HashtagSpan span : spans) {
                    int start = editable.getSpanStart(span);
                    int end = editable.getSpanEnd(span);
                    editable.removeSpan(span);
                    editable.removeSpan(span.getColorSpan());
                    if (start < selectstart) {
                        selectstart = start;
                    }
                    if (end > selectEnd) {
                        selectEnd = end;
                    }
                }
            }
            editable.replace(selectstart,selectEnd,HashtagUtils.topicFromJson(jsonObject).toSpannable());
            // Of the insert methods here, only this one calls onHashtagChanged directly.
            hashtagCallback.onHashtagChanged();
            return true;
        }
        return false;
    }

    /**
     * Turns the text between start and end into the span. When the limit is reached, that range
     * becomes the span's plain display text instead and false is returned.
     */
    public boolean replaceSpanAt(int start,int end, HashtagSpan span) {
        if(span == null){
            return false;
        }
        //新增话题
        if(!checkHashtagAllowed()){//超过最大限制，恢复纯文本
            replaceText(start,end,span.getDisplayText().toString());
            return false;
        }
        if(end < start){
            int temp = end;
            end = start;
            start = temp;
        }
        Editable editable = getText();
        editable.replace(start,end,span.toSpannable());
        return true;

    }

    /**
     * Like insertTopicFromJson, but with a ready span; any hashtags touching the selection are
     * removed and the range widened over them before the replace.
     */
    public boolean insertSpan(HashtagSpan span){
        if (!checkHashtagAllowed()) {//超过最大限制，恢复纯文本
            insertText(span.getDisplayText().toString());
            return false;
        }
        Editable editable = getText();
        int selectstart = Selection.getSelectionStart(editable);
        int selectEnd = Selection.getSelectionEnd(editable);
        if(selectEnd < selectstart){
            int temp = selectEnd;
            selectEnd = selectstart;
            selectstart = temp;
        }
        HashtagSpan[] spans = editable.getSpans(selectstart, selectEnd, HashtagSpan.class);
        if (spans != null && spans.length > 0) {
            for (HashtagSpan exist : spans) {
                int start = editable.getSpanStart(exist);
                int end = editable.getSpanEnd(exist);
                editable.removeSpan(exist);
                editable.removeSpan(exist.getColorSpan());
                if (start < selectstart) {
                    selectstart = start;
                }
                if (end > selectEnd) {
                    selectEnd = end;
                }
            }
        }
        editable.replace(selectstart,selectEnd,span.toSpannable());
        return true;
    }

    /**
     * Only elements whose type is "Topic" are checked against the hashtag limit; others always
     * insert. Unlike insertSpan, spans already in the selection are not removed first.
     */
    public boolean insertElement(RichElement element){
        if (TextUtils.equals(element.type(), "Topic")) {
            if (!checkHashtagAllowed()) {//超过最大限制，恢复纯文本
                insertText(element.getName());
                return false;
            }
        }
        Editable editable = getText();
        int selectstart = Selection.getSelectionStart(editable);
        int selectEnd = Selection.getSelectionEnd(editable);
        if(selectEnd < selectstart){
            int temp = selectEnd;
            selectEnd = selectstart;
            selectstart = temp;
        }
        editable.replace(selectstart,selectEnd,element.toSpannable());
        return true;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Builds the JSON form. rawText keeps plain text and puts {##[T]##} for each element, with T
     * its type(); literalText joins the getName of every element; textMetas lists element metadata
     * in the same order as the placeholders.
     */
    public JSONObject getCompleteData(){
        Editable editable = getText();
        int len = length();
        HashtagSpan[] spans = editable.getSpans(0,len,HashtagSpan.class);
        // Hashtags with an empty name are stripped through HashtagUtils first, so they are not
        // exported as metadata.
        for (HashtagSpan span : spans) {
            if(TextUtils.isEmpty(span.getName())){
                HashtagUtils.removeHashtagSpan(getText(),span);
            }
        }
        List<RichElement> list = getTotalSpanElements();
        StringBuilder rawText = new StringBuilder();
        StringBuilder literalText = new StringBuilder();
        JSONArray metaList = new JSONArray();
        for (RichElement element : list) {
            boolean isText = element instanceof TextElement;
            rawText.append(isText ? element.getDisplayText() : "{##["+element.type()+"]##}");
            literalText.append(element.getName());

            if (!isText) {
                // Hashtags export a new object with an empty id and a fixed customize subType;
                // other elements export their own toJson.
                if (element instanceof HashtagSpan) {
                    JSONObject hashtag = new JSONObject();
                    hashtag.put("id", "");
                    hashtag.put("name", element.getName());
                    hashtag.put("type", element.type());
                    hashtag.put("subType", "hashtag_customize");
                    metaList.add(hashtag);
                } else {
                    metaList.add(element.toJson());
                }
            }
        }

        JSONObject mixText = new JSONObject();
        mixText.put("rawText", rawText.toString());
        mixText.put("literalText", literalText.toString());
        mixText.put("textMetas", metaList);

        return mixText;
    }

    /**
     * Joins getName of every element in text order, with no placeholders or metadata.
     */
    public String getLiteralText(){
        List<RichElement> list = getTotalSpanElements();
        StringBuilder literalText = new StringBuilder();
        for (RichElement element : list) {
            literalText.append(element.getName());
        }
        return literalText.toString();
    }

    public int getMaxHashtagCount() {
        return maxHashtagCount;
    }

    public List<RichElement> getTotalSpanElements(){
        // Covers the whole text; with no editable, the range is 0..0 and the result is empty.
        return getSpanElements(0, getEditableText() != null?getEditableText().length():0);
    }

    public void replaceText(int start,int end,String text){
        Editable editable = getText();
        editable.replace(start,end,text);
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the keyboard connection so single backspaces arrive as key events that the key
        // listener can see.
        return new DeleteKeyConnection(super.onCreateInputConnection(outAttrs),true);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Refuses every drag event, so nothing can be dropped into the editor.
        return false;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 单选高亮
        if(selStart == selEnd)
            updateSpanSelection(selStart,selEnd);

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // When not restricted, every menu action, including paste, uses default handling.
        if (!restricted) {
            return super.onTextContextMenuItem(id);
        }

        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // If pasteHashtags declines the paste, the default paste runs instead.
            if (HashtagUtils.pasteHashtags(RichEditText.this, hashtagCallback)) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setHashtagListener(HashtagListener hashtagCallback) {
        this.hashtagListener = hashtagCallback;
    }

    public void setMaxHashtagCount(int maxHashtagCount) {
        // Zero or negative limits are ignored, keeping the previous value.
        if(maxHashtagCount > 0){
            this.maxHashtagCount = maxHashtagCount;
        }
    }

    /**
     * Rebuilds content from the JSON form. Each markup in rawText becomes a "#" placeholder item
     * matched against textMetas in order, and the remaining runs become plain text. Null input or
     * empty rawText leaves the current text unchanged.
     */
    public void setRichText(JSONObject richText){
        if(richText == null){
            return;
        }
        String rawText = richText.getString("rawText");
        JSONArray textMetas = richText.getJSONArray("textMetas");
        if(TextUtils.isEmpty(rawText)){
            return;
        }
        getEditableText().clear();

        // A timestamp string serves as a split marker. Each markup becomes SP#SP, so splitting
        // yields a lone "#" item for it, e.g. "a", markup, "b" gives a, #, b.
        String SP = String.valueOf(System.currentTimeMillis());
        for (String tag : RichTag.markups) {
            rawText = rawText.replace(tag, SP + "#" + SP);
        }

        String[] processedText = rawText.split(SP);
        List<String> items = new ArrayList<>();
        for(String str : processedText){
            // Empty pieces, left where markers are adjacent or at the ends, are dropped.
            if(!TextUtils.isEmpty(str)){
                items.add(str);
            }
        }

        int textMetaIndex = 0;
        int metaLength = textMetas == null? 0 : textMetas.size();
        for(String str : items){
            if(TextUtils.equals("#", str)){
                // Placeholders beyond the number of metas are skipped and insert nothing.
                if(textMetaIndex < metaLength){
                    JSONObject metaJsonObject = textMetas.getJSONObject(textMetaIndex);
                    String type = metaJsonObject.getString("type");
                    String name = metaJsonObject.getString("name");
                    TagSpan span = TagSpan.create(type,name,metaJsonObject);
                    // insertElement applies the hashtag limit, so a Topic past the limit arrives
                    // as plain text.
                    insertElement(span);
                    textMetaIndex++;
                }
            }else{
                insertElement(new TextElement(str));
            }
        }
    }

    /**
     * Input connection wrapper that changes how backward deletes from the soft keyboard arrive.
     */
    private class DeleteKeyConnection extends InputConnectionWrapper {

        public DeleteKeyConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single-character backward delete is sent as a backspace key press
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Creates every Editable with the given NoCopySpan watchers covering the whole text.
     * INCLUSIVE_INCLUSIVE lets them grow as text is typed at either end, and SPAN_PRIORITY puts
     * them ahead of ordinary spans.
     */
    public class SpanEditableFactory extends Editable.Factory{
        private List<NoCopySpan> elements;
        @SuppressLint("PrivateApi")
        public SpanEditableFactory(List<NoCopySpan> elements){
            this.elements = elements;
        }

        @Override
        public Editable newEditable(@NonNull CharSequence source) {
            SpannableStringBuilder e = SpannableStringBuilder.valueOf(source);
            for (NoCopySpan span : elements) {
                e.setSpan(span,0,source.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE|Spanned.SPAN_PRIORITY);
            }
            return e;
        }
    }
}
