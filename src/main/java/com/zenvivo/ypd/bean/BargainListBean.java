package com.zenvivo.ypd.bean;

public class BargainListBean {

    private String id;
    private String coupon_id;
    private String goods_id;
    private String goods_name;
    private String goods_logo;
    private String price;
    private String original_price;
    private String floor_price;
    private String consumption;
    private String muchv;
    private String numb;
    private String l_numb;
    private String open_time;
    private String over_time;
    private String people_number;
    private String points_type;

    public String getId() {
        return id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_logo() {
        return goods_logo;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getFloor_price() {
        return floor_price;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getMuchv() {
        return muchv;
    }

    public String getNumb() {
        return numb;
    }

    public String getL_numb() {
        return l_numb;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public String getPeople_number() {
        return people_number;
    }

    public String getPoints_type() {
        return points_type;
    }
}
