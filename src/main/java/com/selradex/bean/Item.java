package com.selradex.bean;

import java.io.Serializable;

/**
 * 作物选择列表的一行：type 1 为分类标题，0 为作物
 */
public class Item implements Serializable {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * type and text are fixed at construction. bean and isChecked can change.
     */
    public final int type;
    public final String text;
    private CropKindBean bean;
    public boolean isChecked;

    /**
     * Used for section headers, so bean stays null.
     */
    public Item(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public Item(int type, CropKindBean bean, String text) {
        this.type = type;
        this.bean = bean;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public CropKindBean getBean() {
        return bean;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    // 重建列表后按类型、名称和作物id找回已选的行
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Item)) return false;
        Item other = (Item) o;
        // isChecked is ignored, so a checked row equals the same unchecked row.
        String id = bean == null ? null : bean.getId();
        String otherId = other.bean == null ? null : other.bean.getId();
        return type == other.type && (text == null ? other.text == null : text.equals(other.text))
                && (id == null ? otherId == null : id.equals(otherId));
    }

    @Override
    public int hashCode() {
        // Leaves out the bean id, which stays consistent with equals. Rows that differ only by id
        // share a hash but stay distinct.
        return 31 * type + (text == null ? 0 : text.hashCode());
    }

    @Override
    public String toString() {
        return text;
    }
}
