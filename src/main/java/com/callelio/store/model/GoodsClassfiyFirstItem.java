/*
 * A first-level category with its id, name and level, plus the list of its second-level
 * categories; level has only a setter.
 */
package com.callelio.store.model;

import java.util.List;

/**
 * 商品分类实体类1
 */
public class GoodsClassfiyFirstItem {

    // 一级分类Id
    private String id ;

    // 一级分类名称
    private String name ;

    // 等级
    private String level  ;

    /**
     * The children of this category; the list stays null until setSecondList is called, so readers
     * should check for null.
     */
    private List<GoodsClassfiySecondItem> secondList ;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsClassfiySecondItem> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<GoodsClassfiySecondItem> secondList) {
        this.secondList = secondList;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
