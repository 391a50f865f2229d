package com.zenvivo.ypd.utils;

/**
 * The mobile and password of a finished registration, for the login screen.
 */
public class MessageEventZC {

    private String mobile;
    private String passwd;

    public MessageEventZC(String mobile, String passwd) {
        this.mobile = mobile;
        this.passwd = passwd;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPasswd() {
        return passwd;
    }

}
