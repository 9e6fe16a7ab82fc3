/*
 * Defines the elements a rich editor keeps as spans in its text, and the helpers that keep those
 * spans whole. RichSpan and TextElement both serialize to a JSON object holding type and name.
 * SelectionWatcher and CursorKeyHandler share one rule: a RichSpan's covered text should equal its
 * display text. SelectionWatcher snaps a moving cursor to the nearer edge of a RichSpan and drops
 * spans whose text was edited. CursorKeyHandler treats each intact RichSpan as one unit for delete
 * and arrow keys, and uses the span's selected flag to remember a pending delete.
 */
package com.taobao.umipublish.richedit;

import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class RichEditSpans {

    /**
     * Contract for rich elements kept as spans. getDisplayText is the exact text a span is
     * expected to cover, and both checkStale and the key handler compare against it.
     */
    public interface RichElement {
        String getName();

        String type();

        /**
         * @return display text for this element, can be same as name
         */
        CharSequence getDisplayText();

        Spannable toSpannable();

        JSONObject toJson();
    }

    /**
     * Base for named span elements. selected and linkedSpan are editor state only, and both
     * transient and serialize = false keep them out of JSON.
     */
    public static abstract class RichSpan implements RichElement, Cloneable {

        @JSONField(serialize = false)
        public transient boolean selected;

        public String name;

        @JSONField(serialize = false)
        public transient Object linkedSpan;

        public RichSpan(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @JSONField(serialize = false)
        public boolean checkStale(Spannable spannable) {
            int start = spannable.getSpanStart(this);
            int end = spannable.getSpanEnd(this);
            boolean stale = start >= 0 && end >= 0 && start < end
                    && !spannable.subSequence(start, end).toString().equals(getDisplayText());

            if (stale && linkedSpan != null) {
                spannable.removeSpan(linkedSpan);
                linkedSpan = null;
            }

            return stale;
        }

        @Override
        public JSONObject toJson() {
            String type = type();

            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("name", name);
            return result;
        }

    }

    /**
     * Plain text as an element: name serves as both the plain and the display text, and
     * toSpannable attaches no spans. The type field is filled from type() in the constructor, and
     * toJson writes that field, so it stays "Text" unless reassigned.
     */
    public static class TextElement implements RichElement {
        public String name;
        public String type;

        public TextElement(String name) {
            this.name = name;
            type = type();
        }

        @Override
        public String getName() {
            return name;
        }

        public String getPlainText() {
            return name;
        }

        @Override
        public String type() {
            return "Text";
        }

        @Override
        public CharSequence getDisplayText() {
            return getPlainText();
        }

        @Override
        public Spannable toSpannable() {
            return new SpannableString(getPlainText());
        }

        @Override
        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            result.put("type", type);
            result.put("name", name);
            return result;
        }
    }


    /**
     * listen to cursor events and delegate
     */
    public static class SelectionWatcher implements SpanWatcher {


        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {

        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {

        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            // When the selection end moves into or onto a RichSpan, it is reset to the nearer span
            // edge, and ties go to the end. For span 3..8 and new end 4, |4-8| = 4 > |4-3| = 1, so
            // the end snaps to 3; at 6, |6-8| = 2 is not greater than 3, so it snaps to 8.
            if (what == Selection.SELECTION_END && oend != nstart) {
                RichSpan[] spans = text.getSpans(nstart, nend, RichSpan.class);
                if (spans != null && spans.length > 0) {
                    RichSpan richSpan = spans[0];
                    int start = text.getSpanStart(richSpan);
                    int end = text.getSpanEnd(richSpan);

                    // move to closer end
                    int pos = Math.abs(nstart - end) > Math.abs(nstart - start) ? start : end;
                    Selection.setSelection(text, Selection.getSelectionStart(text), pos);
                }
            }

            // The same snapping applies to the selection start, and the current end is kept.
            if (what == Selection.SELECTION_START && oend != nstart) {
                RichSpan[] spans = text.getSpans(nstart, nend, RichSpan.class);
                if (spans != null && spans.length > 0) {
                    RichSpan richSpan = spans[0];
                    int start = text.getSpanStart(richSpan);
                    int end = text.getSpanEnd(richSpan);

                    // move to closer end
                    int pos = Math.abs(nstart - end) > Math.abs(nstart - start) ? start : end;
                    Selection.setSelection(text, pos, Selection.getSelectionEnd(text));
                }
            }

            // Any span change of a RichSpan whose covered text no longer matches removes that
            // span, after checkStale has already removed its linked span.
            if (what instanceof RichSpan && ((RichSpan) what).checkStale(text)) {
                // remove span whose text no longer matches
                text.removeSpan(what);
            }
        }

    }

    /**
     * Returns true when the handler acted on the key.
     */
    public interface KeyEventHandler {
        boolean handleKey(KeyEvent event, Editable editable);
    }

    /**
     * Makes an intact RichSpan act as one unit for delete and the left and right arrows on key
     * down; any other key or case returns false.
     */
    public static class CursorKeyHandler implements KeyEventHandler {

        @Override
        public boolean handleKey(KeyEvent event, Editable editable) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                int start = Selection.getSelectionStart(editable);
                int end = Selection.getSelectionEnd(editable);

                // A range selection is not handled here.
                if (end != start) {
                    return false;
                }

                RichSpan[] spans = editable.getSpans(start, end, RichSpan.class);
                if (spans != null && spans.length > 0) {
                    for (RichSpan richSpan : spans) {
                        int s = editable.getSpanStart(richSpan);
                        int e = editable.getSpanEnd(richSpan);
                        // Only a span that ends exactly at the cursor and still has intact text
                        // counts. If its selected flag is set, the span is deleted and the flag
                        // cleared. Otherwise the whole span is selected and flagged, and this
                        // press removes nothing. For a span at 3..8 with the cursor at 8, a first
                        // press selects 3..8.
                        if (e == start && TextUtils.equals(editable.subSequence(s, e), richSpan.getDisplayText())) {

                            if (richSpan.selected) {
                                editable.delete(s, e);
                                richSpan.selected = false;
                            } else {
                                Selection.setSelection(editable, s, e);
                                richSpan.selected = true;
                            }

                            return true;
                        }
                    }
                }
            }


            // Left arrow with the selection end at a span's end moves the end to the span's start
            // and keeps the start. From a collapsed cursor at 8 over span 3..8, the selection
            // becomes start 8, end 3.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                int start = Selection.getSelectionStart(editable);
                int end = Selection.getSelectionEnd(editable);

                RichSpan[] spans = editable.getSpans(end, end, RichSpan.class);
                if (spans != null && spans.length > 0) {
                    for (RichSpan richSpan : spans) {
                        int s = editable.getSpanStart(richSpan);
                        int e = editable.getSpanEnd(richSpan);
                        if (e == end) {
                            Selection.setSelection(editable, start, s);
                            return true;
                        }
                    }
                }
            }

            // Right arrow mirrors this when the selection end sits at a span's start: from 3 over
            // span 3..8, the end jumps to 8.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                int start = Selection.getSelectionStart(editable);
                int end = Selection.getSelectionEnd(editable);

                RichSpan[] spans = editable.getSpans(end, end, RichSpan.class);
                if (spans != null && spans.length > 0) {
                    for (RichSpan richSpan : spans) {
                        int s = editable.getSpanStart(richSpan);
                        int e = editable.getSpanEnd(richSpan);
                        if (s == end) {
                            Selection.setSelection(editable, start, e);
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }
}
