package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.application.BaseServerConfig;
import com.zenvivo.ypd.bean.Specifications;
import com.zenvivo.ypd.bean.WdckspxqBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布/编辑商品. czcll "1" publishes new goods (CSPRODUCT_ADD); czcll "0" first loads goods "id"
 * (WDCKSPXQ) and saves it back (CSPRODUCT_UPDATE). Category, pictures, specifications and the
 * text-and-picture detail are edited on ReleaseBabyTypeActivity, Uploadpictures, GuiGeActivity and
 * GraphicDetails. A successful save finishes with result code 20000 and "djxbposn".
 */
public class CSAddCommodityActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_TYPE = 1, REQUEST_PICTURES = 2, REQUEST_GUIGE = 3, REQUEST_DETAILS = 4;

    private RelativeLayout iv_back;
    private TextView tv_title, tv_type, tv_tupian, tv_guige, tv_xiangqing, tv_save;
    private EditText et_title, et_price, et_original_price, et_stock;
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    private String czcll, id;
    private String cid, cidy, parent_name, child_name;
    /** List picture, main pictures (pic) and detail pictures (pics): local files or server paths. */
    private String lbpic;
    private final String[] zt = new String[3];
    private final String[] xq = new String[3];
    private ArrayList<Specifications> guiges = new ArrayList<>();
    /** Text of the detail and its up to five photos. */
    private String content;
    private final String[] tw = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_add_commodity);
        czcll = getIntent().getStringExtra("czcll");
        id = getIntent().getStringExtra("id");
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        et_title = findViewById(R.id.et_title);
        et_price = findViewById(R.id.et_price);
        et_original_price = findViewById(R.id.et_original_price);
        et_stock = findViewById(R.id.et_stock);
        tv_type = findViewById(R.id.tv_type);
        tv_tupian = findViewById(R.id.tv_tupian);
        tv_guige = findViewById(R.id.tv_guige);
        tv_xiangqing = findViewById(R.id.tv_xiangqing);
        tv_save = findViewById(R.id.tv_save);
        iv_back.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_tupian.setOnClickListener(this);
        tv_guige.setOnClickListener(this);
        tv_xiangqing.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        if ("0".equals(czcll)) {
            tv_title.setText("编辑商品");
            requestData();
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.tv_type) {
            startActivityForResult(new Intent(this, ReleaseBabyTypeActivity.class), REQUEST_TYPE);
        } else if (vid == R.id.tv_tupian) {
            // Mode "1" shows the pictures passed in; an empty slot is the text "undefined".
            Intent intent = new Intent(this, Uploadpictures.class);
            intent.putExtra("pdxg", "1");
            intent.putExtra("piclb", orUndefined(lbpic));
            intent.putExtra("piczt", orUndefined(zt[0]));
            intent.putExtra("piczt1", orUndefined(zt[1]));
            intent.putExtra("piczt2", orUndefined(zt[2]));
            intent.putExtra("piclbs", orUndefined(xq[0]));
            intent.putExtra("piclbs1", orUndefined(xq[1]));
            intent.putExtra("piclbs2", orUndefined(xq[2]));
            startActivityForResult(intent, REQUEST_PICTURES);
        } else if (vid == R.id.tv_guige) {
            Intent intent = new Intent(this, GuiGeActivity.class);
            intent.putExtra("specifications", guiges);
            startActivityForResult(intent, REQUEST_GUIGE);
        } else if (vid == R.id.tv_xiangqing) {
            startActivityForResult(new Intent(this, GraphicDetails.class), REQUEST_DETAILS);
        } else if (vid == R.id.tv_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // ReleaseBabyTypeActivity answers 60000 for a platform category and 30000 for one passed
        // on from XzflActivity or the picture library (which may bring pictures).
        if (requestCode == REQUEST_TYPE && (resultCode == 60000 || resultCode == 30000)) {
            cid = data.getStringExtra("cid");
            cidy = data.getStringExtra("cidy");
            parent_name = data.getStringExtra("parent_name");
            child_name = data.getStringExtra("child_name");
            if (isPic(data.getStringExtra("lbpic"))) {
                lbpic = data.getStringExtra("lbpic");
            }
            if (isPic(data.getStringExtra("pic"))) {
                zt[0] = data.getStringExtra("pic");
            }
        } else if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK) {
            lbpic = data.getStringExtra("logoPath");
            for (int i = 0; i < 3; i++) {
                zt[i] = data.getStringExtra("logoPath" + (i + 1));
                xq[i] = data.getStringExtra("logoPath" + (i + 4));
            }
        } else if (requestCode == REQUEST_GUIGE && resultCode == 66) {
            List<Specifications> list = (List<Specifications>) data.getSerializableExtra("guige");
            guiges = list == null ? new ArrayList<>() : new ArrayList<>(list);
        } else if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
            content = data.getStringExtra("logoPath");
            tw[0] = data.getStringExtra("tu");
            for (int i = 1; i < 5; i++) {
                tw[i] = data.getStringExtra("tu" + i);
            }
        }
        showData();
    }

    /** Writes the chosen category, pictures, specifications and detail into their rows. */
    private void showData() {
        if (cid != null) {
            tv_type.setText(parent_name + "/" + child_name);
        }
        int count = (isPic(lbpic) ? 1 : 0) + count(zt) + count(xq);
        if (count > 0) {
            tv_tupian.setText("已选" + count + "张图片");
        }
        if (!guiges.isEmpty()) {
            tv_guige.setText(guigeNames());
        }
        if (!TextUtils.isEmpty(content)) {
            tv_xiangqing.setText(content);
        }
    }

    private void save() {
        String title = et_title.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String originalPrice = et_original_price.getText().toString().trim();
        String stock = et_stock.getText().toString().trim();
        if ("".equals(title)) {
            ToastUtil.showShort("请输入商品名称");
        } else if ("".equals(price)) {
            ToastUtil.showShort("请输入商品价格");
        } else if ("".equals(originalPrice)) {
            ToastUtil.showShort("请输入商品原价");
        } else if ("".equals(stock)) {
            ToastUtil.showShort("请输入商品库存");
        } else if (TextUtils.isEmpty(cid)) {
            ToastUtil.showShort("请选择商品分类");
        } else if (!isPic(lbpic) || !isPic(zt[0])) {
            ToastUtil.showShort("请上传商品图片");
        } else if (guiges.isEmpty()) {
            ToastUtil.showShort("请添加商品规格");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请添加图文详情");
        } else if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            body.addFormDataPart("title", title);
            body.addFormDataPart("price", price);
            body.addFormDataPart("original_price", originalPrice);
            body.addFormDataPart("stock", stock);
            body.addFormDataPart("cid", cid);
            body.addFormDataPart("cidy", cidy);
            body.addFormDataPart("guige", guigeNames());
            body.addFormDataPart("content", content);
            // A picture is sent as a file when it is a local one, else as the path it already has.
            addPic(body, "lbpic", lbpic);
            for (int i = 0; i < 3; i++) {
                addPic(body, "pic" + (i + 1), zt[i]);
                addPic(body, "pics" + (i + 1), xq[i]);
            }
            for (int i = 0; i < 5; i++) {
                addPic(body, "content_pic" + (i + 1), tw[i]);
            }
            String url;
            if ("0".equals(czcll)) {
                body.addFormDataPart("product_id", id);
                url = BaseServerConfig.CSPRODUCT_UPDATE;
            } else {
                url = BaseServerConfig.CSPRODUCT_ADD;
            }
            url = url + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("提交中...");
            Request request = new Request.Builder().url(url).post(body.build()).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendMessage(3, "连接服务器失败！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        if ("10000".equals(object.getString("code"))) {
                            sendMessage(2, null);
                        } else {
                            sendMessage(3, object.getString("message"));
                        }
                    } catch (JSONException | IOException e) {
                        sendMessage(3, "保存失败");
                    }
                }
            });
        }
    }

    /**
     * Loads the goods to edit. "resultCode" holds WdckspxqBean's fields ("pic" and "pics" are
     * comma-separated) and lbpic, stock, cid, cidy, parent_name, child_name, guige (names joined
     * by ","), content and content_pics (comma-separated).
     */
    private void requestData() {
        String url = BaseServerConfig.WDCKSPXQ + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl()
                + "&product_id=" + id;
        Log.e("aaa", "-----商品详情------product_id=" + id);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendMessage(3, "连接服务器失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if ("10000".equals(object.getString("code"))) {
                        sendMessage(1, object.getString("resultCode"));
                    } else {
                        sendMessage(3, object.getString("message"));
                    }
                } catch (JSONException e) {
                    sendMessage(3, "连接服务器失败！");
                }
            }
        });
    }

    private void showGoods(String resultCode) throws JSONException {
        WdckspxqBean bean = JsonUtil.parseJsonToBean(resultCode, WdckspxqBean.class);
        JSONObject goods = new JSONObject(resultCode);
        et_title.setText(bean.title);
        et_price.setText(bean.price);
        et_original_price.setText(bean.original_price);
        et_stock.setText(goods.optString("stock"));
        split(bean.pic, zt);
        split(bean.pics, xq);
        lbpic = goods.optString("lbpic");
        if (!TextUtils.isEmpty(goods.optString("cid"))) {
            cid = goods.optString("cid");
            cidy = goods.optString("cidy");
            parent_name = goods.optString("parent_name");
            child_name = goods.optString("child_name");
        }
        guiges.clear();
        for (String name : goods.optString("guige").split(",")) {
            if (!name.isEmpty()) {
                Specifications guige = new Specifications();
                guige.name = name;
                guiges.add(guige);
            }
        }
        content = goods.optString("content");
        split(goods.optString("content_pics"), tw);
        showData();
    }

    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mhandler.sendMessage(msg);
    }

    /** 1: the goods to edit arrived, 2: saved, 3: text to show. */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        showGoods((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("0".equals(czcll) ? "修改成功" : "发布成功");
                    Intent intent = new Intent();
                    intent.putExtra("djxbposn", getIntent().getIntExtra("djxbposn", -1));
                    setResult(20000, intent);
                    finish();
                    break;
                case 3:
                    if (progressDrawableAlertDialog != null) {
                        progressDrawableAlertDialog.dismiss();
                    }
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    private String guigeNames() {
        StringBuilder names = new StringBuilder();
        for (Specifications guige : guiges) {
            names.append(names.length() == 0 ? "" : ",").append(guige.name);
        }
        return names.toString();
    }

    private static void addPic(MultipartBody.Builder body, String name, String path) {
        if (!isPic(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            body.addFormDataPart(name, path);
        }
    }

    /**
     * Empty slots come back as "", "null", "undefined" (Uploadpictures) or "1" (GraphicDetails).
     */
    private static boolean isPic(String path) {
        return !TextUtils.isEmpty(path) && !"undefined".equals(path) && !"null".equals(path) && !"1".equals(path);
    }

    private static String orUndefined(String path) {
        return isPic(path) ? path : "undefined";
    }

    private static int count(String[] paths) {
        int count = 0;
        for (String path : paths) {
            count += isPic(path) ? 1 : 0;
        }
        return count;
    }

    /** Fills slots from a comma-separated list; slots beyond it are emptied. */
    private static void split(String joined, String[] slots) {
        String[] parts = joined == null ? new String[0] : joined.split(",");
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < parts.length ? parts[i].trim() : null;
        }
    }
}
