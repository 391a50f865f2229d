/*
 * Edits a list of up to five specification names in rows of swipeable items and returns them as
 * Specifications objects. Rows are built from the list passed in the specifications extra, or one
 * empty row if none. mjsl tracks how many rows are on screen, rising on add and falling on delete.
 * Saving reads each row's text back into guiges, drops blank ones, and returns the list under
 * guige with result code 66.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.Specifications;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.view.SwipeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuiGeActivity extends Activity implements View.OnClickListener {
    private RelativeLayout btn_baocun;
    private RelativeLayout iv_back;
    private LinearLayout ll_xinzeng, ll_add_guige;

    private ImageView iv_del;
    private TextView tv_kouwei_num;
    private EditText et_kouwei_name;

    private List<Specifications> guiges = new ArrayList<>();
    /**
     * Row count kept in step with the children of ll_add_guige; getData relies on it to index
     * those children.
     */
    private int mjsl =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guige);
        Intent intent = getIntent();
        guiges.clear();
        // The extra may be absent, leaving guiges null; initView and getData both handle that
        // case.
        guiges = (List<Specifications>) intent.getSerializableExtra("specifications");

        initView();
    }

    private void initView() {
        ll_add_guige = findViewById(R.id.ll_add_guige);
        btn_baocun = findViewById(R.id.btn_baocun);
        iv_back = findViewById(R.id.iv_back);
        ll_xinzeng = (LinearLayout) findViewById(R.id.ll_xinzeng);

        ll_xinzeng.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_baocun.setOnClickListener(this);

        // Creates one row per passed spec, then fills each row's field from the spec at the same
        // index. For example, two specs give two rows holding their names.
        if (guiges==null||guiges.size() == 0) {
            addGuiGe();
        } else {
            mjsl = guiges.size();
            for (int i=0;i<mjsl;i++){
                addGuiGe();
            }
            if (guiges != null && guiges.size() != 0) {
                for (int i = 0; i < guiges.size(); i++) {
                    ((EditText) ll_add_guige.getChildAt(i).findViewById(R.id.et_kouwei_name))
                            .setText(guiges.get(i).name);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_baocun:
                if (mjsl>5){
                    ToastUtil.showShort("口味只能添加5条");
                    return;
                }
                getData();
                Intent intent=new Intent();
                intent.putExtra("guige",(Serializable) guiges);
                setResult(66,intent);
                finish();
                break;
            case R.id.ll_xinzeng:
                // The button adds rows only while mjsl is below 5.
                if (mjsl<5){
                    mjsl++;
                    addGuiGe();
                }else {
                    ToastUtil.showShort("只能添加5条哦！");
                }
                break;
        }
    }
    /**
     * Rebuilds guiges from the current rows in on-screen order. For example, rows "a", blank, "b"
     * yield a two-item list of a and b.
     */
    public void getData() {
        // 未传入规格时列表为空
        if (guiges == null) {
            guiges = new ArrayList<>();
        }
        guiges.clear();
        for (int i = 0; i < mjsl; i++) {
            String name=((EditText) ll_add_guige.getChildAt(i).findViewById(R.id.et_kouwei_name))
                    .getText().toString().trim();
            // Blank rows are skipped, so only the filled names are collected.
            if (TextUtils.isEmpty(name)||name.equals("")){
                continue;
            }else {
                Specifications guige=new Specifications();
                guige.name=name;
                guiges.add(guige);
            }
        }
    }

    /**
     * Inflates one swipeable row, appends it, and wires its delete icon. iv_del, tv_kouwei_num and
     * et_kouwei_name always point at the latest row. The delete listener captures this row's view
     * and field, so it removes the right row.
     */
    public void addGuiGe() {
        SwipeLayout inflate = (SwipeLayout) LayoutInflater.from(this).inflate(R.layout.item_kouwei, null);
        iv_del = inflate.findViewById(R.id.iv_del);
        tv_kouwei_num = inflate.findViewById(R.id.tv_kouwei_num);
        et_kouwei_name = inflate.findViewById(R.id.et_kouwei_name);
        EditText itemName = et_kouwei_name;
        iv_del.setOnClickListener(v -> {
            itemName.setText("");
            ll_add_guige.removeView(inflate);
            // Decrementing keeps mjsl equal to the child count, so the loop in getData stays
            // within bounds.
            mjsl--;
            inflate.close();

        });

        ll_add_guige.addView(inflate);
    }
}
