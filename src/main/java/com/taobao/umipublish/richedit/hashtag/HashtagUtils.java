/*
 * Turns typed or pasted '#' text into hashtag elements. pasteHashtags reads the clipboard and
 * merges its leading word into an open tag under the selection. It then walks the rest of the
 * clipboard, inserting plain runs and tags through the RichEditText. findHashtagEnd and its
 * character tests define where a tag's text stops, and HashtagWatcher relies on the same rules.
 * Results reach the caller through a HashtagListener, as either the open tag's text or a general
 * change notice.
 */
package com.taobao.umipublish.richedit.hashtag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.richedit.RichEditSpans;
import com.taobao.umipublish.richedit.RichEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hashtag helpers for typing and pasting. This package's HashtagSpan is an open tag still being
 * typed; com.taobao.umipublish.richedit.TagSpan is a separate class used for finished "Topic"
 * elements.
 */
public class HashtagUtils {

    public static HashtagSpan createHashtag(String text) {
        return HashtagSpan.create(text);
    }

    public static com.taobao.umipublish.richedit.TagSpan createTopic(String text) {
        JSONObject json = new JSONObject();
        json.put("name", text);
        json.put("type", "Topic");
        json.put("subType", "hashtag_customize");


        return com.taobao.umipublish.richedit.TagSpan.create("Topic", text, json);
    }

    public static com.taobao.umipublish.richedit.TagSpan topicFromJson(JSONObject jsonObject) {
        return com.taobao.umipublish.richedit.TagSpan.create("Topic", jsonObject.getString("name"), jsonObject);
    }

    /**
     * Sends the open tag's text without its one-character symbol: a span over "#abc" at 5..9 sends
     * the text at 6..9, "abc". Nothing is sent for a detached or empty span; in every other case
     * the listener must be non-null.
     */
    public static void extractHashtagText(Spannable spannable, HashtagSpan textSpan, HashtagListener listener) {
        if (spannable == null || textSpan == null) {
            return;
        }
        String text;
        int start = spannable.getSpanStart(textSpan);
        int end = spannable.getSpanEnd(textSpan);
        if (end > start) {
            text = spannable.subSequence(start + 1, end).toString();
            listener.onTextUpdated(text);
        }
    }

    public static void removeHashtagSpan(Spannable spannable, Object span) {
        if (!(span instanceof HashtagSpan)) {
            return;
        }
        spannable.removeSpan(((HashtagSpan)span).getColorSpan());
        spannable.removeSpan(span);
    }

    /**
     * Returns false without editing when the selection holds no open tag and the clipboard has no
     * '#'. Otherwise it performs the whole insertion itself and returns true.
     */
    public static boolean pasteHashtags(RichEditText editText, HashtagListener listener) {
        Spannable spannable = editText.getText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // Selection offsets can be -1 or reversed, so they are ordered and clamped to 0 before the
        // span lookup.
        int min = Math.max(0, Math.min(selectionStart, selectionEnd));
        int max = Math.max(0, Math.max(selectionStart, selectionEnd));

        HashtagSpan[] hashtagSpans = spannable.getSpans(min, max, HashtagSpan.class);
        boolean selectionContainsSpans = hashtagSpans.length > 0;
        // get clipboard text
        ClipboardManager clipboard = (ClipboardManager)
                editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteString = "";

        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence sequence = clip.getItemAt(0).coerceToText(editText.getContext());
            if (sequence != null) {
                pasteString = sequence.toString();
            }
        }

        if (!selectionContainsSpans && !pasteString.contains(String.valueOf('#'))) {
            // no leading spec, plain text paste
            return false;
        }

        Editable editable = editText.getText();
        int start = min;
        int end = max;
        HashtagSpan lastSpan = null;
        boolean lastIsHashtag = false;

        // An open tag touching the selection absorbs the clipboard's leading tag characters and is
        // replaced, together with the selected range, by a finished topic. With open tag "ab" and
        // clipboard "cd ef", findHashtagEnd returns 2, so the topic becomes "abcd" and " ef" is
        // left for the loop. A clipboard starting with '#' merges nothing, because its end is 0.
        if (hashtagSpans.length > 0) {
            HashtagSpan span = hashtagSpans[0];
            start = Math.min(editable.getSpanStart(span), start);
            end = Math.max(editable.getSpanEnd(span), end);
            int hashTagEnd = findHashtagEnd(pasteString, 0);
            String text = span.getName();
            if (hashTagEnd > 0) {
                text += pasteString.substring(0, hashTagEnd);
                pasteString = pasteString.substring(hashTagEnd);
            }
            removeHashtagSpan(editable, span);
            com.taobao.umipublish.richedit.TagSpan hashtagSpan =
                    com.taobao.umipublish.richedit.TagSpan.create("Topic", text, null);
            editable.replace(start, end, hashtagSpan.toSpannable());
        }

