/*
 * Plain holder for a news response: a status code and a list object carrying two lists, jdpic
 * entries with id, thumbnail and url, and article entries with id, short title, title, image and
 * url. Every field has only a getter and a setter with no checks, so unset fields stay null, and
 * status stays 0.
 */
package com.entity;

import java.util.List;

public class NewsEntity {
    private int status;

    private ListEntity list;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public int getStatus() {
        return status;
    }

    public ListEntity getList() {
        return list;
    }

    /**
     * Static nested, so it can be created on its own without a NewsEntity; it only groups the two
     * lists and holds no other state.
     */
    public static class ListEntity {
        /**
         * Stays null until setJdpic is called; no empty list is created by default, so callers
         * check for null before iterating.
         */
        private List<JdpicEntity> jdpic;

        private List<ArticleEntity> article;

        public void setJdpic(List<JdpicEntity> jdpic) {
            this.jdpic = jdpic;
        }

        public void setArticle(List<ArticleEntity> article) {
            this.article = article;
        }

        public List<JdpicEntity> getJdpic() {
            return jdpic;
        }

        public List<ArticleEntity> getArticle() {
            return article;
        }

        /**
         * Each entry keeps id, thumbnail and url as strings exactly as they were set; nothing here
         * checks that url or thumbnail is a full address.
         */
        public static class JdpicEntity {
            private String id;
            private String thumbnail;
            private String url;

            public void setId(String id) {
                this.id = id;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Holds both short_title and title as separate strings; neither is derived from the other,
         * so either may be null while the other is set.
         */
        public static class ArticleEntity {
            private String id;
            private String short_title;
            private String title;
            private String image;
            private String url;

            public void setId(String id) {
                this.id = id;
            }

            public void setShort_title(String short_title) {
                this.short_title = short_title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public String getShort_title() {
                return short_title;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
