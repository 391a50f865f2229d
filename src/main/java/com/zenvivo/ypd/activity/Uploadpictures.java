/*
 * Lets the user fill seven image slots (one list image, three main images and three detail images)
 * and hands their paths back to the caller as the activity result. onCreate reads the intent extra
 * pdxg and, for "1" or "0", a mode-specific set of starting paths. initlayout then shows those
 * images and, in mode "0", copies the valid ones into logoPath..logoPath6. Tapping a slot stores
 * its code in cll and opens a chooser whose results come back as request 1 or 2; both go to a crop
 * step with request 6, and setPicToViewer stores that result in the slot cll names. Tapping textwc
 * puts logoPath..logoPath6 into the result intent and finishes, checking slot order first when
 * pdxg is "0".
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.GlideZdy;
import com.zenvivo.ypd.utils.ImageUriUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.XPermissionUtils;

import java.io.File;

public class Uploadpictures extends Activity implements View.OnClickListener {
    //    上传图片
    private RelativeLayout iv_back;
    /*判断编辑还是重新编辑参数*/
    private String pdxg;

    private TextView textwc;
    /**
     * Each of these seven views is both the display and the click target of one slot:
     * iv_baobeliebiao for the list image, imag1 to imag3 for the main images, imagtw1 to imagtw3
     * for the detail images.
     */
    private ImageView iv_baobeliebiao,
            /*宝贝图片*/

    imag1, imag2, imag3, imagtw1, imagtw2, imagtw3;
    /**
     * Result paths: logoPath is the list image, logoPath1 to logoPath3 are the main images in
     * order, and logoPath4 to logoPath6 are the detail images; they are returned under extras with
     * these same names.
     */
    private String logoPath;
    private String logoPath1;
    private String logoPath2;
    private String logoPath3;
    private String logoPath4;
    private String logoPath5;
    private String logoPath6;

    /*宝贝列表图*/
    private String piclb;

    /*宝贝轮播图*/
    private String piczt;
    private String piczt1;
    private String piczt2;
    /*宝贝详情图*/
    private String piclbs;
    private String piclbs1;
    private String piclbs2;
    /**
     * Mode "0" starting paths: tuku_pic* feed the main images, tukukzhu_pic the list image and
     * tukuzhu_pics* the detail images.
     */
    private String tuku_pic;
    private String tuku_pic1;
    private String tuku_pic2;
    private String tukuzhu_pic;
    private String tukuzhu_pics;
    private String tukuzhu_pics1;
    private String tukuzhu_pics2;
    /**
     * Code "1" to "7" of the slot last tapped, counted in view order from iv_baobeliebiao to
     * imagtw3. It must last until the crop result arrives, so it is saved in onSaveInstanceState
     * and restored in onCreate.
     */
    public String cll;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadpictures);
        // Restores the pending slot code if the activity was recreated while an activity started
        // from here was in front; without it setPicToViewer would not know which slot to fill.
        if (savedInstanceState != null) {
            cll = savedInstanceState.getString("cll");
        }
        // Any exception while reading extras, such as when the intent carries no extras bundle, is
        // printed and skipped, and the fields not yet read stay null.
        try {
            pdxg = getIntent().getExtras().getString("pdxg");
            if ("1".equals(pdxg)) {
                /*宝贝主图集*/
                piczt = getIntent().getExtras().getString("piczt");
                piczt1 = getIntent().getExtras().getString("piczt1");
                piczt2 = getIntent().getExtras().getString("piczt2");
                /*宝贝列表图*/
                piclb = getIntent().getExtras().getString("piclb");
                /*宝贝详情图片*/
                piclbs = getIntent().getExtras().getString("piclbs");
                piclbs1 = getIntent().getExtras().getString("piclbs1");
                piclbs2 = getIntent().getExtras().getString("piclbs2");
                // In mode "1" the result paths start as the incoming extras, so tapping textwc
                // without picking anything returns the same values.
                logoPath = getIntent().getExtras().getString("piclb");
                logoPath1 = getIntent().getExtras().getString("piczt");
                logoPath2 = getIntent().getExtras().getString("piczt1");
                logoPath3 = getIntent().getExtras().getString("piczt2");
                logoPath4 = getIntent().getExtras().getString("piclbs");
                logoPath5 = getIntent().getExtras().getString("piclbs1");
                logoPath6 = getIntent().getExtras().getString("piclbs2");
            }
            if ("0".equals(pdxg)) {
                //                宝贝主图
                String tukuzhupic;
                String tukuzhupics;
                tuku_pic = getIntent().getExtras().getString("tukupic");
                tuku_pic1 = getIntent().getExtras().getString("tukupic1");
                tuku_pic2 = getIntent().getExtras().getString("tukupic2");

                tukuzhu_pic = getIntent().getExtras().getString("tukuzhupic");

                tukuzhu_pics = getIntent().getExtras().getString("tukuzhupics");
                tukuzhu_pics1 = getIntent().getExtras().getString("tukuzhupics1");
                tukuzhu_pics2 = getIntent().getExtras().getString("tukuzhupics2");

                /*宝贝列表图*/
                tukuzhupic = getIntent().getExtras().getString("logoPath");
                tukuzhupics = getIntent().getExtras().getString("logoPaths");
                // Non-empty logoPath and logoPaths extras replace the list image and the first
                // main image; for example logoPaths "/storage/x.jpg" makes tuku_pic that path
                // whatever tukupic held.
                if (tukuzhupic != null && !tukuzhupic.isEmpty()) {
                    tukuzhu_pic = tukuzhupic;
                }
                if (!tukuzhupics.isEmpty()) {
                    tuku_pic = tukuzhupics;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes sure the Bz/Pzcj folder exists under the app's external files directory; mkdirs
        // also creates missing parents, its boolean result is not checked, and exceptions are only
        // printed.
        File appDir = new File(getExternalFilesDir("") + "/Bz/Pzcj/");
        try {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initlayout();
    }

    /**
     * Must run after setContentView and after onCreate has read the extras, because every branch
     * here depends on pdxg and the starting paths.
     */
    private void initlayout() {
        iv_back = findViewById(R.id.iv_back);

        textwc = findViewById(R.id.textwc);
        iv_baobeliebiao = findViewById(R.id.iv_baobeliebiao);

        imag1 = findViewById(R.id.imag1);
        imag2 = findViewById(R.id.imag2);
        imag3 = findViewById(R.id.imag3);

        imagtw1 = findViewById(R.id.imagtw1);
        imagtw2 = findViewById(R.id.imagtw2);
        imagtw3 = findViewById(R.id.imagtw3);
        if ("1".equals(pdxg)) {

            // Mode "1" list image: the stored value is turned into a full URL by MyUrlUtils, the
            // launcher icon is shown on error and Glide caches every variant on disk.
            Glide.with(this)
                    .load(MyUrlUtils.getFullImageURL(piclb))
                    .error(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                    .into(iv_baobeliebiao);

            try {
                // A later slot counts as empty only when it holds the literal "undefined", and at
                // most one of these three checks matches. Example: piczt "a", piczt1 "b", piczt2
                // "undefined" matches only the second check, loading imag1 and imag2. If piczt1
                // and piczt2 are null instead, the third check matches and passes those nulls to
                // GlideZdy. Slots 2 and 3 are never shown while slot 1 is "undefined".
                if (!"undefined".equals(piczt) && "undefined".equals(piczt1) && "undefined".equals(piczt2) && !"null".equals(piczt)) {
                    GlideZdy.loadImage(this, imag1, piczt);
                    Log.e("qqqqqqq", "shangchuans111: " + piczt);
                }
                if (!"undefined".equals(piczt1) && !"undefined".equals(piczt) && "undefined".equals(piczt2) && !"null".equals(piczt)) {
                    GlideZdy.loadImage(this, imag1, piczt);
                    GlideZdy.loadImage(this, imag2, piczt1);
                }
                if (!"undefined".equals(piczt) && !"undefined".equals(piczt1) && !"undefined".equals(piczt2) && !"null".equals(piczt)) {
                    GlideZdy.loadImage(this, imag1, piczt);
                    GlideZdy.loadImage(this, imag2, piczt1);
                    GlideZdy.loadImage(this, imag3, piczt2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Detail images are handled only when the first one is a real value, meaning not null,
            // not empty, not "undefined" and not "null".
            if (piclbs != null && !"".equals(piclbs) && !"undefined".equals(piclbs) && !"null".equals(piclbs)) {
                logoPath4 = piclbs;
                if (piclbs1 != null && !"".equals(piclbs1) && !"undefined".equals(piclbs1) && !"null".equals(piclbs1)) {
                    logoPath5 = piclbs1;
                }
                if (piclbs2 != null && !"".equals(piclbs2) && !"undefined".equals(piclbs2) && !"null".equals(piclbs2)) {
                    logoPath6 = piclbs2;
                }
                try {
                    // Uses the same "undefined" placeholder rule as the main images above, applied
                    // to the three detail views.
                    if (!"undefined".equals(piclbs) && "undefined".equals(piclbs1) && "undefined".equals(piclbs2) && !"null".equals(piclbs)) {
                        GlideZdy.loadImage(this, imagtw1, piclbs);
                    }
                    if (!"undefined".equals(piclbs) && !"undefined".equals(piclbs1) && "undefined".equals(piclbs2) && !"null".equals(piclbs)) {
                        GlideZdy.loadImage(this, imagtw1, piclbs);
                        GlideZdy.loadImage(this, imagtw2, piclbs1);
                    }
                    if (!"undefined".equals(piclbs) && !"undefined".equals(piclbs1) && !"undefined".equals(piclbs2) && !"null".equals(piclbs)) {
                        GlideZdy.loadImage(this, imagtw1, piclbs);
                        GlideZdy.loadImage(this, imagtw2, piclbs1);
                        GlideZdy.loadImage(this, imagtw3, piclbs2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if ("0".equals(pdxg)) {
            // In mode "0", logoPath..logoPath6 get starting values only when both the first main
            // image and the list image are present; otherwise they stay null until the user picks
            // images, and textwc would reject the result.
            if (tuku_pic != null && !"".equals(tuku_pic)) {
                if (tukuzhu_pic != null && !"".equals(tukuzhu_pic)) {
                    logoPath = tukuzhu_pic;
                    // Each starting path is copied only if it is a real value, so an "undefined"
                    // or "null" placeholder never reaches the result.
                    if (tukuzhu_pics != null && !"".equals(tukuzhu_pics) && !"undefined".equals(tukuzhu_pics) && !"null".equals(tukuzhu_pics)) {
                        logoPath4 = tukuzhu_pics;
                    }
                    if (tukuzhu_pics1 != null && !"".equals(tukuzhu_pics1) && !"undefined".equals(tukuzhu_pics1) && !"null".equals(tukuzhu_pics1)) {
                        logoPath5 = tukuzhu_pics1;
                    }
                    if (tukuzhu_pics2 != null && !"".equals(tukuzhu_pics2) && !"undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics2)) {
                        logoPath6 = tukuzhu_pics2;
                    }
                    if (tuku_pic != null && !"".equals(tuku_pic) && !"undefined".equals(tuku_pic) && !"null".equals(tuku_pic)) {
                        logoPath1 = tuku_pic;
                    }
                    if (tuku_pic1 != null && !"".equals(tuku_pic1) && !"undefined".equals(tuku_pic1) && !"null".equals(tuku_pic1)) {
                        logoPath2 = tuku_pic1;
                    }
                    if (tuku_pic2 != null && !"".equals(tuku_pic2) && !"undefined".equals(tuku_pic2) && !"null".equals(tuku_pic2)) {
                        logoPath3 = tuku_pic2;
                    }
                    // A path containing "storage" is decoded directly from disk, and one
                    // containing "file" goes through Glide. A path containing both takes the disk
                    // route; any other path leaves the list view showing its layout image.
                    if (tukuzhu_pic.contains("storage")) {
                        Bitmap bm = getDiskBitmap(tukuzhu_pic);
                        iv_baobeliebiao.setImageBitmap(bm);
                    } else if (tukuzhu_pic.contains("file")) {
                        //显示宝贝图片
                        Glide.with(this)
                                .load(MyUrlUtils.getFullImageURL(tukuzhu_pic))
                                .error(R.mipmap.ic_launcher)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                                .into(iv_baobeliebiao);
                    }
                    // tuku_pic alone decides whether all three main images are decoded from disk
                    // or loaded with GlideZdy, so tuku_pic1 and tuku_pic2 take the same route
                    // whatever they contain.
                    if (tuku_pic.contains("storage")) {

                        if (!"undefined".equals(tuku_pic) && "undefined".equals(tuku_pic1) && "undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            Bitmap bm = getDiskBitmap(tuku_pic);
                            imag1.setImageBitmap(bm);
                        }
                        if (!"undefined".equals(tuku_pic) && !"undefined".equals(tuku_pic1) && "undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            Bitmap bm = getDiskBitmap(tuku_pic);
                            imag1.setImageBitmap(bm);
                            Bitmap bm1 = getDiskBitmap(tuku_pic1);
                            imag2.setImageBitmap(bm1);
                        }
                        if (!"undefined".equals(tuku_pic) && !"undefined".equals(tuku_pic1) && !"undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            Bitmap bm = getDiskBitmap(tuku_pic);
                            imag1.setImageBitmap(bm);
                            Bitmap bm1 = getDiskBitmap(tuku_pic1);
                            imag2.setImageBitmap(bm1);
                            Bitmap bm2 = getDiskBitmap(tuku_pic2);
                            imag3.setImageBitmap(bm2);
                        }
                    } else {
                        if (!"undefined".equals(tuku_pic) && "undefined".equals(tuku_pic1) && "undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            GlideZdy.loadImage(this, imag1, tuku_pic);
                        }
                        if (!"undefined".equals(tuku_pic) && !"undefined".equals(tuku_pic1) && "undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            GlideZdy.loadImage(this, imag1, tuku_pic);
                            GlideZdy.loadImage(this, imag2, tuku_pic1);
                        }
                        if (!"undefined".equals(tuku_pic) && !"undefined".equals(tuku_pic1) && !"undefined".equals(tuku_pic2) && !"null".equals(tuku_pic)) {
                            GlideZdy.loadImage(this, imag1, tuku_pic);
                            GlideZdy.loadImage(this, imag2, tuku_pic1);
                            GlideZdy.loadImage(this, imag3, tuku_pic2);
                        }
                    }
                }
            }

            // This block sits outside the tuku_pic/tukuzhu_pic check above, so detail images are
            // shown even when that check failed, while logoPath4 to logoPath6 are filled only
            // inside it.
            if (tukuzhu_pics != null && !"".equals(tukuzhu_pics)) {
                if (!"undefined".equals(tukuzhu_pics)) {
                    if (tukuzhu_pics.contains("storage")) {
                        if (!"undefined".equals(tukuzhu_pics) && "undefined".equals(tukuzhu_pics1) && "undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            Bitmap bm = getDiskBitmap(tukuzhu_pics);
                            imagtw1.setImageBitmap(bm);
                        }
                        if (!"undefined".equals(tukuzhu_pics) && !"undefined".equals(tukuzhu_pics1) && "undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            Bitmap bm = getDiskBitmap(tukuzhu_pics);
                            imagtw1.setImageBitmap(bm);
                            Bitmap bm1 = getDiskBitmap(tukuzhu_pics1);
                            imagtw2.setImageBitmap(bm1);
                        }
                        if (!"undefined".equals(tukuzhu_pics) && !"undefined".equals(tukuzhu_pics1) && !"undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            Bitmap bm = getDiskBitmap(tukuzhu_pics);
                            imagtw1.setImageBitmap(bm);
                            Bitmap bm1 = getDiskBitmap(tukuzhu_pics1);
                            imagtw2.setImageBitmap(bm1);
                            Bitmap bm2 = getDiskBitmap(tukuzhu_pics2);
                            imagtw3.setImageBitmap(bm2);
                        }
                    } else {
                        if (!"undefined".equals(tukuzhu_pics) && "undefined".equals(tukuzhu_pics1) && "undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            GlideZdy.loadImage(this, imagtw1, tukuzhu_pics);
                        }
                        if (!"undefined".equals(tukuzhu_pics) && !"undefined".equals(tukuzhu_pics1) && "undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            GlideZdy.loadImage(this, imagtw1, tukuzhu_pics);
                            GlideZdy.loadImage(this, imagtw2, tukuzhu_pics1);
                        }
                        if (!"undefined".equals(tukuzhu_pics) && !"undefined".equals(tukuzhu_pics1) && !"undefined".equals(tukuzhu_pics2) && !"null".equals(tukuzhu_pics)) {
                            GlideZdy.loadImage(this, imagtw1, tukuzhu_pics);
                            GlideZdy.loadImage(this, imagtw2, tukuzhu_pics1);
                            GlideZdy.loadImage(this, imagtw3, tukuzhu_pics2);
                        }
                    }
                }
            }
        }
        // Listeners are registered in every mode, including when pdxg is neither "0" nor "1".
        iv_baobeliebiao.setOnClickListener(this);
        imag1.setOnClickListener(this);
        imag2.setOnClickListener(this);
        imag3.setOnClickListener(this);

        imagtw1.setOnClickListener(this);
        imagtw2.setOnClickListener(this);
        imagtw3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        textwc.setOnClickListener(this);

    }

    /**
     * Returns null when the file does not exist, cannot be decoded or throws; callers pass the
     * result straight to setImageBitmap, where null clears the view.
     */
    private Bitmap getDiskBitmap(String url) {
        Bitmap bitmap = null;
        try {
            File file = new File(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception ex) {

        }
        return bitmap;
    }

    /**
     * Back finishes without setting a result, so the caller sees RESULT_CANCELED. Each image view
     * records its slot code and opens the chooser, and textwc returns the paths.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_baobeliebiao:
                cll = "1";
                // cll is set before the chooser opens so the later crop result lands in this slot.
                // ImageUriUtil gets two launchers: what the first starts returns with request code
                // 1 and what the second starts returns with request code 2, and onActivityResult
                // handles both.
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));

                break;
            case R.id.imag1:
                cll = "2";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.imag2:
                cll = "3";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.imag3:
                cll = "4";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.imagtw1:
                cll = "5";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.imagtw2:
                cll = "6";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.imagtw3:
                cll = "7";
                ImageUriUtil.openOrCreatePhoto(this, intent12 -> startActivityForResult(intent12, 1), intent1 -> startActivityForResult(intent1, 2));
                break;
            case R.id.textwc:
                if ("0".equals(pdxg)) {
                    //                为空判断
                    if (TextUtils.isEmpty(logoPath)) {
                        Toast.makeText(this, "请添加宝贝列表图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath2) && TextUtils.isEmpty(logoPath3)) {
                        Toast.makeText(this, "请添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath1) && !TextUtils.isEmpty(logoPath2) && !TextUtils.isEmpty(logoPath3)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath2) && !TextUtils.isEmpty(logoPath3)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath1) && !TextUtils.isEmpty(logoPath2) && TextUtils.isEmpty(logoPath3)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!TextUtils.isEmpty(logoPath1) && TextUtils.isEmpty(logoPath2) && !TextUtils.isEmpty(logoPath3)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath4) && !TextUtils.isEmpty(logoPath5) && !TextUtils.isEmpty(logoPath6)) {
                        Toast.makeText(this, "请按照顺序添加宝贝图文详情", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath4) && TextUtils.isEmpty(logoPath5) && !TextUtils.isEmpty(logoPath6)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(logoPath4) && !TextUtils.isEmpty(logoPath5) && TextUtils.isEmpty(logoPath6)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!TextUtils.isEmpty(logoPath4) && TextUtils.isEmpty(logoPath5) && !TextUtils.isEmpty(logoPath6)) {
                        Toast.makeText(this, "请按照顺序添加宝贝主图", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reached only after every check passes; all seven extras are put even when
                    // empty, so the caller can receive null for unused slots.
                    intent = new Intent();
                    Log.e("lk", "logoPath+++++++" + logoPath);
                    intent.putExtra("logoPath", logoPath);
                    intent.putExtra("logoPath1", logoPath1);
                    intent.putExtra("logoPath2", logoPath2);
                    intent.putExtra("logoPath3", logoPath3);

                    intent.putExtra("logoPath4", logoPath4);
                    intent.putExtra("logoPath5", logoPath5);
                    intent.putExtra("logoPath6", logoPath6);
                    setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    // Modes other than "0" skip the checks and put only non-empty paths, so an
                    // empty slot is missing from the result rather than null; a literal
                    // "undefined" counts as non-empty here.
                    intent = new Intent();
                    if (!TextUtils.isEmpty(logoPath))
                        intent.putExtra("logoPath", logoPath);
                    if (!TextUtils.isEmpty(logoPath1))
                        intent.putExtra("logoPath1", logoPath1);
                    if (!TextUtils.isEmpty(logoPath2))
                        intent.putExtra("logoPath2", logoPath2);
                    if (!TextUtils.isEmpty(logoPath3))
                        intent.putExtra("logoPath3", logoPath3);
                    if (!TextUtils.isEmpty(logoPath4))
                        intent.putExtra("logoPath4", logoPath4);
                    if (!TextUtils.isEmpty(logoPath5))
                        intent.putExtra("logoPath5", logoPath5);
                    if (!TextUtils.isEmpty(logoPath6))
                        intent.putExtra("logoPath6", logoPath6);
                    setResult(RESULT_OK, intent);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any result other than RESULT_CANCELED moves the pick forward. Request 1 passes the returned
     * data URI to the crop helper, request 2 calls it without one, and both start the crop with
     * request 6. Its result is then stored by setPicToViewer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                    ImageUriUtil.miuiStartPhotoZoom(this, intent -> startActivityForResult(intent, 6));
                    break;
                case 6:
                    setPicToViewer();
                    break;
                case 1:
                    ImageUriUtil.miuiStartPhotoZoom(this, data.getData(), intent -> startActivityForResult(intent, 6));
                    break;
                default:
                    break;
            }
        }
    }

   /**
    * ImageUriUtil gets a fixed file name for each slot and calls back with a bitmap and a path.
    * The bitmap goes into that slot's view and the path into its logoPath field. A cll value
    * outside "1" to "7" matches no case and changes nothing.
    */
   private void setPicToViewer() {
       switch (cll) {
           case "1":
               ImageUriUtil.setPicToViewer(this, "CJlbt.jpg", (bitmap, url) -> {
                   iv_baobeliebiao.setImageBitmap(bitmap);
                   logoPath = url;
               });
               break;
           case "2":
               ImageUriUtil.setPicToViewer(this, "CJTPOne.jpg", (bitmap, url) -> {
                   imag1.setImageBitmap(bitmap);
                   logoPath1 = url;
               });
               break;
           case "3":
               ImageUriUtil.setPicToViewer(this, "CJTPTwo.jpg", (bitmap, url) -> {
                   imag2.setImageBitmap(bitmap);
                   logoPath2 = url;
               });
               break;
           case "4":
               ImageUriUtil.setPicToViewer(this, "CJTPTherr.jpg", (bitmap, url) -> {
                   imag3.setImageBitmap(bitmap);
                   logoPath3 = url;
               });
               break;
           case "5":
               ImageUriUtil.setPicToViewer(this, "CJXQOne.jpg", (bitmap, url) -> {
                   imagtw1.setImageBitmap(bitmap);
                   logoPath4 = url;
               });
               break;
           case "6":
               ImageUriUtil.setPicToViewer(this, "CJXQTwo.jpg", (bitmap, url) -> {
                   imagtw2.setImageBitmap(bitmap);
                   logoPath5 = url;
               });
               break;
           case "7":
               ImageUriUtil.setPicToViewer(this, "CJXQTherr.jpg", (bitmap, url) -> {
                   imagtw3.setImageBitmap(bitmap);
                   logoPath6 = url;
               });
               break;
       }
   }

    /**
     * Only the pending slot code is saved here; the logoPath fields and the shown bitmaps are not.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cll", cll);
    }

    /**
     * Passes the grant results to XPermissionUtils first, then to the framework's own handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
