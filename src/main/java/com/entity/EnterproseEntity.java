/*
 * Holds the company-list reply: an int status and rows with id, name, logo, short title and url,
 * all stored as strings. The getters return exactly what the setters last received.
 */
package com.entity;

import java.util.List;

/**
 * 企业列表 apps/index/company?ID=4
 */
public class EnterproseEntity {
    private int status;
    /**
     * Null when unset, which is not the same as an empty list.
     */
    private List<ListEntity> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String id;
        private String name;
        private String logo;
        /**
         * The underscore in the field name carries into the accessor names getShort_title and
         * setShort_title.
         */
        private String short_title;
        private String url;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
