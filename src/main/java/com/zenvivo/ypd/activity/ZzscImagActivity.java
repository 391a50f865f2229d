/*
 * Lets the user pick a credential type from a fixed list, take or choose a photo that is cropped
 * and previewed, and then upload it in two chained requests. submit checks the network, the type
 * and the cropped file. It posts the image to an image-upload endpoint and hands that reply's raw
 * text, through message 5 on the main-thread handler, to upload. upload posts the text as "pic"
 * together with the type, the title and the user fields of the first stored market row. Both
 * network steps report back only through mhandler message codes, so views and dialogs are touched
 * on the main thread.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ImageTypeAdapter;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DeleteSD;
import com.zenvivo.ypd.utils.ImageUriUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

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
 * 证件上传
 */
public class ZzscImagActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private ImageView iv_baobeliebiao;
    private TextView edsuru;
    private TextView textwc;
    /**
     * Path of the cropped picture, set by the crop-result callback in onActivityResult; submit
     * refuses to upload while it is empty.
     */
    private String logoPath;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * type is the 1-based position of the chosen entry in imgtypes, kept as a string, and title is
     * that entry's label; both are set by the type dialog and sent by upload.
     */
    private String type, title;
    /**
     * The order of this list defines the type codes sent to the server, because type is derived
     * from the list index.
     */
    private List<String> imgtypes = null;

    /**
     * Bound to the main looper because OkHttp callbacks run on background threads. Codes: 1 is
     * success, 3 is a connection, HTTP or parse failure, 4 is a server-side refusal carrying its
     * message in obj, and 5 carries the first reply into upload.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Clears the Bz/Pzcj folder under the app's external files directory. Its
                        // failure is swallowed so the activity still finishes below.
                        File cacheFolder = new File(getExternalFilesDir(""), "/Bz/Pzcj");
                        DeleteSD.deleteSdFile(cacheFolder);
                    } catch (Exception e) {
                    }
                    try {
                        progressDrawableAlertDialog.dismiss();
                        Intent intent = new Intent();
                        // Result code 1000 tells the calling activity that the credential was
                        // stored.
                        setResult(1000, intent);
                        ZzscImagActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception e) {
                    }
                    break;
                // Runs upload on the main thread with the image endpoint's raw reply text. upload
                // then enqueues the second request.
                case 5:
                    String data = (String) msg.obj;
                    upload(data);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sjzzsc);
        // Entries are appended in a fixed order, so "健康证" at index 3 becomes type "4".
        imgtypes = new ArrayList<>();
        imgtypes.add("营业执照");
        imgtypes.add("小餐饮作坊执照");
        imgtypes.add("食品卫生许可证");
        imgtypes.add("健康证");
        imgtypes.add("食品生产经营小散户登记备案证");
        imgtypes.add("食品小摊点备案卡");
        imgtypes.add("餐饮服务许可证");
        imgtypes.add("酒类流通备案登记表");
        imgtypes.add("身份证");
        initlayout();
    }

    private void initlayout() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        edsuru = (TextView) findViewById(R.id.edsuru);
        textwc = (TextView) findViewById(R.id.textwc);
        iv_baobeliebiao = (ImageView) findViewById(R.id.iv_baobeliebiao);

        iv_baobeliebiao.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        textwc.setOnClickListener(this);
        edsuru.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_baobeliebiao:
                // Two launchers are passed in. The result for request code 4 carries an image URI
                // that onActivityResult hands to cropping, while the result for code 5 is cropped
                // without reading the returned intent.
                ImageUriUtil.openOrCreatePhoto(this,
                        (Intent intent) -> ZzscImagActivity.this.startActivityForResult(intent, 4),
                        (Intent intent) -> ZzscImagActivity.this.startActivityForResult(intent, 5));
                break;
            case R.id.textwc:
                submit();
                break;
            case R.id.edsuru:
                showDialog();
                break;

        }
    }

    /**
     * Builds a full-width, centred dialog listing imgtypes. A tap stores the type and title, shows
     * the label in edsuru and closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.layout_img_type, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();

        RecyclerView rv_img_type = view.findViewById(R.id.rv_img_type);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        ImageTypeAdapter adapter = new ImageTypeAdapter(imgtypes, this);

        rv_img_type.setLayoutManager(manager);
        rv_img_type.setAdapter(adapter);

        adapter.setmOnItemClickListener((view1, int1) -> {
            // Positions are 0-based, so the first entry, "营业执照", yields type "1".
            type = (int1 + 1) + "";
            title = imgtypes.get(int1);
            edsuru.setText(title);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_CANCELED continues the pick, crop and preview chain.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 4:
                    ImageUriUtil.miuiStartPhotoZoomStore(this, data.getData(),
                            (Intent intent) -> ZzscImagActivity.this.startActivityForResult(intent, 3));
                    break;
                case 5:
                    ImageUriUtil.miuiStartPhotoZoomStore(this,
                            (Intent intent) -> ZzscImagActivity.this.startActivityForResult(intent, 3));
                    break;
                // Code 3 is the crop result. The picture is saved as SJZZT.jpg, and its bitmap is
                // previewed while its path becomes logoPath for submit.
                case 3:
                    ImageUriUtil.setPicToViewer(this, "SJZZT.jpg",
                            (Bitmap bitmap, String path) -> {
                                iv_baobeliebiao.setImageBitmap(bitmap);
                                logoPath = path;
                            });
                    break;
            }

        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The database read runs on a worker thread, but join blocks the UI thread until it
        // returns.
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        if (!(CheckUtil.isNetworkConnected(this))) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // The label is re-read from the text view, so the request sends exactly what the user
        // sees.
        title = edsuru.getText().toString().trim();

        // Validation order is type first, then picture. A missing type is reported even when no
        // picture has been added yet.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(type)) {
            ToastUtil.showShort("请选择图片类型");
        } else if (TextUtils.isEmpty(logoPath)) {
            ToastUtil.showShort("请添加资质图");
        } else {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(ZzscImagActivity.this);

            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("上传中...");
            final File file = new File(logoPath);
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // These fields form the first request; "type" and "size" are fixed here, and only the
            // file and token vary per call.
            builder.addFormDataPart("token", SpUtil.get("token", ""));
            builder.addFormDataPart("type", "supermarket");
            builder.addFormDataPart("size", "110");
            builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)));
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));

            MultipartBody build = builder.build();
            // enqueue returns at once and runs the callback on an OkHttp thread. The progress
            // dialog stays up until a handler message dismisses it.
            client.newCall(new Request.Builder().url("https://rider.api.example/backstageimportant/Important/ImageUpload/VueAutoUploadLoge11?&version" + "=" + SpUtil.get("version", "")).post(build).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("=凹槽======>>" + e);
                    android.os.Message uploadMessage = new android.os.Message();
                    uploadMessage.what = 3;
                    mhandler.sendMessage(uploadMessage);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a successful HTTP reply is passed on to the second step. Error statuses
                    // are shown as message 3.
                    if (!response.isSuccessful()) {
                        response.close();
                        android.os.Message failMessage = new android.os.Message();
                        failMessage.what = 3;
                        mhandler.sendMessage(failMessage);
                        return;
                    }
                    // The body is not parsed here; its full text is forwarded as the obj of
                    // message 5 and later sent verbatim as the "pic" field.
                    String responseText = response.body().string();
                    System.out.println("====>>" + responseText);
                    android.os.Message msg = new android.os.Message();
                    msg.obj = responseText;
                    msg.what = 5;
                    mhandler.sendMessage(msg);
                }
            });
        }
    }


    /**
     * Second step: registers the uploaded image under the chosen type for the current user. It is
     * called only from handler case 5, after the image endpoint has answered successfully.
     */
    private void upload(String pic) {
        try {
            // Reads the first market row; join blocks the main thread until the query finishes.
            HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("token", SpUtil.get("token", ""));
            builder.addFormDataPart("title", title);
            builder.addFormDataPart("type", type);
            Log.e("aaa", "-----title--------" + title + "-----type---" + type);
            // pic is the first endpoint's whole reply text, passed through unchanged.
            builder.addFormDataPart("pic", pic);
            builder.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)));
            // If no market row exists, dereferencing hcMarket throws, and the outer catch turns
            // that into message 3.
            builder.addFormDataPart("mobile", hcMarket.USER_MOBILE);
            builder.addFormDataPart("city", hcMarket.city);
            builder.addFormDataPart("qfyz", hcMarket.city);
            builder.addFormDataPart("uid", hcMarket.USER_ID);
            Log.e("aaa", "----------mobile---------" + hcMarket.USER_MOBILE + "--------uid-----" + hcMarket.USER_ID);
            MultipartBody build = builder.build();
            client.newCall(new Request.Builder().url("https://market.api.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/add?&version" + "="
                    + SpUtil.get("version", "")).post(build).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("aaa", "--上传logo onFailure---" + e.getMessage());
                    android.os.Message d = new android.os.Message();
                    d.what = 3;
                    mhandler.sendMessage(d);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        // Reading the body and every getString below can fail. A missing "code" or
                        // "message" key raises JSONException and is reported as message 3, not as
                        // a server message.
                        String responseText = response.body().string();
                        Log.e("aaa", "---上传logo onResponse--" + responseText);
                        JSONObject jobj = new JSONObject(responseText);
                        // Only the exact string "10000" counts as success and leads to message 1.
                        // Any other code shows the server's "message" text through message 4.
                        if ("10000".equals(jobj.getString("code"))) {
                            android.os.Message d = new android.os.Message();
                            d.what = 1;
                            mhandler.sendMessage(d);
                        } else {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 4;
                            msg.obj = jobj.getString("message");
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });

        } catch (Exception e) {
            android.os.Message uploadMessage = new android.os.Message();
            uploadMessage.what = 3;
            mhandler.sendMessage(uploadMessage);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to XPermissionUtils first, then to the default Activity handling.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
