/*
 * Holds the product-list reply with two lists, list and clist, that share one row type. Because
 * both use ListEntity, a row adapter written for one can render the other, and any change to
 * ListEntity affects both lists at once.
 */
package com.entity;

import java.util.List;

/**
 * 产品列表 apps/index/product: list 产品, clist 推荐(全部时最多4个)
 */
public class ProducesEntity {
    private int status;
    private List<ListEntity> list;
    /**
     * No size limit is applied here: however many rows are set are kept, and the field stays null
     * when it was never set.
     */
    private List<ListEntity> clist;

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

    public List<ListEntity> getClist() {
        return clist;
    }

    public void setClist(List<ListEntity> clist) {
        this.clist = clist;
    }

    public static class ListEntity {
        private String id;
        private String title;
        private String short_title;
        /**
         * Price is text such as "9.90", so display code can show it as it is, but sorting or
         * adding prices needs parsing.
         */
        private String price;
        private String image;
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
    }
}
