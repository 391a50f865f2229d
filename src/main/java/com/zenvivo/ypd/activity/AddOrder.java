/*
 * Shows an order-confirmation screen built from an XptBean handed over in the launching Intent:
 * receiver details, shop name, one row per ordered item and the price totals. onCreate checks the
 * network first; only when connected does it open a loading dialog, read the bean and call
 * initlayout, which binds the views and then calls zssj to fill them and dismiss the dialog. When
 * offline, no views are bound and no listeners are set. Submitting opens OrderPay with the order
 * id, payable price and market name taken from the same bean.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.XptBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

public class AddOrder extends Activity implements View.OnClickListener {


    private TextView address_name;//收货人
    private TextView address_phone;//收货人电话
    private TextView address;//收货地址
    private TextView shopname;
    private LinearLayout shop_layout;

    private TextView zongji;//总计
    private TextView shop_cart_order_pricez;//总付款
    private TextView yhprice;//优惠
    private TextView textprijg;//实付款
    private TextView order_add_submit;//提交按钮

    private TextView iv_title;
    private RelativeLayout iv_fanhui;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;

    private EditText beizhu; 
    private XptBean xptBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaoshiorder_add_allyi);
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败，请检查网络设置");
        } else {
            try {
                // Any exception while creating or showing the loading dialog is swallowed, and
                // loading continues.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
            } catch (Exception e) {

            }
            //接收数据
            xptBean = (XptBean) getIntent().getSerializableExtra("ptddbean");
            // The launching Intent must carry an XptBean under "ptddbean"; the bean is
            // dereferenced here and throughout zssj.
            System.out.println("====接收的数据----》" + xptBean.toString());
            //组装数据
            initlayout();

        }
    }

    public void initlayout() {

        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_fanhui.setOnClickListener(this);
        iv_title = (TextView)findViewById(R.id.iv_title);
        iv_title.setText("提交订单");

        address_name = (TextView) findViewById(R.id.address_all_order_name);
        address_phone = (TextView) findViewById(R.id.address_all_order_phone);
        address = (TextView) findViewById(R.id.address_all_order);

        //商店item
        shopname = (TextView) findViewById(R.id.item_all_order_shopname);
        shop_layout = (LinearLayout) findViewById(R.id.shop_layout);

        zongji = (TextView) findViewById(R.id.zongji);
        shop_cart_order_pricez = (TextView) findViewById(R.id.shop_cart_order_pricez);
        yhprice = (TextView) findViewById(R.id.yhprice);
        textprijg = (TextView) findViewById(R.id.textprijg);
        order_add_submit = (TextView) findViewById(R.id.order_add_submit);
        order_add_submit.setOnClickListener(this);

        beizhu = (EditText) findViewById(R.id.beizhu);
        beizhu.setOnClickListener(this);

        // Returning true consumes every keyboard action from the remark field, so pressing the
        // action key never triggers the default handling.
        beizhu.setOnEditorActionListener((v, actionId, event) -> true);

        // Strips spaces from the remark as they are typed.
        beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing a space into "ab" at index 1 gives "a b"; splitting and
                // rejoining gives "ab", and the cursor is put back at start, which is 1. setText
                // fires this watcher again, but the new text has no space, so it stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    beizhu.setText(str1);
                    beizhu.setSelection(start);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //加载数据
        zssj();

    }

    /**
     * 加载数据
     */
    private void zssj() {
        // Receiver name, phone and address are filled only when both name and mobile are
        // non-empty; otherwise the layout's own text stays.
        if (!"".equals(xptBean.address.name)) {
            if (!"".equals(xptBean.address.mobile)) {
                address_name.setText(xptBean.address.name);
                address_phone.setText(xptBean.address.mobile);
                address.setText(xptBean.address.address);
            }
        }

        shopname.setText(xptBean.marketName);

        try {
            // Clearing the container first means calling this again rebuilds the item list instead
            // of appending duplicate rows.
            shop_layout.removeAllViews();
            for (int i = 0; i < xptBean.orderDetail.size(); i++) {
                // Each row has its own try, so an item that fails to inflate or bind is skipped
                // while the rest are still added.
                try {
                    RelativeLayout echildView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_order_all_detial, null);
                    ImageView iv = (ImageView) echildView.findViewById(R.id.item_product_img);
                    TextView name = (TextView) echildView.findViewById(R.id.item_product_name);
                    TextView num = (TextView) echildView.findViewById(R.id.item_product_num);
                    name.setText(xptBean.orderDetail.get(i).title);
                    num.setText("x " + xptBean.orderDetail.get(i).quantity);
                    // The stored image path is turned into a full URL by MyUrlUtils, and Glide
                    // loads it into the row's image asynchronously.
                    Glide.with(this).load(MyUrlUtils.getFullImageURL(xptBean.orderDetail.get(i).img)).into(iv);
                    shop_layout.addView(echildView);

                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        yhprice.setText(xptBean.yhPrict);
        // Prices are strings joined as they are, with no arithmetic: totalPrice "100" and yhPrict
        // "10" give "总计:￥100，优惠:￥10".
        zongji.setText("总计:￥" + xptBean.totalPrice + "，优惠:￥" + xptBean.yhPrict);
        textprijg.setText("实付款:" + xptBean.prict);
        shop_cart_order_pricez.setText(xptBean.prict);
        // Dismisses the loading dialog opened in onCreate, once every field is filled.
        progressDrawableAlertDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            //提交订单
            case R.id.order_add_submit:
                // The network is checked again at submit time; when offline, only a toast is
                // shown.
                if (!CheckUtil.isNetworkConnected(this)) {
                    ToastUtil.showShort("网络连接失败，请检查网络设置");
                } else {
                    // No request is sent from this screen; the order id, price and market name are
                    // passed on for OrderPay to handle.
                    Intent intent = new Intent();
                    intent.setClass(this, OrderPay.class);
                    intent.putExtra("orderId", xptBean.orderId);
                    intent.putExtra("price", xptBean.prict);
                    intent.putExtra("marketName", xptBean.marketName);
                    startActivity(intent);
                }
                break;
        }
    }

}
