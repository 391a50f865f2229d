/*
 * Shows the details of one 满增 promotion, passed in the launching intent as a serialized
 * MzhdoneBean under the key "mDatas". onCreate reads the bean and the screen width, then init
 * fills the name, start time, end time, gift type and sharing rule texts and builds gift tiles.
 * Tiles for the bean's manzeng list are always put into tjsplinearlayout. The zhiding list is
 * rendered into zdsplinearlayout only when rules is not "1". Each tile is one third of the screen
 * width, so init has to run after width is set.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.MzhdoneBean;
import com.zenvivo.ypd.utils.MyUrlUtils;

/**
 * 该activity展示满增的详情
 */
public class ManZhengChaKAnXiangQingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private LinearLayout tjsplinearlayout;
    private LinearLayout zdsplinearlayout;

    private TextView name;
    private TextView kssj;
    private TextView jssj;
    private TextView zslx;
    private TextView txgz;
    MzhdoneBean mDatas;
    private RelativeLayout zdsprela;
    /**
     * Screen width in pixels, set in onCreate before init runs. Each tile is width / 3 wide, so
     * 1080 px gives 360 px tiles. It stays 0 if reading the metrics throws, and the tiles then get
     * zero width.
     */
    private int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ckmanzenghuodongxq);
        // Both reads share one try block. An exception is only printed, and init still runs
        // afterwards.
        try {
            mDatas = (MzhdoneBean) getIntent().getSerializableExtra("mDatas");

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    /**
     * 初始化一些数据
     */
    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        tjsplinearlayout = (LinearLayout) findViewById(R.id.tjsplinearlayout);
        zdsplinearlayout = (LinearLayout) findViewById(R.id.zdsplinearlayout);
        zdsprela = (RelativeLayout) findViewById(R.id.zdsprela);
        name = (TextView) findViewById(R.id.name);
        name.setText("活动名称：" + mDatas.title);
        kssj = (TextView) findViewById(R.id.kssj);
        kssj.setText("开始时间：" + mDatas.open_time);
        jssj = (TextView) findViewById(R.id.jssj);
        jssj.setText("结束时间：" + mDatas.over_time);
        zslx = (TextView) findViewById(R.id.zslx);
        // Only rules "1" is a spend-threshold gift: the text shows the full amount (full "100"
        // gives 下单满100元赠送) and the designated-goods section is hidden. Any other value, null
        // included, shows that section and fills it through ZdImage.
        if ("1".equals(mDatas.rules)) {
            zslx.setText("赠送类型：下单满" + mDatas.full + "元赠送");
            zdsprela.setVisibility(View.GONE);
            zdsplinearlayout.setVisibility(View.GONE);
        } else {
            zslx.setText("赠送类型：指定商品赠送");
            zdsprela.setVisibility(View.VISIBLE);
            zdsplinearlayout.setVisibility(View.VISIBLE);
            ZdImage();
        }
        txgz = (TextView) findViewById(R.id.txgz);
        // Only shared "1" displays 不同享; every other value, null included, displays 同享.
        if ("1".equals(mDatas.shared)) {
            txgz.setText("同享规则：不同享");
        } else {
            txgz.setText("同享规则：同享");
        }
        // Runs for both gift types, after the rules branch has already set the visibility of the
        // designated-goods views.
        ZsImage();
        iv_back.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 将赠送的图片内容加载到界面上
     */
    public void ZsImage() {
        // The container is cleared first, so calling this again replaces the tiles instead of
        // adding a second set.
        tjsplinearlayout.removeAllViews();
        for (int i = 0; i < mDatas.manzeng.size(); i++) {
            // The item is inflated with no parent, so its size comes only from the params passed
            // to addView.
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView mzimg = (ImageView) item.findViewById(R.id.mzhdimg);
            ImageView cancel = (ImageView) item.findViewById(R.id.deltamz);
            // The shared item layout carries a delete icon. It is hidden here, and nothing in this
            // class handles it.
            cancel.setVisibility(View.GONE);
            TextView sl = (TextView) item.findViewById(R.id.suliang);

            // The label is the gift title and its count, for example "杯子:2".
            sl.setText(mDatas.manzeng.get(i).title + ":" + mDatas.manzeng.get(i).goods_number);
            // The relative lbpic is expanded by MyUrlUtils.getFullImageURL. Glide caches every
            // version on disk and shows the launcher icon until the image arrives.
            Glide.with(this).load(MyUrlUtils.getFullImageURL(mDatas.manzeng.get(i).lbpic)).
                    diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(mzimg);
            tjsplinearlayout.addView(item, params);
        }
    }

    /**
     * 将指定赠送商品内容加载到界面上
     */
    public void ZdImage() {
        // Cleared for the same reason as in ZsImage; it is only called when rules is not "1".
        zdsplinearlayout.removeAllViews();
        for (int i = 0; i < mDatas.zhiding.size(); i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView mzimg = (ImageView) item.findViewById(R.id.mzhdimg);
            ImageView cancel = (ImageView) item.findViewById(R.id.deltamz);
            cancel.setVisibility(View.GONE);
            TextView sl = (TextView) item.findViewById(R.id.suliang);
            // Designated goods show only the count, without a title.
            sl.setText("数量:" + mDatas.zhiding.get(i).goods_number);
            Glide.with(this).load(MyUrlUtils.getFullImageURL(mDatas.zhiding.get(i).lbpic)).
                    diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(mzimg);
            zdsplinearlayout.addView(item, params);
        }
    }


}
