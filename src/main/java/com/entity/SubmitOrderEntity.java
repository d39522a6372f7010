/*
 * Models the reply behind order confirmation. The top holder has a status and one ListBean, and
 * ListBean holds the address info, the total count and price, and goods_arr, a list of lists of
 * ProduceList rows. ProduceList is declared at the outer level and not inside ListBean, so its
 * name is SubmitOrderEntity.ProduceList. Every value is kept as text and nothing is computed here,
 * so the totals a user sees are the ones the reply sent.
 */
package com.entity;

import java.util.List;

/**
 * 确认订单: 默认地址、商品(按商家分组)、总数与总价
 */
public class SubmitOrderEntity {

    /**
     * status : 1
     * list : {"address_info":{"address_id":"1","name":"张三","phone":"13800000000","address_detail":"天河路1号"},"total_num":2,"total_price":"20.00","goods_arr":[[{"img":"","title":"","price":"10.00","buy_nums":"2","title1":"","spec1":"","title2":"","spec2":"","remark":""}]]}
     */

    private int status;
    /**
     * One object rather than an array; getList returns null until a ListBean has been set.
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
        private AddressInfoBean address_info;
        /**
         * total_num and total_price are strings taken as stored. In the sample, one row with
         * buy_nums "2" at price "10.00" comes with a total_price of "20.00" only because that
         * value was set, not because this class multiplied anything.
         */
        private String total_num;
        private String total_price;
        /**
         * The outer list holds groups and each inner list holds the rows of one group, so
         * goods_arr.get(0).get(0) is the first row of the first group. To count all rows, add up
         * the sizes of the inner lists.
         */
        private List<List<ProduceList>> goods_arr;

        public AddressInfoBean getAddress_info() {
            return address_info;
        }

        public void setAddress_info(AddressInfoBean address_info) {
            this.address_info = address_info;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public List<List<ProduceList>> getGoods_arr() {
            return goods_arr;
        }

        public void setGoods_arr(List<List<ProduceList>> goods_arr) {
            this.goods_arr = goods_arr;
        }

        public static class AddressInfoBean {
            /**
             * Every field of the address is text, including address_id, so it is compared as a
             * string.
             */
            private String address_id;
            private String name;
            private String phone;
            private String address_detail;

            public String getAddress_id() {
                return address_id;
            }

            public void setAddress_id(String address_id) {
                this.address_id = address_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public void setAddress_detail(String address_detail) {
                this.address_detail = address_detail;
            }
        }
    }

    public static class ProduceList {
        private String img;
        private String title;
        private String price;
        /**
         * buy_nums and price are both text, so a row's subtotal needs both parsed; for example,
         * "2" and "10.00" give 20.00.
         */
        private String buy_nums;
        /**
         * title1/spec1 and title2/spec2 mirror the option pairs of ProductDetailENtity.SpecBean.
         * The empty strings in the sample show that they may be blank rather than null.
         */
        private String title1;
        private String spec1;
        private String title2;
        private String spec2;
        private String remark;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBuy_nums() {
            return buy_nums;
        }

        public void setBuy_nums(String buy_nums) {
            this.buy_nums = buy_nums;
        }

        public String getTitle1() {
            return title1;
        }

        public void setTitle1(String title1) {
            this.title1 = title1;
        }

        public String getSpec1() {
            return spec1;
        }

        public void setSpec1(String spec1) {
            this.spec1 = spec1;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getSpec2() {
            return spec2;
        }

        public void setSpec2(String spec2) {
            this.spec2 = spec2;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
