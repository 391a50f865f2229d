/*
 * Confirmation screen shown after a successful payment; its only control is a back image that
 * finishes the activity.
 */
package com.zenvivo.ypd.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.ypd.R;

public class PaySuccessActivity  extends AppCompatActivity{
    private ImageView cllfanhui_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        setContentView(R.layout.activity_wxzhifu_success);
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        cllfanhui_id.setOnClickListener(view -> finish());
    }
}
