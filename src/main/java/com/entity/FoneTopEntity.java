/*
 * Models the home tab reply, where list is a single object rather than an array, and that object
 * bundles a list of jdpic banner entries and a list of categories. A caller reads getList() once
 * and then each of its two lists separately; either list may be null while the other is filled.
 * Every field below the status is a string.
 */
package com.entity;

import java.util.List;

/**
 * Home tab data: banners (jdpic) and product categories.
 */
public class FoneTopEntity {
    private int status;
    /**
     * Unlike AnearbyEntity and the other list replies, this is one ListEntity and not a List, so
     * the reply's list value must be an object.
     */
    private ListEntity list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public static class ListEntity {
        private List<JdpicEntity> jdpic;
        private List<CategoryEntity> category;

        public List<JdpicEntity> getJdpic() {
            return jdpic;
        }

        public void setJdpic(List<JdpicEntity> jdpic) {
            this.jdpic = jdpic;
        }

        public List<CategoryEntity> getCategory() {
            return category;
        }

        public void setCategory(List<CategoryEntity> category) {
            this.category = category;
        }

        /**
         * Each jdpic row pairs a thumbnail image with a url; both are text, and nothing checks
         * that they are well formed.
         */
        public static class JdpicEntity {
            private String id;
            private String thumbnail;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Category rows carry their own id, name and image, kept apart from the banner rows'
         * fields.
         */
        public static class CategoryEntity {
            private String id;
            private String name;
            private String image;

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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
