/*
 * Holds the parsed status and item rows of the response described below, as plain fields with
 * getters and setters and no checks.
 */
package com.entity;

import java.util.List;

/**
 * 收藏列表 (apps/member/collect)
 *
 * status : 1
 * list : [{"aid":"1","title":"...","short_title":"...","price":"...","image":"...","url":"...","buy_name":"...","logo":"..."}]
 */
public class AllCollectEntity {
    private int status;
    /**
     * Null until setList is called; an empty favorites list and a missing one are different cases
     * for callers.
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

    /**
     * One saved item, identified by aid; title and short_title are two separate texts, and either
     * may be null.
     */
    public static class ListEntity {
        private String aid;
        private String title;
        private String short_title;
        /**
         * Price is a string kept as sent, so it must be parsed before any arithmetic; "9.90" stays
         * "9.90" for display.
         */
        private String price;
        /**
         * image and logo are two separate picture fields, and url is a third string; none of them
         * is checked to be a valid address.
         */
        private String image;
        private String url;
        private String buy_name;
        private String logo;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBuy_name() {
            return buy_name;
        }

        public void setBuy_name(String buy_name) {
            this.buy_name = buy_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
