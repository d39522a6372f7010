/*
 * Carries one reply for the buying-request list: an int status plus rows of text fields, one row
 * per request. Getters and setters only store and return references, so a list handed to setList
 * is the same object that getList later returns.
 */
package com.entity;

import java.util.List;

/**
 * 求购列表 apps/index/need
 */
public class AneedEntity {
    private int status;
    /**
     * Left null when no list was set, so an empty list and a missing one differ only by this null.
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
        private String title;
        /**
         * The underscore in the field name carries into getShort_title and setShort_title, so
         * anything that binds by property name must use that exact spelling.
         */
        private String short_title;
        private String buy_name;
        private String img;
        private String logo;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
        }

        public String getBuy_name() {
            return buy_name;
        }

        public void setBuy_name(String buy_name) {
            this.buy_name = buy_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
