package com.alibaba.aliweex.adapter.view;

/** One entry of the floor navigation: its name and position, its width as a tab, and its state. */
public class DropdownItem {
    private int id;
    private String name;
    private int width;
    private boolean selected;
    private boolean checked;
    private boolean showIcon;

    public DropdownItem() {
    }

    public DropdownItem(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether the list row shows the check icon. */
    public boolean isShowIcon() {
        return showIcon || checked;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
