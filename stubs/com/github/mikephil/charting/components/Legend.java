// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.components;

/** The colour key of the series, drawn below the chart. */
public class Legend extends ComponentBase {
}
