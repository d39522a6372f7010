/*
 * Holds a shopping cart response: a status code and a two-level list whose inner lists each group
 * ListShoppingCarDetail rows. Each row carries seller and goods fields, a quantity and prices as
 * strings, picture and logo addresses, a url, a spec id with two title fields and two value
 * fields, and a remark. Nothing here computes or checks values. Unset fields stay null and status
 * stays 0.
 */
package com.entity;

import java.util.List;

public class ShoppingCarEntity {

    private int status;
    // Items grouped by seller
    private List<List<ListShoppingCarDetail>> list;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    /**
     * Returns the stored list itself, so changes a caller makes show through this entity; item j
     * of group i is getList().get(i).get(j), and the result is null until setList is called.
     */
    public List<List<ListShoppingCarDetail>> getList() {
        return list;
    }

    public void setList(List<List<ListShoppingCarDetail>> list) {
        this.list = list;
    }

    /**
     * Uses List.toString for the nesting, e.g. one group of two rows prints as list=[[a, b]]. Rows
     * have no toString of their own, so a and b print as class name and hash code.
     */
    @Override
    public String toString() {
        return "ShoppingCarEntity{" +
                "status=" + status +
                ", list=" + list +
                '}';
    }

    /**
     * Each row carries its own seller id and name; the inner lists are bare lists with no fields,
     * so seller data lives only on the rows.
     */
    public static class ListShoppingCarDetail {
        private String sellerid;
        private String seller;
        private String goodid;
        private String goodname;
        /**
         * Quantity and prices are strings; totalprice is stored as given, not computed from nums
         * and unitprice, so the three can disagree unless the caller keeps them in step.
         */
        private String nums;
        private String totalprice;
        private String unitprice;
        private String gpic;
        private String logo;
        private String url;
        /**
         * The spec fields are independent strings with no link enforced between a title and its
         * value, so any of the five may be null on its own.
         */
        private String specid;
        private String spectitle1;
        private String spectitle2;
        private String spec1;
        private String spec2;
        private String remark;

        public String getSpecid() {
            return specid;
        }

        public void setSpecid(String specid) {
            this.specid = specid;
        }

        public String getSpectitle1() {
            return spectitle1;
        }

        public void setSpectitle1(String spectitle1) {
            this.spectitle1 = spectitle1;
        }

        public String getSpectitle2() {
            return spectitle2;
        }

        public void setSpectitle2(String spectitle2) {
            this.spectitle2 = spectitle2;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSellerid() {
            return sellerid;
        }

        public String getSeller() {
            return seller;
        }

        public String getGoodid() {
            return goodid;
        }

        public String getGoodname() {
            return goodname;
        }

        public String getNums() {
            return nums;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public String getGpic() {
            return gpic;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public void setSellerid(String sellerid) {
            this.sellerid = sellerid;
        }

        public void setGoodname(String goodname) {
            this.goodname = goodname;
        }

        public void setGoodid(String goodid) {
            this.goodid = goodid;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public void setTotalprice(String totalprice) {
            this.totalprice = totalprice;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setGpic(String gpic) {
            this.gpic = gpic;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
