/*
 * Holds the parsed order list. Each order row carries its id, price and state plus two nested
 * lists, one of goods lines and one of spec entries, all plain fields with no checks.
 */
package com.entity;

import java.util.List;

/**
 * 订单列表 (apps/order/index)
 *
 * status : 1
 * list : [{"order_id":"...","order_price":"...","order_state":"待付款","order_info":[{"goodid":"1","goodsname":"...","gpic":"...","unitprice":"...","nums":"1"}],"order_spec":[{"remark":""}]}]
 */
public class AllOrdersEntity {
    private int status;
    /**
     * Null until setList is called; each element is one order.
     */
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
        private String order_id;
        private String order_price;
        /**
         * order_state is display text, as in the sample, not a code, so compare it as a string.
         */
        private String order_state;
        /**
         * Goods lines of the order; one order can hold several goods, each with its own picture,
         * unit price and count.
         */
        private List<OrderInfoBean> order_info;
        /**
         * A list even though the sample shows one entry with a remark, so read it with a size
         * check.
         */
        private List<OrderSpecBean> order_spec;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_price() {
            return order_price;
        }

        public void setOrder_price(String order_price) {
            this.order_price = order_price;
        }

        public String getOrder_state() {
            return order_state;
        }

        public void setOrder_state(String order_state) {
            this.order_state = order_state;
        }

        public List<OrderInfoBean> getOrder_info() {
            return order_info;
        }

        public void setOrder_info(List<OrderInfoBean> order_info) {
            this.order_info = order_info;
        }

        public List<OrderSpecBean> getOrder_spec() {
            return order_spec;
        }

        public void setOrder_spec(List<OrderSpecBean> order_spec) {
            this.order_spec = order_spec;
        }

        /**
         * One goods line: goodid, name, picture, unit price and count, all as strings.
         */
        public static class OrderInfoBean {
            private String goodid;
            private String goodsname;
            private String gpic;
            private String unitprice;
            /**
             * The count is a string, so a line subtotal needs parsing: unitprice "12.5" and nums
             * "2" give 12.5 × 2 = 25.0.
             */
            private String nums;

            public String getGoodid() {
                return goodid;
            }

            public void setGoodid(String goodid) {
                this.goodid = goodid;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public void setGoodsname(String goodsname) {
                this.goodsname = goodsname;
            }

            public String getGpic() {
                return gpic;
            }

            public void setGpic(String gpic) {
                this.gpic = gpic;
            }

            public String getUnitprice() {
                return unitprice;
            }

            public void setUnitprice(String unitprice) {
                this.unitprice = unitprice;
            }

            public String getNums() {
                return nums;
            }

            public void setNums(String nums) {
                this.nums = nums;
            }
        }

        /**
         * Holds only a remark string, which may be empty as in the sample.
         */
        public static class OrderSpecBean {
            private String remark;

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
