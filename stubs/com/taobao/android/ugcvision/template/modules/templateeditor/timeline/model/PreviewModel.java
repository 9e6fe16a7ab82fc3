// Stand-in for the template editor's timeline models: the time range being previewed.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

public class PreviewModel {
    public long startTime;
    public long endTime;
    public boolean isHasPreviewEnd;
}
