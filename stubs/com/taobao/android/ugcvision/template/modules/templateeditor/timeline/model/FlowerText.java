// Stand-in for the template editor's timeline models: a title text's time range on the timeline.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

/** Its range can be previewed. */
public class FlowerText extends PreviewModel {
    public int index;
    public String text;
}
