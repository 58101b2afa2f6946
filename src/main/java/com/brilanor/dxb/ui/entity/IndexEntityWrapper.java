/*
 * Wraps one entity as a row of the indexed list. It adds the row type, which AreaAdapter uses as
 * the view type, plus the group key, the sort text and the start position of the row's group.
 */
package com.brilanor.dxb.ui.entity;

public class IndexEntityWrapper<T> {


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_COMMON_HEADER = 2;
    public static final int TYPE_COMMON_ITEM = 3;
    /**
     * A new wrapper is a plain row until buildIndexedList marks it as its group's first row
     * (TYPE_HEADER) or builds it as a common-block row.
     */
    public int itemType = TYPE_ITEM;
    public int indexPosition;
    public String index;
    public String indexTitle;
    public String pinyin;

    public T data;

    public IndexEntityWrapper(String index, int itemType) {
        this.index = index;
        this.itemType = itemType;
    }

    public IndexEntityWrapper() {
    }

    public boolean isHeader() {
        return itemType == TYPE_HEADER;
    }

    public boolean isCommonHeader() {
        return itemType == TYPE_COMMON_HEADER;
    }

    public boolean isContent() {
        return itemType == TYPE_ITEM;
    }

}
