package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * A red pack with its coupons. The coupon amounts and counts are numbers, as they are compared
 * and subtracted.
 */
public class OpenRedListBean {

    private String red_pack_id;
    private String start_time;
    private String end_time;
    private List<HcCouponModel> hcCouponModels;

    public String getRed_pack_id() {
        return red_pack_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<HcCouponModel> getHcCouponModels() {
        return hcCouponModels;
    }

    public static class HcCouponModel {

        private int consumption;
        private int muchv;
        private int numb;
        private int l_unmb;

        public int getConsumption() {
            return consumption;
        }

        public int getMuchv() {
            return muchv;
        }

        public int getNumb() {
            return numb;
        }

        public int getL_unmb() {
            return l_unmb;
        }
    }
}
