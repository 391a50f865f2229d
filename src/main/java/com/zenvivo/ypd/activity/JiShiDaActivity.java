/*
 * Shows and edits the distance-tiered delivery fee rules for one delivery type, given by the
 * intent's "type" extra, for the market in the first row of the local market table. Each rule is
 * one inflated row in ll_add_qujian with start, end and price. Rows loaded from the server are
 * locked, and the shared ll_add_view button has its click listener swapped between adding a row
 * and saving it. Each network call runs on OkHttp's thread and posts a numbered message to the
 * main-thread handler, which dismisses the shared progress dialog and updates the rows. Prices
 * travel as whole hundredths, so they are divided by 100 for display and multiplied by 100 when
 * sent.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.HcMarketDeliveryrules;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JiShiDaActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private CardView ll_add_view;
    private LinearLayout ll_add_qujian;
    private Button btn_save;
    private TextView tv_ps_method;
    /**
     * Rule returned by the last successful add; addView uses its end as the start of the next new
     * row.
     */
    private HcMarketDeliveryrules bean;
    /**
     * Count of rows in ll_add_qujian, raised in addView and lowered or reset to 0 wherever rows
     * are removed; a value above 4 blocks further adds, so there are at most five rows.
     */
    private int number = 0;
    /**
     * Delivery type code from the intent, sent with the query, add and batch update requests.
     */
    private String type = "";
    /**
     * Rules from the last query in row order, so row i shows list.get(i); message 6 swaps a null
     * parse result for an empty list so requestData can append to it.
     */
    private List<HcMarketDeliveryrules> list = null;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private Toast mToast;
    private CardView btnEditFee;
    private LinearLayout llEditButtons;
    private Button btnSaveEdit;
    private Button btnCancelEdit;
    /**
     * True only between startEditMode and a cancel or a successful batch update; save and cancel
     * return at once while it is false.
     */
    private boolean isEditing = false;
    /**
     * Raw hundredths strings of each rule, captured when editing starts and used by cancelEdit to
     * restore the price fields.
     */
    private List<String> originalPrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ps_jishida);
        // type must be read before initView, which picks the titles from it and sends the first
        // query with it.
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the window; handler messages that arrive
        // afterwards stop at the isDestroyed check.
        if (progressDrawableAlertDialog != null) {
            if (progressDrawableAlertDialog.isShowing()) {
                progressDrawableAlertDialog.dismiss();
            }
            progressDrawableAlertDialog = null;
        }
    }

    private void initView() {
        iv_title = findViewById(R.id.iv_title);
        iv_fanhui = findViewById(R.id.iv_fanhui);
        ll_add_view = findViewById(R.id.ll_add_view);
        ll_add_qujian = findViewById(R.id.ll_add_qujian);
        tv_ps_method = findViewById(R.id.tv_ps_method);

        btnEditFee = findViewById(R.id.btn_edit_fee);
        llEditButtons = findViewById(R.id.ll_edit_buttons);
        btnSaveEdit = findViewById(R.id.btn_save_edit);
        btnCancelEdit = findViewById(R.id.btn_cancel_edit);

        btnEditFee.setOnClickListener(v -> startEditMode());
        btnSaveEdit.setOnClickListener(v -> saveEditChanges());
        btnCancelEdit.setOnClickListener(v -> cancelEdit());

        // Only the three known codes set titles; any other value leaves the layout's own text.
        switch (type) {
            case "1":
                iv_title.setText("及时达配送设置");
                tv_ps_method.setText("及时达区间（公里）");
                break;
            case "2":
                iv_title.setText("定时达配送设置");
                tv_ps_method.setText("定时达区间（公里）");
                break;
            case "3":
                iv_title.setText("3小时达配送设置");
                tv_ps_method.setText("3小时达区间（公里）");
                break;
        }

        // Initial add listener; addView and resetAddButton later replace it.
        ll_add_view.setOnClickListener(v -> {
            if (number > 4) {
                ToastUtil.showShort("最多能添加5个区间");
            } else {
                addView(1);
            }
        });

        iv_fanhui.setOnClickListener(v -> finish());

        // Loads the saved rules, and the reply (message 6) builds the rows.
        requestSelete();
    }

    /**
     * Shared listener for every row's delete icon; it scans the rows for the one that owns the
     * clicked view, so i is that row's position.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < ll_add_qujian.getChildCount(); i++) {
            View childView = ll_add_qujian.getChildAt(i);
            TextView et_two = childView.findViewById(R.id.et_two);
            ImageView delete = childView.findViewById(R.id.delete);

            if (delete == v) {
                Log.e("aaa", "----标记------" + i);
                // A row with an end value and a position inside list is a saved rule, deleted on
                // the server first and removed in message 5; any other row, such as a new unsaved
                // one, is dropped locally at once.
                if (!TextUtils.isEmpty(et_two.getText().toString().trim())) {
                    if (null != list && list.size() > 0 && i < list.size()) {
                        requestDelete(list.get(i).id, childView);
                    } else {
                        ll_add_qujian.removeView(childView);
                        number--;
                        resetAddButton();
                        updateEditButtonVisibility();
                    }
                } else {
                    ll_add_qujian.removeView(childView);
                    number--;
                    resetAddButton();
                    updateEditButtonVisibility();
                }
                break;
            }
        }
    }

    /**
     * Whole values print with no decimals and others with two: 3.0 gives "3", 5.5 gives "5.50".
     */
    private String formatPrice(double price) {
        if (price == (long) price) {
            return String.format("%d", (long) price);
        } else {
            return String.format("%.2f", price);
        }
    }

    /**
     * Appends one rule row; a is 1 for a new row the user fills in and 0 for a row that will show
     * a loaded rule. After the row is attached, the first list.size() rows are overwritten from
     * list and locked, so loaded rows stay read-only while a row past them stays editable.
     */
    private void addView(int a) {
        number++;
        View view = LayoutInflater.from(this).inflate(R.layout.item_ps_jsd, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only rows after the first get a 16dp top gap, converted to pixels with the screen
        // density.
        if (ll_add_qujian.getChildCount() > 0) {
            params.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        }
        view.setLayoutParams(params);

        ll_add_qujian.addView(view);

        ImageView tuibiao = view.findViewById(R.id.delete);
        TextView et_one = view.findViewById(R.id.et_one);
        EditText et_two = view.findViewById(R.id.et_two);
        EditText et_three = view.findViewById(R.id.et_three);
        tuibiao.setOnClickListener(this);

        // The first row starts at 0 and each later row starts where the previous rule ends, taken
        // from the last added rule or else the last loaded one.
        if(number == 1) {
            et_one.setText("0");
        } else {
            if (null != bean) {
                et_one.setText(bean.end);
            } else if (null != list && list.size() > 0) {
                et_one.setText(list.get(list.size() - 1).end);
            }
        }

        TextView addText = ll_add_view.findViewById(R.id.tv_add_text);
        if (addText != null) {
            // While a new row is open the shared button shows the save label instead of the add
            // label.
            addText.setText(a == 1 ? "保存" : "新增阶梯配置");
        }

        // Loop body runs for each loaded rule whose row exists yet, so during the rebuild in
        // message 6 each call refills and relocks all rows added so far.
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View childView = ll_add_qujian.getChildAt(i);
                if (childView != null) {
                    TextView startEt = childView.findViewById(R.id.et_one);
                    startEt.setText(list.get(i).start);
                    startEt.setFocusable(false);
                    startEt.setEnabled(false);

                    EditText endEt = childView.findViewById(R.id.et_two);
                    endEt.setText(list.get(i).end);
                    endEt.setFocusable(false);
                    endEt.setEnabled(false);

                    EditText priceEt = childView.findViewById(R.id.et_three);
                    try {
                        // Stored prices are hundredths: "550" shows as 5.50, and an unparsable
                        // value shows 0.
                        double price = Double.parseDouble(list.get(i).price);
                        String formattedPrice = formatPrice(price/100);
                        priceEt.setText(formattedPrice);
                    } catch (NumberFormatException e) {
                        priceEt.setText("0");
                    }
                    priceEt.setFocusable(false);
                    priceEt.setEnabled(false);
                }
            }
        }

        // Replaces the add listener; for a new row the button now validates and saves this row,
        // using the end and price fields captured from this call.
        ll_add_view.setOnClickListener(v -> {
            if (a == 1) {
                String endText = et_two.getText().toString().trim();
                String priceText = et_three.getText().toString().trim();

                if (TextUtils.isEmpty(endText)) {
                    ToastUtil.showShort("请填写公里数");
                    return;
                }
                if (TextUtils.isEmpty(priceText)) {
                    ToastUtil.showShort("请填写价格");
                    return;
                }

                long priceValue;
                try {
                    // Typed 5.5 becomes 550; rounding instead of truncating keeps 0.29 * 100
                    // (28.999…) at 29.
                    double discPrice = Double.parseDouble(priceText);
                    priceValue = Math.round(discPrice * 100); // 四舍五入
                } catch (NumberFormatException e) {
                    ToastUtil.showShort("价格格式不正确");
                    return;
                }

                // Disabled until the reply so a second tap cannot post the same row twice; every
                // failure path re-enables it, and message 4 does so on success.
                ll_add_view.setEnabled(false);
                requestData(type, endText, String.valueOf(priceValue));
            } else {
                // For a row built from a loaded rule the button keeps adding rows, up to five.
                if (number > 4) {
                    ToastUtil.showShort("最多能添加5个区间");
                } else {
                    addView(1);
                }
            }
        });

        // A fresh editable row hides the edit-fee button.
        updateEditButtonVisibility();
    }

    /**
     * Shows the edit-fee button only when there is at least one row and every row is locked, with
     * no visible save button and no enabled end field. Example: two loaded rows plus one new row
     * stop at the third row's enabled end field, so the button is hidden.
     */
    private void updateEditButtonVisibility() {
        if (btnEditFee == null) return;

        boolean shouldShow = true;

        for (int i = 0; i < ll_add_qujian.getChildCount(); i++) {
            View childView = ll_add_qujian.getChildAt(i);
            Button saveButton = childView.findViewById(R.id.btn_save);
            EditText endEt = childView.findViewById(R.id.et_two);

            if (saveButton != null && saveButton.getVisibility() == View.VISIBLE) {
                shouldShow = false;
                break;
            }

            if (endEt != null && endEt.isEnabled()) {
                shouldShow = false;
                break;
            }
        }

        if (shouldShow && ll_add_qujian.getChildCount() > 0) {
            btnEditFee.setVisibility(View.VISIBLE);
        } else {
            btnEditFee.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one new rule, the end distance and the price in hundredths, for this type and market;
     * the row's start value is not part of the request.
     */
    private void requestData(String type, String distance, String price) {
        // The database lookup runs on another thread, but join() waits for it, so the caller still
        // blocks until the first market row is read.
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = "https://jmarket.market-service.example/marketnormalbusiness/NormalBusiness/DeliveryRules/add?"
                + XingZhengURl.xzurl() + "&marketId=" +
                first.MARKETID + "&type=" +
                type + "&large=" + distance + "&price=" + price;

        // One progress dialog is created lazily and shared by all requests; each handler branch
        // dismisses it.
        if (progressDrawableAlertDialog == null) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                // Callbacks run on OkHttp's thread, so the button is re-enabled through
                // runOnUiThread and other UI work goes through the main-looper handler.
                runOnUiThread(() -> ll_add_view.setEnabled(true));
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject object = new JSONObject(result);
                    if ("10000".equals(object.getString("code"))) {
                        String string = object.getString("resultCode");
                        // The saved rule becomes bean and is appended to list; message 4 then
                        // reloads list from the server.
                        bean = JsonUtil.parseJsonToBean(string, HcMarketDeliveryrules.class);
                        list.add(bean);

                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = object.getString("message");
                        runOnUiThread(() -> ll_add_view.setEnabled(true));
                        handler.sendMessage(msg);
                    }
                } catch (JSONException | IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    runOnUiThread(() -> ll_add_view.setEnabled(true));
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries all rules for this type and market. On success list is replaced by the parsed array
     * and message 6 rebuilds the rows; on any failure the existing rows stay as they are.
     */
    private void requestSelete() {
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = "https://jmarket.market-service.example/marketnormalbusiness/NormalBusiness/DeliveryRules/ctrl?"
                + XingZhengURl.xzurl() + "&type=" + type + "&marketId=" + first.MARKETID;
        Log.e("aaa", "-----查询配送设置活动--------" + url);

        if (progressDrawableAlertDialog == null) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject object = new JSONObject(result);
                    if ("10000".equals(object.getString("code"))) {
                        String string = object.getString("resultCode");
                        list = (List<HcMarketDeliveryrules>) JsonUtil.parseJsonToList(string, new TypeToken<List<HcMarketDeliveryrules>>() {}.getType());

                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = object.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException | IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes rule id on the server; view is the row to remove once message 5 reports success.
     */
    private void requestDelete(String id, View view) {
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        String url = "https://jmarket.market-service.example/marketnormalbusiness/NormalBusiness/DeliveryRules/del?"
                + XingZhengURl.xzurl() + "&id=" + id + "&marketId=" + first.MARKETID;
        Log.e("aaa", "-----删除配送设置活动------" + url);

        if (progressDrawableAlertDialog == null) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject object = new JSONObject(result);
                    if ("10000".equals(object.getString("code"))) {
                        if (null != list && list.size() != 0) {
                            list.remove(list.size() - 1);
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        // The row travels in msg.obj so the handler removes exactly the row that
                        // was tapped.
                        msg.obj = view;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = object.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException | IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Main-thread receiver for request outcomes: 1 network failure, 2 server message, 3 unreadable
     * reply, 4 rule added, 5 rule deleted, 6 rules loaded, 7 fees updated. Each branch dismisses
     * the shared dialog first.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen is gone finds no dialog or rows to update.
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("网络连接失败");
                    break;

                case 2:
                    progressDrawableAlertDialog.dismiss();
                    String message = (String) msg.obj;
                    ToastUtil.showShort(message);
                    break;

                case 3:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("解析失败");
                    break;

                case 4:
                    progressDrawableAlertDialog.dismiss();
                    ll_add_view.setEnabled(true);
                    ToastUtil.showShort("添加成功");
                    resetAddButton();
                    // Rows are cleared and number zeroed before the reload, so message 6 rebuilds
                    // from an empty container and number again equals the row count.
                    ll_add_qujian.removeAllViews();
                    number = 0;
                    requestSelete();
                    break;

                case 5:
                    progressDrawableAlertDialog.dismiss();
                    View view = (View) msg.obj;
                    ll_add_qujian.removeView(view);
                    number--;
                    resetAddButton();
                    ToastUtil.showShort("删除成功");
                    updateEditButtonVisibility();
                    break;

                case 6:
                    progressDrawableAlertDialog.dismiss();
                    ll_add_qujian.removeAllViews();
                    number = 0;
                    // A null parse result still gets one blank row starting at 0 plus an empty
                    // list; a non-empty list gets one row per rule, and an empty one gets no rows.
                    if (null == list) {
                        addView(0);
                        list = new ArrayList<>();
                        btnEditFee.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            addView(0);
                        }
                        updateEditButtonVisibility();
                    }
                    // Runs after the addView calls, restoring the add label and listener that each
                    // addView call replaced.
                    resetAddButton();
                    break;

                case 7:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("配送费更新成功");
                    // Leaves edit mode as cancelEdit does, then reloads so the rows show the
                    // server's stored prices.
                    isEditing = false;
                    btnEditFee.setVisibility(View.VISIBLE);
                    llEditButtons.setVisibility(View.GONE);
                    ll_add_view.setVisibility(View.VISIBLE);
                    ll_add_qujian.removeAllViews();
                    number = 0;
                    requestSelete();
                    break;
            }
        }
    };

    /**
     * Shows str as a long toast at the top of the screen with 18sp text, reusing one Toast; the
     * size change casts the toast's view to a LinearLayout and its first child to the message
     * TextView.
     */
    private void showTip(final String str) {
        runOnUiThread(() -> {
            if (mToast == null) {
                mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                LinearLayout linearLayout = (LinearLayout) mToast.getView();
                TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                messageTextView.setTextSize(18);
            }
            mToast.setGravity(Gravity.TOP, 0, 0);
            mToast.setText(str);
            mToast.show();
        });
    }

    /**
     * Enters a mode where only prices can change. The add button is hidden so no row can be added
     * while editing, and each raw price is copied to originalPrices for a later cancel.
     */
    private void startEditMode() {
        if (list == null || list.isEmpty()) {
            ToastUtil.showShort("没有可修改的配送费");
            return;
        }

        isEditing = true;
        btnEditFee.setVisibility(View.GONE);
        llEditButtons.setVisibility(View.VISIBLE);
        ll_add_view.setVisibility(View.GONE);

        originalPrices = new ArrayList<>();
        for (HcMarketDeliveryrules item : list) {
            originalPrices.add(item.price);
        }

        for (int i = 0; i < ll_add_qujian.getChildCount(); i++) {
            View childView = ll_add_qujian.getChildAt(i);
            EditText priceEt = childView.findViewById(R.id.et_three);
            priceEt.setEnabled(true);
            priceEt.setFocusable(true);
            priceEt.setFocusableInTouchMode(true);
        }
    }

    /**
     * Validates every row's price, stopping at the first empty, unparsable or non-positive value
     * with a toast and staying in edit mode. modifiedPrices keeps one hundredths value per row in
     * row order, and modifiedIndices records only the rows whose shown price changed.
     */
    private void saveEditChanges() {
        if (!isEditing) {
            return;
        }

        List<String> modifiedPrices = new ArrayList<>();
        List<Integer> modifiedIndices = new ArrayList<>();
        boolean hasError = false;

        for (int i = 0; i < ll_add_qujian.getChildCount(); i++) {
            View childView = ll_add_qujian.getChildAt(i);
            EditText priceEt = childView.findViewById(R.id.et_three);
            String priceText = priceEt.getText().toString().trim();

            if (TextUtils.isEmpty(priceText)) {
                ToastUtil.showShort("请填写所有价格");
                hasError = true;
                break;
            }

            try {
                double discPrice = Double.parseDouble(priceText);
                if (discPrice <= 0) {
                    ToastUtil.showShort("价格必须大于0");
                    hasError = true;
                    break;
                }

                long priceValue = Math.round(discPrice * 100);
                modifiedPrices.add(String.valueOf(priceValue));

                // 检查价格是否被修改
                if (i < list.size()) {
                    double originalPriceDouble = Double.parseDouble(list.get(i).price) / 100;
                    String originalPrice = formatPrice(originalPriceDouble);
                    String newPrice = formatPrice(discPrice);

                    if (!originalPrice.equals(newPrice)) {
                        modifiedIndices.add(i);
                        Log.d("价格比较", "索引:" + i + " 原价:" + originalPrice + " 新价:" + newPrice);
                    }
                }
            } catch (NumberFormatException e) {
                ToastUtil.showShort("价格格式不正确");
                hasError = true;
                break;
            }
        }

        if (!hasError) {
            // With nothing changed it leaves edit mode through cancelEdit, which still sees
            // isEditing true and restores the original text.
            if (modifiedIndices.isEmpty()) {
                ToastUtil.showShort("配送费未发生变化");
                cancelEdit();
            } else {
                Log.d("更新配送费", "修改的索引数量:" + modifiedIndices.size());
                updateDeliveryFees(modifiedPrices, modifiedIndices);
            }
        }
    }

    /**
     * Leaves edit mode, relocks the price fields and puts back the prices captured by
     * startEditMode, so typed but unsaved values are discarded.
     */
    private void cancelEdit() {
        if (!isEditing) {
            return;
        }

        isEditing = false;
        btnEditFee.setVisibility(View.VISIBLE);
        llEditButtons.setVisibility(View.GONE);
        ll_add_view.setVisibility(View.VISIBLE);

        for (int i = 0; i < ll_add_qujian.getChildCount(); i++) {
            View childView = ll_add_qujian.getChildAt(i);
            EditText priceEt = childView.findViewById(R.id.et_three);
            priceEt.setEnabled(false);
            priceEt.setFocusable(false);
            priceEt.setFocusableInTouchMode(false);

            // Rows beyond the snapshot keep whatever text they have.
            if (i < originalPrices.size()) {
                try {
                    String originalPrice = originalPrices.get(i);
                    double priceValue = Double.parseDouble(originalPrice) / 100;
                    String formattedPrice = formatPrice(priceValue);
                    priceEt.setText(formattedPrice);
                } catch (NumberFormatException e) {
                    priceEt.setText("0");
                }
            }
        }
    }

    /**
     * Sends every changed price in one GET request; success (message 7) leaves edit mode and
     * reloads the rules.
     */
    private void updateDeliveryFees(List<String> newPrices, List<Integer> modifiedIndices) {
        if (progressDrawableAlertDialog == null) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("正在更新配送费...");

        HcMarket firstMarket = CompletableFuture.supplyAsync(() ->
                AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://jmarket.market-service.example/marketnormalbusiness/NormalBusiness/DeliveryRules/batchUpdate?")
                .append(XingZhengURl.xzurl())
                .append("&marketId=").append(firstMarket.MARKETID)
                .append("&type=").append(type);

        // Pairs are numbered by position among the changed rows, not by row: if rows 0 and 2
        // changed, the URL carries updateCount=2, id0 and price0 for row 0, then id1 and price1
        // for row 2.
        urlBuilder.append("&updateCount=").append(modifiedIndices.size());
        for (int i = 0; i < modifiedIndices.size(); i++) {
            int index = modifiedIndices.get(i);
            String id = list.get(index).id;
            // newPrices has an entry for every row, so it is indexed by the row index, as list is.
            String price = newPrices.get(index);

            urlBuilder.append("&id").append(i).append("=").append(id)
                    .append("&price").append(i).append("=").append(price);
        }

        String url = urlBuilder.toString();
        Log.e("TAG", "updateDeliveryFees URL: " + url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.d("更新响应", "服务器返回：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Success and failure share one message whose what and obj are set by the
                    // branch below.
                    Message msg = handler.obtainMessage();
                    if ("10000".equals(jsonObject.getString("code"))) {
                        msg.what = 7;
                    } else {
                        msg.what = 2;
                        msg.obj = jsonObject.getString("message");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException | IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Puts the shared button back into add mode: default label, enabled again after a save, and a
     * listener that opens a new row unless five rows already exist.
     */
    private void resetAddButton() {
        TextView addText = ll_add_view.findViewById(R.id.tv_add_text);
        if (addText != null) {
            addText.setText("新增阶梯配置");
        }

        ll_add_view.setClickable(true);
        ll_add_view.setEnabled(true);

        ll_add_view.setOnClickListener(v -> {
            if (number > 4) {
                ToastUtil.showShort("最多能添加5个区间");
            } else {
                addView(1);
            }
        });
    }
}
