/*
 * Request body for binding a bank card: mobile, account holder name, account number, a code and
 * bank name, plus the shop and device fields BaseModel fills in when the object is built.
 */
package com.zenvivo.ypd.restmodel;

/*
 * 银行卡绑定模型
 * */
public class BankCardBindModel extends BaseModel {
    private String mobile; //手机号
    private String y_name; //开户人姓名
    private String bank_num; //开户帐号
    private String code;
    private String bank; //银行名称

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setY_name(String y_name) {
        this.y_name = y_name;
    }

    /**
     * Either constructor first runs BaseModel's field initialisers, so the market row is read from
     * the database before these fields are assigned.
     */
    public BankCardBindModel(String mobile, String y_name, String bank_num, String code, String bank) {
        this.mobile = mobile;
        this.y_name = y_name;
        this.bank_num = bank_num;
        this.code = code;
        this.bank = bank;
    }

    public BankCardBindModel() {
    }

    public String getMobile() {
        return mobile;
    }

    public String getY_name() {
        return y_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public String getCode() {
        return code;
    }

    public String getBank() {
        return bank;
    }
}
