/*
 * A third-level category leaf with id, name and level strings and no child list; level can be set
 * but not read through this class.
 */
package com.callelio.store.model;

/**
 * 商品分类实体类3
 */
public class GoodsClassfiyThirdItem {

    // 三级分类Id
    private String id ;

    // 三级分类名称
    private String name ;

    // 等级
    private String level  ;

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

    public void setLevel(String level) {
        this.level = level;
    }
}
