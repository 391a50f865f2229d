/*
 * Lets the user fill four photo slots (ID card front, ID card back, business licence, hygiene
 * permit) by picking or shooting an image, cropping it and previewing it, then sends all four in
 * one multipart upload. When the upload succeeds, the file references the server returns are sent
 * in a second GET request, and when that succeeds the review-result screen opens. OkHttp callbacks
 * run off the main thread and post results to two main-looper handlers: mHandler for the upload
 * stage and handler for the update stage. picType is the shared state that links a tapped slot to
 * the crop result arriving later, and it is kept across activity recreation.
 */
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.Identitybean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DeleteSD;
import com.zenvivo.ypd.utils.ImageUriUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XPermissionUtils;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.File;
import java.io.IOException;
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

public class IdentityauthenticationActivity extends Activity implements View.OnClickListener {

    private ImageView
            imag_return, imagsfzzm, imagsfzfm, imagjkz,imagjkzsl,imagsfzzmsl,imagsfzfmsl,imag_wsxk;
    private TextView tv_rence;
    private RelativeLayout relativetjsh,imag_fh;
    private String rence = "";
    /**
     * Holds "1" to "4" for the slot being filled. onClick sets it, and setPicToViewer reads it
     * once the crop returns.
     */
    private String picType;
    /**
     * Filled from the upload response on the OkHttp thread and read by requestData to build the
     * update request.
     */
    private Identitybean bean;
    private String cityId = "";
    /**
     * The four paths stay null until a crop for that slot completes. submit refuses to upload
     * while any of them is empty.
     */
    private String identityZPath;//身份证正面
    private String identityFPath;//身份证反面
    private String picPath;//营业执照
    private String wsxkPicPath;//卫生服务许可证

    /**
     * Update-stage results: 1 shows a network failure, 2 shows the server's message, 3 opens the
     * review-result screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败！");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    toExamine();
                    break;
            }
        }
    };

    /**
     * Upload-stage results: 1 and 4 close the progress dialog after a toast, and 5 closes it and
     * starts the update stage.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    if (progressDrawableAlertDialog != null) {
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 4:
                    Toast.makeText(IdentityauthenticationActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    progressDrawableAlertDialog.dismiss();
                    break;
                // bean is assigned on the OkHttp thread before message 5 is sent, so requestData
                // can read it here.
                case 5:
                    progressDrawableAlertDialog.dismiss();
                    // Removes the bazhou/picture folder under the app's external files directory
                    // once the server has the images.
                    DeleteSD.deleteSdFile(new File(getExternalFilesDir(""), "bazhou/picture"));
                    requestData();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityauthentication);
        // The camera or crop screen may cause this activity to be recreated. Without restoring
        // picType, setPicToViewer would switch on null when the crop result arrives.
        if (savedInstanceState != null) {
            picType = savedInstanceState.getString("picType");
        }

        // Makes sure the Bz/Pzcj folder exists under app-specific external storage. A failure is
        // only printed, so startup continues.
        File file = new File(getExternalFilesDir("") + "/Bz/Pzcj/");
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // rence is shown in tv_rence. cityId is only passed on to the review-result screen.
        rence = getIntent().getStringExtra("rence");
        cityId = getIntent().getStringExtra("cityId");
        instantiation();
    }

    private void instantiation() {
        imag_return = findViewById(R.id.imag_return);
        imagsfzzmsl = findViewById(R.id.imagsfzzmsl);
        imagsfzfmsl = findViewById(R.id.imagsfzfmsl);
        imagsfzzm = findViewById(R.id.imagsfzzm);
        imagsfzfm = findViewById(R.id.imagsfzfm);
        imag_wsxk = findViewById(R.id.imag_wsxk);
        imagjkzsl = findViewById(R.id.imagjkzsl);
        imagjkz = findViewById(R.id.imagjkz);
        tv_rence = findViewById(R.id.tv_rence);
        relativetjsh = findViewById(R.id.relativetjsh);
        imag_fh = findViewById(R.id.imag_fh);
        tv_rence.setText(rence);

        imag_return.setOnClickListener(this);
        imagsfzzm.setOnClickListener(this);
        imagsfzfm.setOnClickListener(this);
        imagjkz.setOnClickListener(this);
        relativetjsh.setOnClickListener(this);
        imag_fh.setOnClickListener(this);
        imag_wsxk.setOnClickListener(this);
    }


    /**
     * Each photo slot records its picType, then lets ImageUriUtil start either the gallery
     * (request 1) or the camera (request 2). The submit row uploads, and imag_fh opens the result
     * screen without uploading.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imag_return:
                finish();
                break;
            case R.id.imagsfzzm:
                picType = "1";
                ImageUriUtil.openOrCreatePhoto(this, (intent) -> startActivityForResult(intent, 1), (intent) -> startActivityForResult(intent, 2));
                break;
            case R.id.imagsfzfm:
                picType = "2";
                ImageUriUtil.openOrCreatePhoto(this, (intent) -> startActivityForResult(intent, 1), (intent) -> startActivityForResult(intent, 2));
                break;
            case R.id.imagjkz:
                picType = "3";
                ImageUriUtil.openOrCreatePhoto(this, (intent) -> startActivityForResult(intent, 1), (intent) -> startActivityForResult(intent, 2));
                break;
            case R.id.imag_wsxk:
                picType = "4";
                ImageUriUtil.openOrCreatePhoto(this, (intent) -> startActivityForResult(intent, 1), (intent) -> startActivityForResult(intent, 2));
                break;
            case R.id.relativetjsh:
                submit();
                break;
            case R.id.imag_fh:
                toExamine();
                break;
        }
    }

    /**
     * Forwards cityId every time, and registerMobile only when the launching intent carried it.
     */
    private void toExamine() {
        Intent intent = new Intent(this, ShenHeResultActivity.class);
        intent.putExtra("cityId", cityId);
        String registerMobile = getIntent().getStringExtra("registerMobile");
        if (registerMobile != null) {
            intent.putExtra("registerMobile", registerMobile);
        }
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picType", picType);
    }

