/*
 * Orders rich elements by their start offset in the given Editable; getSpanElements uses it to
 * sort spans before splitting the text.
 */
package com.taobao.umipublish.richedit;

import android.text.Editable;

import com.taobao.umipublish.richedit.RichEditSpans.RichElement;

import java.util.Comparator;

class SpanStartComparator implements Comparator{
    final RichEditText richEditText;
    final Editable editable;
    SpanStartComparator(RichEditText richEditText,Editable editable){
        this.richEditText = richEditText;
        this.editable = editable;
    }

    public int compareSpanStart(RichElement span1, RichElement span2) {
        // Start offsets are non-negative or -1, so subtracting them cannot overflow; a span not
        // attached to this editable has start -1 and sorts first.
        return editable.getSpanStart(span1) - editable.getSpanStart(span2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSpanStart((RichElement)o1,(RichElement)o2);
    }
}
