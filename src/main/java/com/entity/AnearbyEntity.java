/*
 * Holds one parsed reply for nearby companies: an int status and a list of company rows, each row
 * a plain holder of text fields with one getter and one setter per field. Nothing is computed or
 * checked here, and the class carries only what a caller stores into it.
 */
package com.entity;

import java.util.List;

/**
 * 附近企业 apps/index/near
 */
public class AnearbyEntity {
    /**
     * Defaults to 0 when never set, so a reply without a status reads the same as a status of 0.
     */
    private int status;
    /**
     * Null until set, so check it before looping.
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
        private String name;
        private String logo;
        private String address;
        /**
         * Kept as text exactly as received, so comparing or sorting rows by distance needs parsing
         * first.
         */
        private String distance;
        private String telephone;
        private String url;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
