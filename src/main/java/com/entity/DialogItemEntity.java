/*
 * Holds the reply behind a category-choice dialog: an int status, an info string and a flat list
 * of items with text id, pid and name. Nothing is derived from these values, and callers read the
 * list as given.
 */
package com.entity;

import java.util.List;

/**
 * 分类选择对话框的数据: {"status":..,"info":..,"list":[{id,pid,name}]}
 */
public class DialogItemEntity {
    private int status;
    /**
     * A free string returned exactly as stored, and null when it was never set.
     */
    private String info;
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String id;
        /**
         * Kept as text beside id; the class builds no structure from it.
         */
        private String pid;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
