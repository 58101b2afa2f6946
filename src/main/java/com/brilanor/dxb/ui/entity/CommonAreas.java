/*
 * Holds the common areas shown as one row above the letter groups; its index is fixed at "#", and
 * its setters do nothing.
 */
package com.brilanor.dxb.ui.entity;

import java.util.List;

public class CommonAreas implements IndexableEntity{
    public List <AreaEntity> areaList;

    @Override
    public String getFieldIndexBy() {
        return "#";
    }

    @Override
    public void setFieldIndexBy(String indexBy) {

    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }
}
