package com.zenvivo.ypd.activity;

import android.content.Intent;

/**
 * 开店红包的第二张券：表单和校验同第一张，填完后带着两张券的参数打开 OpenRedShowActivity，
 * 第二张券的参数名加后缀 "1"（mianzhi1、manyuan1、kucun1、youxiaoqi1、spset1、spid1）。
 */
public class OpenRedFoundTwoActivity extends OpenRedFoundActivity {

    @Override
    protected Intent nextStep() {
        return new Intent(this, OpenRedShowActivity.class).putExtras(getIntent());
    }

    @Override
    protected String couponSuffix() {
        return "1";
    }
}
