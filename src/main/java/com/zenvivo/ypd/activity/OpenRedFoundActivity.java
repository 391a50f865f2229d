/*
 * Collects the settings for one coupon: face value, spending threshold, stock, valid days and
 * goods scope. It forwards them, with the start and over times it received, to the next screen.
 * The goods picker is launched with request code 888; its result fills spnum, spid and
 * serializableMap, and spid and the map are sent back to the picker when it is reopened.
 * Submitting runs requestData, which checks the fields in a fixed order and, if all pass and the
 * device is online, starts the intent from nextStep with extra keys suffixed by couponSuffix. Both
 * hooks are protected, so a subclass can reuse this form for another step by overriding them.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.SerializableMap;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.util.ArrayList;

/**
 * 开店红包-发布页面
 */
public class OpenRedFoundActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back,btn_budan;
    private LinearLayout ll_goodschose; //选择商品
    private String starttime,overtime;
    private LinearLayout choosegoods;
    private TextView quanbusp,zhidingsp;
    private TextView spshuliang; //商品数量
    /**
     * The goods-scope tabs below switch this between "2" and "3"; only "3" requires a picked goods
     * count.
     */
    private String spset="2";//商品适用范围 （ 2全部商品 3指定商品）
    private Bundle dataExtras;
    /**
     * This stays 0 until the picker returns RESULT_OK.
     */
    private int spnum;//选择商品的数量
    private ArrayList<String>spid;//选择的商品id
    private String kucun,youxiaoqi,qiancode,mianzhi,manyuan; //验证
    private EditText mzjetext,manyuantext,kucuntext,youxiaoqitext;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private SerializableMap serializableMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_red_found);
        Intent intent =getIntent();
        // These come from the launching screen and are forwarded unchanged in requestData.
        starttime= intent.getStringExtra("starttime");
        overtime= intent.getStringExtra("overtime");
        initView();
    }
    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        ll_goodschose=findViewById(R.id.ll_goodschose);
        choosegoods=findViewById(R.id.choosegoods);

        btn_budan=findViewById(R.id.btn_budan);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);

        mzjetext=findViewById(R.id.mzjetext);
        mzjetext.setOnClickListener(this);
        manyuantext=findViewById(R.id.manyuantext);
        manyuantext.setOnClickListener(this);
        kucuntext=findViewById(R.id.kucuntext);
        kucuntext.setOnClickListener(this);
        youxiaoqitext=findViewById(R.id.youxiaoqitext);
        youxiaoqitext.setOnClickListener(this);

        spshuliang=findViewById(R.id.spshuliang);
        spshuliang.setOnClickListener(this);
        quanbusp=findViewById(R.id.quanbusp);
        quanbusp.setOnClickListener(this);
        zhidingsp=findViewById(R.id.zhidingsp);
        zhidingsp.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_budan:
                // A new dialog is created on each submit, but requestData shows it only after
                // every check passes.
                progressDrawableAlertDialog=new AnimDrawableAlertDialog(this);
                 requestData();
                break;
            case R.id.ll_goodschose:
                Intent intent =new Intent();
                intent.setClass(this,OpenRedSelectGoods.class);
                // The previous selection is sent back to the picker. serializableMap is null until
                // the first RESULT_OK, and null is what gets put then.
                if(spid!=null){
                    intent.putExtra("spid",spid);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                intent.putExtras(bundle);
                startActivityForResult(intent,888);
                break;
            case R.id.quanbusp:
                spset="2";
                quanbusp.setTextColor(Color.parseColor("#0090EA"));
                quanbusp.setBackground(getResources().getDrawable(R.drawable.zhuce, null));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackground(getResources().getDrawable(R.drawable.miaosha, null));
                // Switching back to all goods only hides the picker row; spid and spnum keep their
                // values and are still forwarded.
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingsp:
                spset="3";
                zhidingsp.setTextColor(Color.parseColor("#0090EA"));
                zhidingsp.setBackground(getResources().getDrawable(R.drawable.zhuce, null));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackground(getResources().getDrawable(R.drawable.miaosha, null));
                choosegoods.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void requestData(){
        mianzhi=mzjetext.getText().toString().trim();
        manyuan=manyuantext.getText().toString().trim();
        kucun=kucuntext.getText().toString().trim();
        youxiaoqi=youxiaoqitext.getText().toString().trim();
         //验证
        if (TextUtils.isEmpty(mianzhi)) {
            ToastUtil.showShort("请输入面值金额");
        } else if (TextUtils.isEmpty(manyuan)) {
            ToastUtil.showShort("请填写满多少元使用");
        } else if (TextUtils.isEmpty(kucun)) {
            ToastUtil.showShort("请输入库存量");
        } else if (TextUtils.isEmpty(youxiaoqi)) {
            ToastUtil.showShort("请填写有效期时间");
        }else if (Integer.parseInt(kucun)<=0) {
            ToastUtil.showShort("库存量不能小于1");
        } else if( Integer.parseInt(mianzhi)>=Integer.parseInt(manyuan)){
            ToastUtil.showShort("满送金额需大于面值金额");
        }else if(0>=Integer.parseInt(youxiaoqi)){
            ToastUtil.showShort("有效期天数不能小于1天");
        }else if(Integer.parseInt(mianzhi)<=0){
            ToastUtil.showShort("面值金额不能低于1元");
        }else if("3".equals(spset)&&spnum<=0){
            ToastUtil.showShort("指定商品必选一个商品");
        }else {
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            if (!CheckUtil.isNetworkConnected(OpenRedFoundActivity.this)) {
                ToastUtil.showShort("网络连接失败！");
                progressDrawableAlertDialog.dismiss();
            } else {
                // With the empty suffix the keys are plain, such as "kucun"; a subclass returning
                // "1" would send "kucun1". starttime, overtime and qiancode are never suffixed.
                Intent intent = nextStep();
                String n = couponSuffix();
                intent.putExtra("starttime", starttime);
                intent.putExtra("overtime", overtime);
                intent.putExtra("qiancode", qiancode);
                intent.putExtra("mianzhi" + n, mianzhi);
                intent.putExtra("manyuan" + n, manyuan);
                intent.putExtra("kucun" + n, kucun);
                intent.putExtra("youxiaoqi" + n, youxiaoqi);
                intent.putExtra("spset" + n, spset);
                // spid is put even when the scope is all goods, and it is null if the picker never
                // returned.
                intent.putExtra("spid" + n, spid);
                startActivity(intent);
                // The dialog is dismissed right after startActivity, so it is only visible for the
                // span of this call.
                progressDrawableAlertDialog.dismiss();
            }
        }
    }
    /**
     * 第一张券填完后填第二张（OpenRedFoundTwoActivity）
     */
    protected Intent nextStep() {
        return new Intent(this, OpenRedFoundTwoActivity.class);
    }

    /**
     * 这一张券的参数名后缀：第一张没有后缀，第二张是 "1"
     */
    protected String couponSuffix() {
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the earlier selection in place. If
        // the picker sends no count, spnum falls back to 0.
        if(requestCode== 888&&resultCode==RESULT_OK){
            spnum=data.getIntExtra("spnum",0);
            Log.e("aaa","--------onActivityResult anIntnum-----*****spid*********"+spnum);
            spid=data.getStringArrayListExtra("spid");
            dataExtras = data.getExtras();  //商品选择页回传的数据
            // The picker's packed map is kept so the next ll_goodschose click can send it back.
            serializableMap = (SerializableMap) dataExtras.get("map");//获取到打包的实体类
            spshuliang.setText("已选择"+spnum+"件商品");
        }
    }
}
