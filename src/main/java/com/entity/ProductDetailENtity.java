/*
 * Models a product detail reply in which list is one ListBean object. ListBean joins the basic
 * product info, a count, a list of picture strings, a sign, a nested spec table and two urls. The
 * spec table is a list of lists of SpecBean, so a caller indexes it twice. Each SpecBean holds a
 * price, a stock and a buymin, along with two option pairs, spec1/title1 and spec2/title2. All
 * values below the status are strings, and unset fields stay null.
 */
package com.entity;

import java.util.List;

/**
 * 商品详情 apps/product/detail
 */
public class ProductDetailENtity {
    private int status;
    /**
     * A single object and not a list, so the reply's list value has to be an object to fit this
     * shape.
     */
    private ListBean list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        private ProductInfoBean product_info;
        /**
         * count is text and is not derived from pic_list or spec; it holds whatever was set.
         */
        private String count;
        /**
         * Each entry is a bare string and not an object, so a picture carries no id or title of
         * its own.
         */
        private List<String> pic_list;
        private String sign;
        /**
         * Indexed twice: spec.get(0).get(1) is the second SpecBean of the first inner list. An
         * empty outer list, or inner lists of different lengths, pass through unchanged, so loops
         * must check each size.
         */
        private List<List<SpecBean>> spec;
        private String comment_url;
        private String url;

        public ProductInfoBean getProduct_info() {
            return product_info;
        }

        public void setProduct_info(ProductInfoBean product_info) {
            this.product_info = product_info;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<String> getPic_list() {
            return pic_list;
        }

        public void setPic_list(List<String> pic_list) {
            this.pic_list = pic_list;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public List<List<SpecBean>> getSpec() {
            return spec;
        }

        public void setSpec(List<List<SpecBean>> spec) {
            this.spec = spec;
        }

        public String getComment_url() {
            return comment_url;
        }

        public void setComment_url(String comment_url) {
            this.comment_url = comment_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static class ProductInfoBean {
            private String id;
            private String title;
            private String short_title;
            /**
             * This is the base price in product_info. Each SpecBean has its own price field, and
             * this class does not choose between them.
             */
            private String price;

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
        }

        public static class SpecBean {
            private String id;
            private String product_id;
            private String price;
            /**
             * stock and buymin are text, for example "10" and "1", so checking a chosen quantity
             * against them needs parsing; as strings, "10" sorts before "9".
             */
            private String stock;
            private String buymin;
            /**
             * spec1 goes with title1 and spec2 with title2 by name only, and nothing here checks
             * that both halves of a pair are set.
             */
            private String spec1;
            private String spec2;
            private String img;
            private String title1;
            private String title2;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getBuymin() {
                return buymin;
            }

            public void setBuymin(String buymin) {
                this.buymin = buymin;
            }

            public String getSpec1() {
                return spec1;
            }

            public void setSpec1(String spec1) {
                this.spec1 = spec1;
            }

            public String getSpec2() {
                return spec2;
            }

            public void setSpec2(String spec2) {
                this.spec2 = spec2;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTitle1() {
                return title1;
            }

            public void setTitle1(String title1) {
                this.title1 = title1;
            }

            public String getTitle2() {
                return title2;
            }

            public void setTitle2(String title2) {
                this.title2 = title2;
            }
        }
    }
}
