/*
 * Collects a text description and up to five cropped pictures, then returns them to the caller.
 * Tapping a picture slot records which slot is active in cll and offers gallery or camera. Either
 * result goes to the system crop activity, whose returned bitmap is saved to a file, shown in that
 * slot and kept as that slot's path. Filling a slot reveals the next one, so slots fill in order.
 * The finish button requires text and a first picture, then hands back the text and all five paths
 * as result extras.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.ActionSheetDialog;
import com.zenvivo.ypd.utils.FileUtilPl;

import java.io.File;

public class GraphicDetails extends Activity implements View.OnClickListener {

    private TextView textwc;
    private ImageView imagetu, imagetu1, imagetu2, imagetu3, imagetu4;
    private RelativeLayout relativelayout, iv_back;
    private EditText ed_wenzi;
    /**
     * logoPath holds the trimmed description text at submit time; urlpath holds the path returned
     * for the latest saved crop.
     */
    private String logoPath,urlpath;
    /**
     * Saved paths for slots one to five. Only the first starts unset, which is what the submit
     * check tests; later slots left unfilled are returned as "1".
     */
    private String logoPath0,logoPath1 = "1",logoPath2 = "1",logoPath3 = "1",logoPath4 = "1";
        /**
         * Active slot, "1" to "5", set by onClick before the source chooser opens and read by
         * setPicToView when the crop returns.
         */
        public String cll ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphicetailsg);
        initlayout();
        // Restores the active slot, since the activity may be recreated while the picker, camera
        // or crop screen is in front; without it the returned crop could not be matched to a slot.
        if (savedInstanceState != null) {
            cll = savedInstanceState.getString("cll");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cll", cll);
    }

    private void initlayout() {
        iv_back = findViewById(R.id.iv_back);
        textwc = findViewById(R.id.textwc);
        ed_wenzi = findViewById(R.id.ed_wenzi);
        relativelayout = findViewById(R.id.relativelayout);
        imagetu = findViewById(R.id.imagetu);
        imagetu1 = findViewById(R.id.imagetu1);
        imagetu2 = findViewById(R.id.imagetu2);
        imagetu3 = findViewById(R.id.imagetu3);
        imagetu4 = findViewById(R.id.imagetu4);
        imagetu.setOnClickListener(this);
        imagetu1.setOnClickListener(this);
        imagetu2.setOnClickListener(this);
        imagetu3.setOnClickListener(this);
        imagetu4.setOnClickListener(this);
        textwc.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        relativelayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, captures and crops are ignored. Request codes are 1 for the gallery, 2
        // for the camera and 3 for the crop.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // The gallery returns the picked image's URI in the result intent.
                    startPhotoZoom(data.getData());
                    break;
                case 2:
                    // The camera wrote its photo to this file through EXTRA_OUTPUT, so the path is
                    // rebuilt here rather than read from the result.
                    File temp = new File(getExternalFilesDir("") + "/xiaoma.jpg");
                    Uri outuri = Uri.fromFile(temp);
                    startPhotoZoom(outuri);
                    break;
                case 3:
                    // The crop result carries the bitmap itself in its extras, which setPicToView
                    // reads.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Launches the crop activity on the given image with request code 3. It asks for a 200 by 200
     * output returned inline as a bitmap extra rather than written to a file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = null;
        //设置裁剪
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Devices from one manufacturer get a different aspect pair, while all others get an exact
        // 1:1 square.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        //设置裁剪后输出的大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Saves the cropped bitmap as temphead plus the slot number, passing 80, then shows it in the
     * slot named by cll and keeps its path. For example, with cll "3" the file is temphead3.jpg,
     * the bitmap goes into imagetu2 and logoPath2 takes the path. imagetu3 becomes visible when
     * that path is non-empty. Slot "5" has no next slot to reveal.
     */
    private void setPicToView(Intent picdata) {
        //保存裁剪后的图片并显示
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            urlpath = FileUtilPl.saveFile(this, "temphead" + cll + ".jpg", photo,80);
            switch (cll) {
                case "1":
                    imagetu.setImageBitmap(photo);
                    logoPath0 = urlpath;
                    if (!"".equals(logoPath0)) {
                        imagetu1.setVisibility(View.VISIBLE);
                    }
                    break;
                case "2":
                    imagetu1.setImageBitmap(photo);
                    logoPath1 = urlpath;
                    if (!"".equals(logoPath1)) {
                        imagetu2.setVisibility(View.VISIBLE);
                    }
                    break;
                case "3":
                    imagetu2.setImageBitmap(photo);
                    logoPath2 = urlpath;
                    if (!"".equals(logoPath2)) {
                        imagetu3.setVisibility(View.VISIBLE);
                    }
                    break;
                case "4":
                    imagetu3.setImageBitmap(photo);
                    logoPath3 = urlpath;
                    if (!"".equals(logoPath3)) {
                        imagetu4.setVisibility(View.VISIBLE);
                    }
                    break;
                case "5":
                    imagetu4.setImageBitmap(photo);
                    logoPath4 = urlpath;
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.textwc:
                // Submission requires non-empty trimmed text and a first-slot path;
                // TextUtils.isEmpty also treats an unset logoPath0 as empty.
                logoPath = ed_wenzi.getText().toString().trim();
                if (logoPath == null || "".equals(logoPath)) {
                    Toast.makeText(this, "请填写文字详情", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(logoPath0)) {
                    Toast.makeText(this, "请添加宝贝图片", Toast.LENGTH_LONG).show();
                } else {
                    // Returns the text under logoPath and the five slot paths under tu and tu1 to
                    // tu4 with RESULT_OK, then closes.
                    Intent intent=new Intent();
                    logoPath = ed_wenzi.getText().toString().trim();
                    intent.putExtra("logoPath",logoPath);
                    intent.putExtra("tu",logoPath0);
                    intent.putExtra("tu1",logoPath1);
                    intent.putExtra("tu2",logoPath2);
                    intent.putExtra("tu3",logoPath3);
                    intent.putExtra("tu4",logoPath4);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            // Each picture slot stores its one-based number in cll before opening the source
            // chooser.
            case R.id.imagetu:
                cll="1";
                showSelectImageDialog();
                break;
            case R.id.imagetu1:
                cll="2";
                showSelectImageDialog();
                break;
            case R.id.imagetu2:
                cll="3";
                showSelectImageDialog();
                break;
            case R.id.imagetu3:
                cll="4";
                showSelectImageDialog();
                break;
            case R.id.imagetu4:
                cll="5";
                showSelectImageDialog();
                break;
            default:
                break;
        }
    }
    /**
     * Offers gallery (request code 1, an image pick from external media) or camera (request code
     * 2, output directed to xiaoma.jpg in the app's external files directory). Both results flow
     * into onActivityResult and on to the crop.
     */
    private void showSelectImageDialog() {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            Intent mIntent = new Intent(Intent.ACTION_PICK,null);
                            mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                            startActivityForResult(mIntent, 1);
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            // 调用照相机
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new
                                    File(getExternalFilesDir(""), "xiaoma.jpg")));
                            startActivityForResult(intentFromCapture, 2);

                        }).show();

    }
}
