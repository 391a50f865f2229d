/*
 * Request body for submitting an order refusal, carrying an order id and a reason alongside the
 * shop and device fields BaseModel fills from the stored market.
 */
package com.zenvivo.ypd.restmodel;

/*
* 订单拒绝原因提交
* */
public class OrderRefuseModel extends BaseModel {

    private String orderid; //订单id
    private String reason;  //拒绝理由

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public OrderRefuseModel(String orderid, String reason) {
        this.orderid = orderid;
        this.reason = reason;
    }

    public OrderRefuseModel() {
    }

    public String getOrderid() {
        return orderid;
    }

    public String getReason() {
        return reason;
    }
}
