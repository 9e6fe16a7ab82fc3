// Stand-in for outside code: usage statistics API, written from its callers. Events go to the
// analytics tracker.
package com.taobao.statistic;

/** Control types of click events. */
public enum CT {
    Button, ButtonText, CheckBox, Image, Link, List, ListItem, Others, RadioButton, Slider, Tab, TextEdit
}
