/*
 * Data holder for a second-level goods category: an id, a name, a level kept as a string, and its
 * third-level children. Instances are made either empty and then filled through setters, or all at
 * once through the four-argument constructor.
 */
package com.callelio.store.model;

import java.util.List;

/**
 * 商品分类实体类2
 */
public class GoodsClassfiySecondItem {

    // 二级分类Id
    private String id ;

    // 二级分类名称
    private String name ;

    // 等级
    private String level  ;

    /**
     * Child categories one level down; the constructor and setter store the given list reference
     * rather than copying it.
     */
    private List<GoodsClassfiyThirdItem> thirdList ;



    /**
     * Leaves every field null, so callers must set the list before iterating it.
     */
    public GoodsClassfiySecondItem(){

    }

    public GoodsClassfiySecondItem(String id, String name, String level,
                                   List<GoodsClassfiyThirdItem> thirdList) {
        super();
        this.id = id;
        this.name = name;
        this.level = level;
        this.thirdList = thirdList;
    }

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

    public List<GoodsClassfiyThirdItem> getThirdList() {
        return thirdList;
    }

    public void setThirdList(List<GoodsClassfiyThirdItem> thirdList) {
        this.thirdList = thirdList;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
