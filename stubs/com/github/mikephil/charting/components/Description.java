// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.components;

/** A text drawn in a corner of the chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
