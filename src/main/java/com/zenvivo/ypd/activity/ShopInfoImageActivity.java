/*
 * Lets the user pick or shoot an image, crop it, preview it, and upload it as a multipart form to
 * a market server, then return the server's picture path to the calling activity. A click on the
 * image view either starts the photo flow or asks for camera and storage permission first. Crop
 * results store a local file path in logoPath, which submit() reads. submit() uploads on OkHttp's
 * thread, and results come back through mhandler on the main thread, which dismisses the progress
 * dialog and finishes with a result.
 */
package com.zenvivo.ypd.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.content.ContextCompat;

import com.zenvivo.ypd.R;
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

// 商城资质上传图片
public class ShopInfoImageActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private TextView textwc;
    private ImageView iv_baobeliebiao;
    private TextView edsuru;
    private String logoPath;
    /**
     * Bound to the main looper, so the OkHttp callback thread can hand results here instead of
     * touching views or finishing the activity itself. Each case that dismisses the dialog relies
     * on submit() having created it first.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Clears the Bz/Pzcj folder under the app's external files directory
                        // before finishing with result code 1000.
                        DeleteSD.deleteSdFile(new File(getExternalFilesDir(""), "/Bz/Pzcj"));
                    } catch (Exception e) {
                    }
                    try {
                        progressDrawableAlertDialog.dismiss();
                        Intent intent = new Intent();
                        setResult(1000, intent);
                        finish();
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
                // msg.obj is the server's resultCode string, itself parsed as JSON. For example,
                // obj {"pic":"a.jpg"} returns RESULT_OK with extra pic="a.jpg". A parse failure
                // leaves the dialog dismissed but the activity open.
                case 5:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        String logo = jsonObject.getString("pic");
                        Intent intent = new Intent();
                        intent.putExtra("pic", logo);
                        Log.e("aaa", "------- logo 路径 ---------" + logo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sjzzsc);
        initlayout();
    }

    /**
     * Wires the back button, the image view and the finish text to onClick; the edsuru view is
     * kept hidden on this screen.
     */
    private void initlayout() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        textwc = findViewById(R.id.textwc);
        iv_baobeliebiao = findViewById(R.id.iv_baobeliebiao);
        edsuru = findViewById(R.id.edsuru);
        edsuru.setVisibility(View.GONE);
        iv_baobeliebiao.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        textwc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_baobeliebiao:
                // Only CAMERA is checked here, while Permissions() requests both entries of
                // PERMISSION.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 没有权限申请权限
                    Permissions(this);
                } else {
                    // The first callback starts request 4 and the second request 5;
                    // onActivityResult dispatches on those codes.
                    ImageUriUtil.openOrCreatePhoto(this, intent -> startActivityForResult(intent, 4), intent -> startActivityForResult(intent, 5));
                }
                break;
            case R.id.textwc:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED continues. Gallery and camera results both go
        // through the crop step (request 3) before a path is kept.
        if (resultCode != RESULT_CANCELED){// 选择了图片 需要解析数据流
            switch (requestCode) {
                case 4:
                    // Request 4 passes the returned intent's data URI to the crop step; request 5
                    // below passes none.
                    ImageUriUtil.miuiStartPhotoZoom(this, data.getData(),intent -> startActivityForResult(intent,3));
                    break;
                case 5:
                    ImageUriUtil.miuiStartPhotoZoom(this,intent -> startActivityForResult(intent,3));
                    break;
                case 3:
                    // The cropped image is saved as SJZZT.jpg; this callback is the only place
                    // logoPath is set, so submit() uploads only after a completed crop.
                    ImageUriUtil.setPicToViewer(this, "SJZZT.jpg", (bitmap,picPath) -> {
                        iv_baobeliebiao.setImageBitmap(bitmap);
                        logoPath = picPath;
                    });
                    break;
            }
        }
    }

    /**
     * Checks the network, then either returns an empty picture path or uploads the cropped file
     * and lets mhandler finish the activity.
     */
    private void submit() {
        if (!CheckUtil.isNetworkConnected(this)) {// 没网
            ToastUtil.showShort("网络连接失败！");
            return;
        }

        // With no cropped image, the caller still gets RESULT_OK, with pic set to "", so no upload
        // is made.
        if (TextUtils.isEmpty(logoPath)) {
            Intent intent = new Intent();
            intent.putExtra("pic", "");
            Log.e("aaa", "------- logo 路径 ---------");
            setResult(RESULT_OK, intent);
            finish();
        } else {

            // join() waits on the calling thread for the first market row, whose city, user id and
            // mobile fill the form fields below.
            CompletableFuture<HcMarket> futureFirstMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst());
            HcMarket market = futureFirstMarket.join();// 用户信息

            // Shown before the request so every handler branch has a dialog to dismiss.
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.text("上传中...");
            try {
                progressDrawableAlertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            File fileup_logo = new File(logoPath);
            OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM); //表单类型
            // The token comes from saved preferences, with "" when none is stored.
            multipartBody.addFormDataPart("token", SpUtil.get("token", ""));
            multipartBody.addFormDataPart("foldername", "supermarket");// 文件夹名
            multipartBody.addFormDataPart("imgname", "pic");// 图片名
            multipartBody.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)));
            multipartBody.addFormDataPart("city", market.city);
            // qfyz is sent the same city value as the city field.
            multipartBody.addFormDataPart("qfyz", market.city);
            multipartBody.addFormDataPart("uid", market.USER_ID);
            multipartBody.addFormDataPart("mobile", market.USER_MOBILE);
            // The file part uses the form name "pic", the file's own name and the image/jpg media
            // type.
            multipartBody.addFormDataPart("pic", fileup_logo.getName(), RequestBody.create(MediaType.parse("image/jpg"), fileup_logo));

            RequestBody body = multipartBody.build();
            Request request = new Request.Builder()
                    .url("https://market.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload?&version=" + SpUtil.get("version", "")) // 地址
                    .post(body)
                    .build();
            // enqueue runs the callbacks off the main thread; they only build Messages for
            // mhandler.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);//失败
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so the full text is kept in this string
                        // for logging and parsing.
                        String string = response.body().string();
                        Log.e("aaa", "------上传logo 成功------" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        // Only code "10000" counts as success; resultCode is forwarded unparsed
                        // and decoded in case 5 of mhandler.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("resultCode");
                            msg.what = 5;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            // The server message is attached, but case 3 shows its own fixed toast
                            // and does not read msg.obj.
                            msg.obj = jsonObject.getString("message");
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A response that isn't valid JSON, or lacks code, resultCode or message,
                        // is reported the same way as a network failure.
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }
            });

        }
    }

    /**
     * "0" until the user denies a request; after that, Permissions() skips the explanation dialog
     * and only shows the tip.
     */
    private String permission = "0";
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so XPermissionUtils can call the listener registered in Permissions() for
        // request code 1.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On the first attempt this explains why both permissions are needed and requests them only if
     * the user accepts. Refusing the dialog shows a toast and leaves permission at "0", so the
     * next tap shows the dialog again.
     */
    private void Permissions(Context context) {
        if ("0".equals(permission)) {
            new torvonor.iosdialog.widget.AlertDialog(context).builder()
                    .setTitle(
                            context.getString(R.string.request_permission_dialog_title))
                    .setMsg(context.getString(R.string.camera_and_storage_tips,
                            context.getString(R.string.app_name)))
                    .setPositiveButton(
                            context.getString(R.string.request_permission_dialog_accept),
                            v -> XPermissionUtils.requestPermissions(this, 1, PERMISSION,
                                    new XPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // Marks the denial so later taps go straight to the
                                            // tip toast.
                                            permission = "1";
                                            showTipsDialog();
                                        }
                                    }))
                    .setNegativeButton(
                            context.getString(R.string.request_permission_dialog_reject),
                            v -> ToastUtil.showShort("上传图像需要您授予[相机权限,读写存储权限]")
                    ).show();
        } else {
            showTipsDialog();
        }
    }

    /**
     * Toast to explain lack of camera permission.
     */
    protected void showTipsDialog() {
        ToastUtil.showShort("无相机权限,前往APP设置打开权限");
    }
    /**
     * Created in submit() and dismissed by mhandler; it is null until the first upload starts.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;// 进度
}
