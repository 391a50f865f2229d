/*
 * Static user-agreement screen: it loads a fixed layout, sets the title bar text to "用户协议", and
 * its left title image finishes the activity.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.ypd.R;

public class PrivacyAgreementActivity extends Activity {
    private ImageView top_left;
    private TextView top_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreementone);
        setTitleBar();
    }

    private void setTitleBar() {
        top_left = (ImageView) this.findViewById(R.id.iv_title_left);
        top_text = (TextView) this.findViewById(R.id.tv_title_layout);
        top_text.setText("用户协议");
        top_left.setOnClickListener(v -> {
            finish();
        });
    }
}
