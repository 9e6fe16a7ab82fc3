/*
 * Base model for one piece of media on a timeline: ids, a type code fixed at construction, start
 * and end positions in microseconds from the project start, a file path and a selection flag. copy
 * makes duplicates with Object.clone, which copies every field shallowly, while copyFrom copies
 * chosen fields into an existing instance.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

/**
 * 剪辑
 */

public abstract class Clip implements Cloneable {

    private String clipId;
    private String sourceId;
    /**
     * 资源类型。
     */
    private int type;

    protected Clip(int type) {
        this.type = type;
    }

    /**
     * 在轨道中的起始位置（相对于项目开始）
     */
    private long startTimeUs;
    /**
     * 在轨道中的结束位置（相对于项目开始）
     */
    private long endTimeUs;

    /**
     * 文件路径
     */
    private String path;

    private String tid;

    private String label = "";

    private boolean selected;

    public String getClipId() {
        return clipId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getType() {
        return type;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public long getEndTimeUs() {
        return endTimeUs;
    }

    /**
     * Clip implements Cloneable, so super.clone does not throw here and the null return is not
     * reached. The copy is shallow and keeps the runtime subclass.
     */
    public Clip copy() {
        try {
            return (Clip) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public void setEndTimeUs(long endTimeUs) {
        this.endTimeUs = endTimeUs;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Example: start 1,000,000 and end 3,500,000 give 2,500,000 µs.
     */
    public long getDurationUs() {
        return endTimeUs - startTimeUs;
    }

    public String getPath() {
        return path;
    }

    public String getTid() {
        return tid;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Copies ids, type, times, path and tid, but not label or selected, so the target keeps its
     * own selection state.
     */
    public void copyFrom(Clip clip) {
        this.clipId = clip.clipId;
        sourceId = clip.sourceId;
        this.type = clip.type;
        this.startTimeUs = clip.startTimeUs;
        this.endTimeUs = clip.endTimeUs;
        this.path = clip.path;
        this.tid = clip.tid;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