        // Plain runs are inserted as-is and each '#' starts a tag. A tag ended by a break char
        // becomes a topic unless it is empty; a tag reaching the end of the clipboard stays open
        // for further typing. "hi #ab cd" inserts "hi ", topic "ab", then "cd".
        int pos = 0;
        while (pos < pasteString.length()) {
            int index = pasteString.indexOf('#', pos);
            if (index < 0) {
                editText.insertText(pasteString.substring(pos));
                lastIsHashtag = false;
                break;
            }

            if (index > 0) {
                editText.insertText(pasteString.substring(pos, index));
            }

            // The search starts after the '#', so in "#ab cd" the tag is "ab" and ends at the
            // space at index 3.
            int hashtagEnd = findHashtagEnd(pasteString, index + 1);
            String currentTag = pasteString.substring(index +1, hashtagEnd);

            // A tag that runs to the end of the clipboard becomes an open HashtagSpan, even an
            // empty one as in "x#". lastIsHashtag keeps insertSpan's result for the final notice.
            if (hashtagEnd >= pasteString.length()) {
                lastSpan = createHashtag(currentTag);
                lastIsHashtag = editText.insertSpan(lastSpan);
            } else if (currentTag.isEmpty()) {
                lastIsHashtag = false;
                // inserted with the watcher off, so the lone '#' opens no tag
                editText.setRestricted(false);
                editText.insertText("#");
                editText.setRestricted(true);
            } else {
                lastIsHashtag = false;
                editText.insertElement(createTopic(currentTag));

            }

            // skip a space that ended a non-empty tag (the topic ends with one); keep other enders
            pos = hashtagEnd;
            // In "#ab cd", pos goes from 3 to 4. In "#ab,cd", the comma stays and is inserted as
            // plain text on the next pass.
            if (hashtagEnd < pasteString.length() && !currentTag.isEmpty()
                    && pasteString.charAt(hashtagEnd) == ' ') {
                pos++;
            }
        }

        // The listener receives the open tag's text only when the last piece was an open tag that
        // insertSpan accepted; any other ending sends onHashtagChanged.
        if (lastIsHashtag && lastSpan != null) {
            extractHashtagText(spannable, lastSpan, listener);
        } else {
            listener.onHashtagChanged();
        }

        return true;
    }

    /**
     * Returns the index of the first break character at or after start, the index where a length
     * limit was passed, or the string length. For "ab cd" from 0 it returns 2. For 41 ASCII
     * letters it returns 40, because the 41st letter pushes asciiCount over 40. A start at or past
     * the end returns the length, so substring(start, result) is empty.
     */
    public static int findHashtagEnd(String pasteString, int start) {
        int result = start;
        int asciiCount = 0;
        int chineseCount = 0;

        if (start >= pasteString.length()) {
            // overflow
            return pasteString.length();
        }

        // at most 40 ascii word chars and 20 other chars
        while (result < pasteString.length()) {
            char c = pasteString.charAt(result);
            // Every character that is neither an ASCII word character nor Chinese is a break, so
            // chineseCount only ever counts characters in the Chinese range.
            if (isHashtagBreak(c)) {
                break;
            }

            if (isAsciiWordChar(c)) {
                asciiCount ++;
            } else {
                chineseCount ++;
            }
            if (asciiCount > 40 || chineseCount > 20) {
                break;
            }
            result ++;
        }

        return result;
    }

    /**
     * Counts Topic TagSpans plus any open HashtagSpans the cursor is not inside, and allows a new
     * tag while that count is below the editor's limit. With a limit of 3, two topics and the
     * cursor at the end of the open tag, the count stays 2 and the result is true. A cursor
     * exactly at the open tag's start still counts the tag, because pos <= start.
     */
    public static boolean canAddHashtag(RichEditText editText) {
        int maxHashtagCount = editText.getMaxHashtagCount();

        Editable editable = editText.getText();
        RichEditSpans.RichElement[] elements =
                editable.getSpans(0, editable.length(), RichEditSpans.RichElement.class);
        int count = 0;
        if (elements != null && elements.length > 0) {
            for (RichEditSpans.RichElement element : elements) {
                if (element instanceof HashtagSpan) {
                    int start = editable.getSpanStart(element);
                    int end = editable.getSpanEnd(element);
                    int pos = editText.getSelectionEnd();
                    if (pos <= start || pos > end) {
                        // if we are editing the span, label will not be counted.
                        count += 1;
                    }
                }
                if (element instanceof com.taobao.umipublish.richedit.TagSpan && TextUtils.equals(element.type(), "Topic")) {
                    count += 1;
                }
            }
        }

        return count < maxHashtagCount;
    }

    /**
     * Any character other than an ASCII letter, an ASCII digit or a character in U+4E00..U+9FA5
     * ends a tag, so '#', spaces, '_' and punctuation all break.
     */
    public static boolean isHashtagBreak(char ch) {
        char candidate = ch;
        if (isAsciiWordChar(candidate)) {
            return false;
        }

        return !isChinese(candidate);
    }

    /**
     * Matches a single character against the range U+4E00 to U+9FA5.
     */
    public static boolean isChinese(char mChar) {
        String mString = String.valueOf(mChar);
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(mString);
        return matcher.matches();
    }

    private static boolean isAsciiWordChar(char candidate) {
        if (candidate >= '0' && candidate <= '9') {
            return true;
        }

        if (candidate >= 'a' && candidate <= 'z') {
            return true;
        }

        if (candidate >= 'A' && candidate <= 'Z') {
            return true;
        }

        return false;
    }
}
