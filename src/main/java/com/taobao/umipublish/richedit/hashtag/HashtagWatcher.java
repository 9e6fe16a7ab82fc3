/*
 * Watches the editor's text and spans to open, update and close hashtags as the user types.
 * onTextChanged only records that an edit happened and whether it inserted text. The cursor-end
 * branch of onSpanChanged then reads and clears those flags to decide whether a freshly typed '#'
 * opens a new HashtagSpan. Changes to an existing HashtagSpan either drop it when it no longer
 * starts with '#', turn it into a Topic once a break character is typed inside it, or refresh its
 * label. Span callbacks do nothing while the editor is not restricted, which HashtagUtils uses to
 * insert a lone '#'.
 */
package com.taobao.umipublish.richedit.hashtag;

import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.taobao.umipublish.richedit.RichEditText;

public class HashtagWatcher implements SpanWatcher, TextWatcher {
    private RichEditText editor;
    /**
     * These flags are set by onTextChanged and reset on each collapsed cursor-end change, so a '#'
     * opens a tag only right after an insertion, not after a plain cursor move.
     */
    private boolean textChanged = false;
    private boolean textInserted = false;
    private Editable editable;
    private HashtagListener listener;


    public HashtagWatcher(RichEditText editor, HashtagListener listener) {
        this.editor = editor;
        // This is the editor's text as of construction; the replacements and color removals below
        // go through it.
        this.editable = editor.getText();
        this.listener = listener;
    }

    private void extractHashtag(Spannable spannable, HashtagSpan textSpan) {
        HashtagUtils.extractHashtagText(spannable, textSpan, listener);
    }

    private void notifyChanged() {
        listener.onHashtagChanged();
    }


    @Override
    public void afterTextChanged(Editable s) {
        Log.d("HashtagSpanWatcher", "afterTextChanged:" + s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("HashtagSpanWatcher", "beforeTextChanged: start:" + start + " count:" + count + " after:" + after);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("HashtagSpanWatcher", "onTextChanged: s:" + s + " start:" + start + " before:" + before + " count:" + count);
        // count > 0 marks an insertion or replacement; a pure deletion leaves textInserted false.
        textChanged = true;
        textInserted = count > 0;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        Log.d("HashtagSpanWatcher", "onSpanAdded:" + what + " start:" + start + " end:" + end);
        if (!editor.isRestricted()) {
            return;
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        Log.d("HashtagSpanWatcher", "onSpanRemoved:" + what + " start:" + start + " end:" + end);
        if (!editor.isRestricted()) {
            return;
        }

        if (what instanceof HashtagSpan) {
            // remove the color span along with the hashtag
            editable.removeSpan(((HashtagSpan)what).getColorSpan());
        }


    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        Log.d("HashtagSpanWatcher", "onSpanChanged what:" + what + " ostart:" + ostart + " oend:" + oend + " nstart:" + nstart + " nend:" + nend);

        if (!editor.isRestricted()) {
            return;
        }

        if (what instanceof HashtagSpan) {
            HashtagSpan hashtag = (HashtagSpan) what;
            int textStart = text.getSpanStart(hashtag);
            int textEnd = text.getSpanEnd(hashtag);
            String substring = text.subSequence(textStart, textEnd).toString();
            // A span that no longer starts with '#', for example after its '#' was deleted, is
            // removed with its color, and the pending text flag is cleared.
            if (!substring.startsWith(String.valueOf('#'))) {
                // unexpected hashtag
                HashtagUtils.removeHashtagSpan(text, hashtag);
                notifyChanged();
                textChanged = false;
            } else {
                // if hit hashtag, remove span and edit label
                int cursorStart = editor.getSelectionStart();
                int cursorEnd = editor.getSelectionEnd();

                // This branch acts only when a cursor edge lies inside the span, after its '#' and
                // up to its end.
                if ((cursorStart > textStart && cursorStart <= textEnd) || (cursorEnd > textStart && cursorEnd <= textEnd)) {
                    String textString = text.toString();
                    int end = HashtagUtils.findHashtagEnd(textString, textStart + 1);
                    // A break character inside the span closes the tag. Typing a space after "#ab"
                    // extends the end-inclusive span to "#ab " at 0..4. findHashtagEnd from 1
                    // returns 3, which is below 4 and not the cursor at 4, so "ab" becomes a topic
                    // that replaces 0..4, including the space.
                    if (end < textEnd && end < text.length() && end != cursorEnd) {
                        HashtagUtils.removeHashtagSpan(text, hashtag);
                        String newText = text.subSequence(textStart + 1, end).toString();

                        if (!TextUtils.isEmpty(newText)) {
                            // display as new text span
                            com.taobao.umipublish.richedit.TagSpan topic =
                                    HashtagUtils.createTopic(newText);
                            int target = end;
                            if (text.charAt(end) == ' ') {
                                target += 1;
                            }
                            editable.replace(textStart, target, topic.toSpannable());
                            notifyChanged();
                        } else if (text.charAt(end) == '#') {
                            // spec again
                            String hashText = text.toString();
                            int labelEnd = HashtagUtils.findHashtagEnd(hashText, end + 1);
                            HashtagSpan newSpan = HashtagUtils.createHashtag(text.subSequence(1 + end, labelEnd).toString());
                            if (editor.replaceSpanAt(end, labelEnd, newSpan)) {
                                extractHashtag(text, newSpan);
                            }
                        }
                    } else {
                        // update label text
                        hashtag.setText(substring.substring(1));
                        extractHashtag(text, hashtag);
                    }

                }
            }
        }

        // On a collapsed cursor change that touches a HashtagSpan, the listener is told only when
        // the cursor sits at the tag's start.
        if (what == Selection.SELECTION_END && nstart == nend) {
            HashtagSpan[] spans = text.getSpans(nstart, nend, HashtagSpan.class);
            if (spans != null && spans.length > 0) {
                int start = text.getSpanStart(spans[0]);
                // cursor at the start of a hashtag
                if (nend == start) {
                    notifyChanged();
                }
            } else {
                boolean changed = false;
                // check if need edit hashtag
                if (textChanged && textInserted && nstart > 0) {
                    char cursor = text.charAt(nstart - 1);
                    if (cursor == '#') {
                        // may need to highlight label, then text will show correctly
                        String textString = text.toString();
                        int end = HashtagUtils.findHashtagEnd(textString, nstart);
                        HashtagSpan newSpan = HashtagUtils.createHashtag(text.subSequence(nstart, end).toString());
                        if (editor.replaceSpanAt(nstart - 1, end, newSpan)) {
                            changed = true;
                            extractHashtag(text, newSpan);
                        }

                    }
                }

                // Any other collapsed cursor change, including a plain move, sends a general
                // change notice.
                if (!changed) {
                    notifyChanged();
                }
            }


            // always cleanup
            textChanged = false;
            textInserted = false;
        }

    }
}
