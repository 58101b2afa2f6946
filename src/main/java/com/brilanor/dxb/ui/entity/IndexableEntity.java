/*
 * Lets AreaAdapter read an entity's index text, replace it, and store the normalized sort text.
 */
package com.brilanor.dxb.ui.entity;

public interface IndexableEntity {


    String getFieldIndexBy();

    void setFieldIndexBy(String indexBy);

    void setFieldPinyinIndexBy(String pinyin);
}
