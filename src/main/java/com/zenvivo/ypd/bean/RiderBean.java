package com.zenvivo.ypd.bean;

/**
 * A rider of the shop's rider list: the rider of RiderInfo as that list sends it, with photo,
 * order count and binding status.
 */
public class RiderBean extends RiderInfo {

    public String riderid;
    public String logo;
    public String Riderphone;
    public String ridersize;
    public String status;
}
