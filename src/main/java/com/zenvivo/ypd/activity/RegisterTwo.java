/*
 * Entry screen for cancellation, reusing the one-field phone layout with a fixed title. On
 * creation it reads the first stored market row and pre-fills the number from it. A tap validates
 * the number by the same empty and 11-character rules as the other phone screens. It then opens
 * ShopcancellationActivity with the number in the "tel" extra.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.CheckMobileBean;
import com.zenvivo.ypd.utils.ToastUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.util.concurrent.CompletableFuture;

public class RegisterTwo extends Activity implements View.OnClickListener {

    private RelativeLayout btn_send_tel;
    private String mobile;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;

    private EditText new_register_phoneNumber;
    private CheckMobileBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_one);
        initViews();
    }


    private void initViews() {
        // join blocks the main thread until the query on the common pool returns, so the row is
        // ready before the views are filled.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        new_register_phoneNumber = (EditText) findViewById(R.id.new_register_phoneNumber);
        btn_send_tel = (RelativeLayout) findViewById(R.id.btn_send_tel_lay);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);

        iv_title = (TextView) findViewById(R.id.iv_title);
        String tt = "注销";
        iv_title.setText(tt);
        iv_fanhui.setOnClickListener(this);
        btn_send_tel.setOnClickListener(this);
        String phoneNumber = hcMarket.USER_MOBILE;
        // Pre-filling is skipped only when the stored number is exactly the empty string.
        if (!"".equals(phoneNumber)) {
            new_register_phoneNumber.setText(phoneNumber);
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.btn_send_tel_lay:
                mobile = new_register_phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                }
                // An entry of 10 or 12 characters stops here; only exactly 11 continues.
                if (mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }
                // Reloads the row and blocks again on join. The number itself reaches the next
                // screen through the "tel" extra.
                HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
                hcMarket.USER_MOBILE = mobile;
                Intent intent = new Intent(RegisterTwo.this, ShopcancellationActivity.class);
                intent.putExtra("tel", mobile);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