    /**
     * Passes permission results to XPermissionUtils before the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A new dialog is created on each submit. Only mHandler closes it.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    //上传文件
    private void submit() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        final File identityZFile = !TextUtils.isEmpty(identityZPath) ? new File(identityZPath) : null;
        final File identityFFile = !TextUtils.isEmpty(identityFPath) ? new File(identityFPath) : null;
        final File picFile = !TextUtils.isEmpty(picPath) ? new File(picPath) : null;
        final File wsxkPicFile = !TextUtils.isEmpty(wsxkPicPath) ? new File(wsxkPicPath) : null;

        if (identityZFile == null) {
            ToastUtil.showShort("请上传身份证正面照片");
            return;
        }
        if (identityFFile == null) {
            ToastUtil.showShort("请上传身份证反面照片");
            return;
        }
        if (picFile == null) {
            ToastUtil.showShort("请上传营业执照照片");
            return;
        }
        if (wsxkPicFile == null) {
            ToastUtil.showShort("请上传卫生许可证照片");
            return;
        }
        // supplyAsync runs the Room query off the calling thread, and join waits for its result.
        // The first market row supplies the mobile number sent with the upload.
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("上传中...");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // One FORM multipart body carries the mobile number plus four file parts named identity_z,
        // identity_f, pic and wsxkpic, each declared as image/jpg.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("mobile", market.USER_MOBILE);
        builder.addFormDataPart("identity_z", identityZFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), identityZFile));
        builder.addFormDataPart("identity_f", identityFFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), identityFFile));
        builder.addFormDataPart("pic", picFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), picFile));
        builder.addFormDataPart("wsxkpic", wsxkPicFile.getName(), RequestBody.create(MediaType.parse("image/jpg"), wsxkPicFile));
        MultipartBody body = builder.build();

        // The query string produced by XingZhengURl.xzurl() is appended after "?".
        String url = "https://market.example/marketnormalbusiness/NormalBusiness/ImageUpload/upload?" + XingZhengURl.xzurl();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so UI work goes
        // through mHandler.
        mOkHttpClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aaa", "-------上传文件 onFailure----" + e.getMessage());
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject json = new JSONObject(responseStr);
                    // Only code "10000" counts as success. In that case the resultCode field is
                    // parsed into Identitybean, giving the server-side references to the four
                    // images.
                    if ("10000".equals(json.getString("code"))) {
                        bean = JsonUtil.parseJsonToBean(json.getString("resultCode"), Identitybean.class);
                        //上传图片成功后请求数据
                        Message msg = new Message();
                        msg.obj = json.getString("message");
                        msg.what = 5;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = json.getString("message");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException | IOException e) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends the stored image references back to the server. For example, a query could read
     * "?<xzurl>&mobile=…&pic=…&identity_z=…&identity_f=…&wsxkpic=…", with each value taken from
     * bean.
     */
    private void requestData() {
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        StringBuilder params = new StringBuilder("?");
        params.append(XingZhengURl.xzurl()).append("&mobile=").append(market.USER_MOBILE);
        params.append("&pic=").append(bean.pic);
        params.append("&identity_z=").append(bean.identity_z);
        params.append("&identity_f=").append(bean.identity_f);
        params.append("&wsxkpic=").append(bean.wsxkpic);

        final String url = "https://market.example/marketnormalbusiness/NormalBusiness/YanZhengController/update" + params;
        Log.e("aaa", "------上传2----" + url);
        // The connectivity check runs after the URL is built. With no network, the chain stops
        // here with a toast, and the user stays on this screen.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obtainMessage takes a pooled Message already targeted at handler.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // A success code leads to the result screen through message 3. Any other code
                    // shows the server's message text.
                    if ("10000".equals(json.getString("code"))) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = json.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException | IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chains the requests: 1 (gallery) crops the chosen URI, 2 (camera) crops the stored capture,
     * and both return as request 3, which loads the cropped image into the current slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves picType and the slot's previous path unchanged.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case 1:
                ImageUriUtil.miuiStartPhotoZoomStore(this, data.getData(), (intent) -> startActivityForResult(intent, 3));
                break;
            case 2:
                ImageUriUtil.miuiStartPhotoZoomStore(this, (intent) -> startActivityForResult(intent, 3));
                break;
            case 3:
                setPicToViewer();
                break;
        }
    }

    /**
     * picType picks the file name, the preview view and the path field. For example, "3" uses
     * QStherr.jpg, shows the image in imagjkz and stores the path in picPath, which submit later
     * sends as part "pic".
     */
    private void setPicToViewer() {
        // A picType outside "1" to "4" matches no case, so the crop result is ignored.
        switch (picType) {
            case "1"://身份证正面
                ImageUriUtil.setPicToViewer(this, "QSone.jpg", (bitmap, path) -> {
                    imagsfzzm.setImageBitmap(bitmap);
                    // Setting the path here is what lets submit find this slot filled. The preview
                    // alone does not count.
                    identityZPath = path;
                });
                break;
            case "2"://身份证反面
                ImageUriUtil.setPicToViewer(this, "QStwo.jpg", (bitmap, path) -> {
                    imagsfzfm.setImageBitmap(bitmap);
                    identityFPath = path;
                });
                break;
            case "3"://营业执照
                ImageUriUtil.setPicToViewer(this, "QStherr.jpg", (bitmap, path) -> {
                    imagjkz.setImageBitmap(bitmap);
                    picPath = path;
                });
                break;
            case "4"://卫生许可证
                ImageUriUtil.setPicToViewer(this, "QSfour.jpg", (bitmap, path) -> {
                    imag_wsxk.setImageBitmap(bitmap);
                    wsxkPicPath = path;
                });
                break;
        }
    }

}
