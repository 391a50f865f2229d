package com.zenvivo.ypd.bean;

/**
 * Reply wrapper of the newer endpoints: code 10000 means success, resultCode holds the payload.
 */
public class ReturnType<T> {

    public int code;
    public T resultCode;
}
