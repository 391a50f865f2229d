/*
 * Shows the reductions of one EventShowRegBean, which arrives through the Intent under "jihe". The
 * same getReduces list feeds two RecyclerViews with different adapters. onCreate reads the extra,
 * builds both lists in initView, then loads the data; the only action is the back button, which
 * closes the screen.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.EventShowRegDetaiTlAdapter;
import com.zenvivo.ypd.adapter.EventShowRegDetailAdapter;
import com.zenvivo.ypd.bean.EventShowRegBean;

public class EventRegDetailsActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private RecyclerView detailrecycler, detailrecyclert;
    private LinearLayoutManager mLayoutManager;
    private EventShowRegDetailAdapter regDetailAdapter;
    private EventShowRegDetaiTlAdapter detaiTlAdapter;
    private EventShowRegBean jihe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg_details);

        Intent mIntent = getIntent();
        // The caller must have put a serializable EventShowRegBean under "jihe", because its
        // getReduces result is used right after initView.
        jihe = (EventShowRegBean) mIntent.getSerializableExtra("jihe");

        initView();
        // initView must run first because it creates the adapters used here. If the reduces list
        // is empty, both adapters are left as they were created.
        if (jihe.getReduces().size() > 0) {
            regDetailAdapter.clearr();
            regDetailAdapter.setData(jihe.getReduces());

            detaiTlAdapter.clearr();
            detaiTlAdapter.setData(jihe.getReduces());
        }

    }


    private void initView() {
        detailrecycler = (RecyclerView) findViewById(R.id.detailrecycler);
        detailrecyclert = (RecyclerView) findViewById(R.id.detailrecyclert);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        regDetailAdapter = new EventShowRegDetailAdapter(this);
        detailrecycler.setAdapter(regDetailAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        detailrecycler.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter the view's
        // own size, so it can skip relayout of the list itself on updates.
        detailrecycler.setHasFixedSize(true);

        detaiTlAdapter = new EventShowRegDetaiTlAdapter(this);
        detailrecyclert.setAdapter(detaiTlAdapter);
        detailrecyclert.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailrecyclert.setHasFixedSize(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
