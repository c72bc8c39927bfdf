/*
 * Subclasses inherit the int id field, mapped by the xUtils @Id annotation to column "id".
 */
package com.Brilatix.MagicScan.entity;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 数据库实体的基类，自增主键id
 */
public class EntityBase {

    @Id(column = "id")
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
