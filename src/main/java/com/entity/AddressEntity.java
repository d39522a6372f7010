/*
 * Holds a shipping address list response: an int status and a list of ListEntity rows, each a
 * plain holder of string fields with no checks.
 */
package com.entity;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressEntity {

    /**
     * status : 1
     * list : [{"address_id":"1","name":"张三","phone":"13800000000","address":"广东省 广州市 天河区","address_detail":"天河路1号","is_default":"1"}]
     */

    private int status;
    /**
     * Null until setList is called; callers should check it before iterating.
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
     * One address, identified by address_id; in the sample, address holds the space-separated
     * region names and address_detail holds the street part.
     */
    public static class ListEntity {
        private String address_id;
        private String name;
        private String phone;
        private String address;
        private String address_detail;
        /**
         * A string flag, "1" in the sample for the default address, so compare it as text rather
         * than as a number or boolean.
         */
        private String is_default;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(String address_detail) {
            this.address_detail = address_detail;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
