/*
 * Models the reply listing goods that wait for a review on three levels: the top holder with its
 * status, a list of ListBean groups, and inside each group a list of OrderInfoBean rows. A caller
 * walks list, then each group's order_info, to reach a single good, and any level can be null if
 * it was never set. Every value below the status is a string.
 */
package com.entity;

import java.util.List;

/**
 * 待评价的商品 (apps/order/appriase)
 *
 * status : 1
 * list : [{"order_info":[{"orderid":"...","goodid":"1","nums":"1","paymoney":"...","gpic":"...","url":"...","comment":"..."}]}]
 */
public class AppriaseEntity {
    private int status;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Each group holds its own list, and nothing in the group itself names an order; only the
         * orderid inside each row does.
         */
        private List<OrderInfoBean> order_info;

        public List<OrderInfoBean> getOrder_info() {
            return order_info;
        }

        public void setOrder_info(List<OrderInfoBean> order_info) {
            this.order_info = order_info;
        }

        public static class OrderInfoBean {
            private String orderid;
            private String goodid;
            /**
             * nums and paymoney are text, so the sample's nums of "1" stays the string "1" until
             * it is parsed.
             */
            private String nums;
            private String paymoney;
            private String gpic;
            private String url;
            private String comment;

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getGoodid() {
                return goodid;
            }

            public void setGoodid(String goodid) {
                this.goodid = goodid;
            }

            public String getNums() {
                return nums;
            }

            public void setNums(String nums) {
                this.nums = nums;
            }

            public String getPaymoney() {
                return paymoney;
            }

            public void setPaymoney(String paymoney) {
                this.paymoney = paymoney;
            }

            public String getGpic() {
                return gpic;
            }

            public void setGpic(String gpic) {
                this.gpic = gpic;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
