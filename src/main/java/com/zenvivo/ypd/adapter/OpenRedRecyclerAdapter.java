/*
 * Shows red-packet campaign rows in a RecyclerView and gives each row three actions: send the
 * campaign to a WeChat chat as a mini-program card, open a QR-code poster dialog, and end the
 * campaign on the server. setData appends rows and stores one status string, which sets every
 * row's label and whether its buttons show. clearr empties the list. In the poster flow, Glide
 * fetches the QR image, it is scaled, and compoundImage draws it onto a background. The result is
 * kept in the shared bitmap field, which the dialog's share and save buttons read later. Two
 * static helpers copy a file or a stream into a named file inside a directory.
 */
package com.zenvivo.ypd.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.OpenRedActivity;
import com.zenvivo.ypd.bean.OpenRedListBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.Util;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bound row captures its position and the current market record in click listeners, so a
 * click always acts on the row as it was when last bound.
 */
public class OpenRedRecyclerAdapter extends RecyclerView.Adapter<OpenRedRecyclerAdapter.ViewHolder> {


    /**
     * Typed as OpenRedActivity rather than a plain Context because the end-campaign success path
     * calls its requestData() and the poster flow calls its runOnUiThread.
     */
    final OpenRedActivity context;
    /**
     * One loading dialog for the whole adapter; the QR click shows it, and both the failure and
     * success callbacks of the token request dismiss it.
     */
    private final AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * The adapter owns this list and setData only appends to it, so callers call clearr first when
     * they want to replace the rows rather than add to them.
     */
    final List<OpenRedListBean> mlist;
    /**
     * Written inside the token-request callback and then read by both Glide loads in the dialog;
     * each click overwrites it, so the most recent click wins.
     */
    private String erweimaUrl;
    /**
     * The poster dialog currently shown; each QR click replaces it, and both share buttons dismiss
     * it.
     */
    private Dialog dia;
    /**
     * Reassigned on every share or QR click before any request is sent; sendMiniApps reads this
     * field, so it must be assigned first, as the share listener does.
     */
    private IWXAPI api;
    /**
     * The last composed poster, shared by the share and save buttons; it holds null until a first
     * poster finishes loading, and each new poster recycles the one it replaces.
     */
    private Bitmap bitmap;
    /**
     * url and red_pack_id are written by the end-campaign confirm action just before its request
     * is built.
     */
    private String url;
    private String red_pack_id;
    private int positionhanler;
    /**
     * One status for the whole list, not for each row: "1" means pending, "2" means running, and
     * any other value, null included, means ended, which hides the row's button group.
     */
    String staus;

    /**
     * Starts with an empty list; rows appear only after setData.
     */
    public OpenRedRecyclerAdapter(OpenRedActivity context) {
        this.context = context;
        this.mlist = new ArrayList<>();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(context);
    }


    /**
     * Copies file into dir/fileName in 1 KB chunks. It returns 1 on success, and also when the
     * source has length 0, in which case it copies nothing and creates no file. It returns 0 only
     * when the copy throws. Unlike saveToImgByInputStream, it does not create dir, so dir must
     * already exist.
     */
    public static int saveToImgByBytes(File file, String dir, String fileName) {
        int result = 1;
        if (file.length() > 0) {
            result = 0;
            try {
                File jpgFile = new File(dir, fileName);
                // Try-with-resources closes both streams when the block exits, including when a
                // read or write throws.
                try (FileOutputStream fos = new FileOutputStream(jpgFile);
                     FileInputStream fileInput = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fileInput.read(buffer)) != -1) {
                    fos.write(buffer, 0, len); // 通过使用 write(bytes, 0, count)方法代替 write(bytes)防止
                    // 最后一次读入的数据不足 bytes 长度时 bytes 中仍旧保存着上一次读入的数据
                }
                fos.flush();
                fos.close();
                fileInput.close();
                }

                // Reached only when the whole copy finished without an exception; a failure skips
                // this and leaves result at 0.
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("aaa", "结果++++++++" + result);
        return result;
    }

    /**
     * A null stream returns 1 with nothing written. Any exception during the copy returns 0, and
     * success returns 1. This method reads the caller's stream to its end but does not close it.
     */
    public static int saveToImgByInputStream(InputStream input, String dir,
                                             String fileName) {
        if (input == null) {
            return 1;
        }
        int result = 0;
        try {
            File file = new File(dir, fileName);
            File dirFile = new File(dir);// 目录转化成文件夹
            if (!dirFile.exists()) // 如果不存在，那就建立这个文件夹
            {
                System.out.println("dir not exists, create it ...");
                // mkdir creates only the last path segment, so if a parent directory is missing,
                // the directory stays absent, the FileOutputStream below throws, and the method
                // returns 0.
                dirFile.mkdir();
            } else // 如果文件夹或文件存在
            {
                if (dirFile.isDirectory()) // 如果是文件夹
                {
                    System.out.println("dir exists");
                } else {
                    System.out
                            .println("the same name file exists, can not create dir");
                }
            }
            // Only the output stream is managed here; input is left open for the caller.
            try (FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return 1;
    }


    /**
     * Rows are added, not replaced. The status is assigned after notifyDataSetChanged, but
     * rebinding runs on a later layout pass, so the rebound rows read the new status.
     */
    public void setData(List<OpenRedListBean> list,String staus) {
        mlist.addAll(list);
        notifyDataSetChanged();
        this.staus = staus;
    }

    /**
     * Removes every row and redraws; used before setData when the caller reloads the list.
     */
    public void clearr() {
        mlist.clear();
        notifyDataSetChanged();

    }

    @Override
    public OpenRedRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item root's XML layout params are not applied
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.open_red_recycler_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenRedRecyclerAdapter.ViewHolder holder, final int position) {
        positionhanler = holder.getAdapterPosition();


        // The coupon and status text is filled only for campaigns that have coupons, and it reads
        // the first two coupons. The "best" line picks the coupon with the smaller consumption
        // minus muchv. When those differences tie, it picks the coupon with the larger
        // consumption, and when that also ties, coupon 1. The remaining stock shown is numb minus
        // l_unmb.
        if (mlist.get(position).getHcCouponModels().size() > 0) {

            //最优红包
            if (mlist.get(position).getHcCouponModels().get(0).getConsumption() - mlist.get(position).getHcCouponModels().get(0).getMuchv()
                    > mlist.get(position).getHcCouponModels().get(1).getConsumption() - mlist.get(position).getHcCouponModels().get(1).getMuchv()) {
                // Coupon 0's net amount is larger, so coupon 1 is best. Example: coupon 0 is 100
                // minus 20 = 80 and coupon 1 is 50 minus 5 = 45; 80 > 45, so this line shows
                // coupon 1.
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(1).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(1).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(1).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(1).getNumb() - mlist.get(position).getHcCouponModels().get(1).getL_unmb()));

            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption() - mlist.get(position).getHcCouponModels().get(0).getMuchv()
                    < mlist.get(position).getHcCouponModels().get(1).getConsumption() - mlist.get(position).getHcCouponModels().get(1).getMuchv()) {

                // Coupon 0 has the smaller consumption-minus-muchv, so it is shown as the best
                // coupon.
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));

            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption()
                    > mlist.get(position).getHcCouponModels().get(1).getConsumption()) {
                // The net amounts tie and coupon 0 has the higher threshold, so it is shown.
                // Example: 100 minus 20 and 90 minus 10 both give 80, and 100 > 90 picks coupon 0.
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));

            } else {
                // The net amounts tie and coupon 0's threshold is not higher, so coupon 1 is
                // shown; two identical coupons end up here.
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(1).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(1).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(1).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(1).getNumb() - mlist.get(position).getHcCouponModels().get(1).getL_unmb()));
            }


            //普通红包
            if (mlist.get(position).getHcCouponModels().get(0).getConsumption() - mlist.get(position).getHcCouponModels().get(0).getMuchv()
                    < mlist.get(position).getHcCouponModels().get(1).getConsumption() - mlist.get(position).getHcCouponModels().get(1).getMuchv()) {
                // The "normal" line shows the coupon that the best line did not pick. With coupon
                // 0 at 80 and coupon 1 at 45, this test fails, the next one passes, and coupon 0
                // is shown.
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(1).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(1).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(1).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(1).getNumb() - mlist.get(position).getHcCouponModels().get(1).getL_unmb()));

            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption() - mlist.get(position).getHcCouponModels().get(0).getMuchv()
                    > mlist.get(position).getHcCouponModels().get(1).getConsumption() - mlist.get(position).getHcCouponModels().get(1).getMuchv()) {

                // Coupon 0 has the larger net amount, so it is the normal coupon; the best line
                // showed coupon 1.
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));

            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption()
                    < mlist.get(position).getHcCouponModels().get(1).getConsumption()) {
                // The net amounts tie and coupon 0 has the lower threshold, which is the opposite
                // of the best line's choice.
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));

            } else {
                // The remaining tie case. When both coupons are fully equal, the best and normal
                // lines both show coupon 1.
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(1).getConsumption() + "减" +
                        mlist.get(position).getHcCouponModels().get(1).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(1).getNumb() + ",剩"
                        + (mlist.get(position).getHcCouponModels().get(1).getNumb() - mlist.get(position).getHcCouponModels().get(1).getL_unmb()));
            }
            holder.huodongtime.setText("活动时间:" + mlist.get(position).getStart_time() + " 至 " + mlist.get(position).getEnd_time());


            // The labels read pending in blue for "1" and in progress in green for "2"; every
            // other value shows ended in red and hides the share, QR and end buttons.
            if ("1".equals(staus)) {
                holder.anniuzu.setVisibility(View.VISIBLE);
                holder.budanzhuangtai.setText("待开始");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#0090EA"));
            } else if ("2".equals(staus)) {
                holder.anniuzu.setVisibility(View.VISIBLE);
                holder.budanzhuangtai.setText("进行中");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
            } else {
                holder.anniuzu.setVisibility(View.GONE);
                holder.budanzhuangtai.setText("已结束");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
            }
        }


        // supplyAsync runs the DAO query on a pool thread, but join() blocks the binding thread
        // until it returns. This happens on every bind, and the same market record feeds both the
        // share card and the QR path.
        HcMarket market = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE
                .getDb()
                .marketDao()
                .getFirst()).join();
        //判断是直接二维码还是分享到微信好友
        holder.share.setOnClickListener(v -> {
            // A fresh WeChat API object is created on each click, before sendMiniApps reads the
            // api field.
            api = WXAPIFactory.createWXAPI(context, "WX_APP_ID");//注册微信相关
            // position is the value captured when this row was bound, so the card carries that
            // row's red_pack_id.
            sendMiniApps(market.MARKETID, mlist.get(position).getRed_pack_id(), market.city);


        });
        // Shows the loader, sends the token request, and only on its success builds the QR URL and
        // opens the poster dialog.
        holder.erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                api = WXAPIFactory.createWXAPI(context, "WX_APP_ID");


                // Only whether this request succeeds matters here: a failure dismisses the loader
                // and shows a network-error toast, while a response moves on to build the QR URL.
                OkHttpUtils.getInstance().doGet("https://stats.example/MiniProgram/home.php/GetToken/get_authorizer_info?appid=MINI_PROGRAM_APP_ID", new OkHttpUtils.OkCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The dialog and toast work goes through runOnUiThread so it runs on the
                        // main thread, whatever thread delivers the callback.
                        context.runOnUiThread(() -> {
                            progressDrawableAlertDialog.dismiss();
                            ToastUtil.showShort("网络连接失败!");
                        });
                    }

                    @Override
                    public void onResponse(String json) {

                        try {
                            // The mini-program path is URL-encoded as one UTF-8 value so that its
                            // own ? and & stay inside the path parameter instead of splitting the
                            // outer query. For example, marketId=12 becomes
                            // pages%2FmarketRedPack%2Findex%3FmarketId%3D12%26redpackId%3D... and
                            // so on. The version value comes from SpUtil and defaults to empty.
                            erweimaUrl = "https://market.example/marketnormalbusiness/NormalBusiness/GetMiniappErCodeController/getErcode?" +
                                    "&version=" + SpUtil.get("version", "") + "&path=" + URLEncoder.encode("pages/marketRedPack/index?marketId=" + market.MARKETID + "&redpackId=" + mlist.get(position).getRed_pack_id() + "&city=" + market.city + "","utf-8") + "";
                        } catch (UnsupportedEncodingException e) {
                            erweimaUrl = "";
                        }
                        Log.e("aaa", "二维码的url++++++" + erweimaUrl);


                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDrawableAlertDialog.dismiss();
                                // Each click builds a new dialog and stores it in dia, replacing
                                // the one a previous click left there.
                                dia = new Dialog(context, R.style.edit_AlertDialog_style);

                                dia.setContentView(R.layout.dialog_start_dialog);
                                ImageView start_img = dia.findViewById(R.id.start_img);
                                RelativeLayout shareWXSceneTimelinez = dia.findViewById(R.id.shareWXSceneTimelinez);
                                RelativeLayout shareWXSceneSessionz = dia.findViewById(R.id.shareWXSceneSessionz);
                                RelativeLayout save = dia.findViewById(R.id.save);
                                // The first of two loads of the same URL. This one builds the
                                // off-screen poster used by share and save; the second load only
                                // displays the QR image in start_img.
                                Glide.with(context).asBitmap().load(erweimaUrl).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // On failure, bitmap keeps whatever poster a previous
                                        // click composed, or null if none has been composed yet.
                                        ToastUtil.showShort("失败!");
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                        // The image is scaled by 1.5 in both directions with
                                        // filtering, so a 200×200 QR image becomes 300×300 before
                                        // it is drawn onto the background.
                                        int width = resource.getWidth();
                                        int height = resource.getHeight();
                                        Matrix matrix = new Matrix();

                                        matrix.setScale((float) 1.5, (float) 1.5);

                                        Bitmap resizedBitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
                                        // The old poster is recycled only after the new one is
                                        // stored, and only if it is a different object, so the
                                        // share and save buttons never see a recycled bitmap
                                        // through this field.
                                        Bitmap previous = bitmap;
                                        bitmap = compoundImage(v, resizedBitmap);
                                        if (previous != null && previous != bitmap) {
                                            previous.recycle();
                                        }
                                    }
                                });

                                RelativeLayout longsave = dia.findViewById(R.id.longsave);
                                Glide.with(context).load(erweimaUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.mipmap.ic_launcher).into(start_img);
                                // Tapping outside closes the dialog; lp.y moves the window 40 px
                                // from its gravity position, and onWindowAttributesChanged applies
                                // the change.
                                dia.setCanceledOnTouchOutside(true);
                                dia.show();
                                WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
                                lp.x = 0;
                                lp.y = 40;
                                dia.onWindowAttributesChanged(lp);




                                // Sends the composed poster to WeChat Moments. The dialog is
                                // closed before the request goes out.
                                shareWXSceneTimelinez.setOnClickListener(view1 -> {
                                    WXImageObject imgObj = new WXImageObject(bitmap);
                                    WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = imgObj;
                                    Bitmap paramBitmap;
                                    Bitmap target;
                                    // The image object and the 120×150 thumbnail are both taken
                                    // from bitmap, which stays usable for later shares and saves
                                    // until a new poster replaces it.
                                    target = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                                    paramBitmap = bitmap;
                                    msg.thumbData = Util.bmpToByteArray(target, true);

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // The transaction string is "img" plus the current
                                    // milliseconds, which lets WeChat's response be matched to
                                    // this request.
                                    req.transaction = buildTransaction("img");
                                    req.message = msg;

                                    dia.dismiss();
                                    Log.e("lk", "onClick: 点击了朋友圈");
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                    api.sendReq(req);
                                    dia.dismiss();

                                });

                                // Sends the same poster to a WeChat chat instead of Moments;
                                // otherwise it builds the request exactly as the timeline button
                                // does.
                                shareWXSceneSessionz.setOnClickListener(view1 -> {
                                    WXImageObject imgObj = new WXImageObject(bitmap);
                                    WXMediaMessage msg = new WXMediaMessage();
                                    msg.mediaObject = imgObj;
                                    Bitmap paramBitmap;
                                    Bitmap target;
                                    // Same order as the timeline share: image object first, then
                                    // thumbnail.
                                    target = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                                    paramBitmap = bitmap;
                                    msg.thumbData = Util.bmpToByteArray(target, true);

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransaction("img");
                                    req.message = msg;
                                    dia.dismiss();
                                    Log.e("lk", "onClick: 点击了微信分享");
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    api.sendReq(req);
                                    dia.dismiss();

                                });

                                // Writes the current poster as a JPEG at quality 90 into the app's
                                // external files directory under HeyiImage. The directory is
                                // created if missing, and the file is named after the current
                                // milliseconds.
                                save.setOnClickListener(new View.OnClickListener() {
                                    // Kept as a listener field so the stream opened in the first
                                    // try block can be flushed and closed in the second.
                                    FileOutputStream out;

                                    @Override
                                    public void onClick(View v) {

                                        String paths = context.getExternalFilesDir("") + "/HeyiImage/";
                                        File file = new File(paths);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        File dirs = new File(paths, System.currentTimeMillis() + ".jpg");
                                        try {
                                            out = new FileOutputStream(dirs);
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            System.out.println("_________保存到____sd______指定目录文件夹下____________________");
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            ToastUtil.showShort("保存失败!");
                                            return;
                                        }
                                        // Flush and close errors are only logged; the success
                                        // toast below is still shown.
                                        try {
                                            out.flush();
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtil.showShort("图片已经保存至" + context.getExternalFilesDir("") + "/HeyiImage/目录文件夹下");
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });


        // Asks for confirmation and checks connectivity, then sends the close request. Its
        // background callbacks report to a main-looper Handler: what 0 removes the row and
        // reloads, and what 1 shows a network-error toast.
        holder.overtime.setOnClickListener(v ->
                new AlertDialog(context).builder()
                        .setTitle("结束活动")
                        .setMsg("活动结束后不可开启，是否结束？")
                        .setPositiveButton("确认", view -> {
                            if (!CheckUtil.isNetworkConnected(context)) {
                                ToastUtil.showShort("网络连接失败！");
                            } else {
                                // The Handler is bound to the main looper, so the list changes and
                                // toasts in handleMessage run on the UI thread even though OkHttp
                                // calls back on its own threads.
                                Handler mhandler = new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(android.os.Message msg) {
                                        switch (msg.what) {
                                            case 0:
                                                try {
                                                    // Removes the row at the holder's current position (less
                                                    // the list's header row), then asks the activity to reload its data.
                                                    mlist.remove(holder.getAdapterPosition() - 1);
                                                    notifyItemRemoved(holder.getAdapterPosition());
                                                } catch (Exception e) {
                                                    Log.e("aaa", "结束活动后移除行失败", e);
                                                }
                                                // Runs even if the single-row removal threw, so the
                                                // list is redrawn in every case before the activity
                                                // reloads its data.
                                                notifyDataSetChanged();
                                                context.requestData();
                                                break;

                                            case 1:
                                                try {
                                                    ToastUtil.showShort("网络连接失败！");
                                                } catch (Exception e) {

                                                }

                                                break;
                                        }
                                    }
                                };
                                try {
                                    // Reads the red_pack_id of the row as it was at bind time,
                                    // which may differ from the row's current position.
                                    red_pack_id = mlist.get(position).getRed_pack_id();

                                    // The close URL is MyUrlUtils.getFullURL applied to the fixed
                                    // endpoint, followed by the red_pack_id parameter and the
                                    // suffix returned by XingZhengURl.xzurl().
                                    url = MyUrlUtils.getFullURL("https://market.example/" + "marketimportantbusiness/Important/" + "HcMarketRedPackController/" + "closeActive?" + "") + "&red_pack_id=" + red_pack_id + XingZhengURl.xzurl();

                                    // A new OkHttpClient is created for each confirm; enqueue then
                                    // runs the call asynchronously.
                                    OkHttpClient mOkHttpClient = new OkHttpClient();
                                    final Request request = new Request.Builder()
                                            .url(url)
                                            .build();
                                    final Call call = mOkHttpClient.newCall(request);
                                    //请求加入调度
                                    call.enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {

                                            android.os.Message message = new android.os.Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {


                                            try {
                                                // string() reads the whole response body into memory
                                                // before it is parsed as JSON.
                                                String json = response.body().string();
                                                JSONObject jsonmessage = new JSONObject(json);
                                                // Success is only a "code" field equal to the string
                                                // "10000". Any other code, a missing field, or
                                                // non-JSON text ends in what 1 and the network-error
                                                // toast.
                                                if ("10000".equals(jsonmessage.getString("code"))) {
                                                    android.os.Message message = new android.os.Message();
                                                    message.what = 0;
                                                    message.obj = jsonmessage.getString("message");
                                                    mhandler.sendMessage(message);

                                                } else {
                                                    android.os.Message message = new android.os.Message();
                                                    message.what = 1;
                                                    mhandler.sendMessage(message);

                                                }
                                            } catch (JSONException e) {

                                                android.os.Message message = new android.os.Message();
                                                message.what = 1;
                                                mhandler.sendMessage(message);
                                            }
                                        }
                                    });
                                } catch (Exception r) {
                                    // An exception while building the URL or request, such as the
                                    // IllegalArgumentException Request.Builder.url throws for a
                                    // malformed URL, is reported the same way as a network
                                    // failure.
                                    android.os.Message message = new android.os.Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                }
                            }
                        })
                        .setNegativeButton("取消", view -> {
                        }).show());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    /**
     * Looks up each row view once, when the holder is created, so binding only sets text,
     * visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView share;
        public final ImageView erweima;
        public final ImageView overtime;
        public final TextView huodongtime;
        public final TextView putongred;
        public final TextView zuijiared;
        public final TextView budanzhuangtai;
        public final RelativeLayout anniuzu;
        public final TextView mzname;


        public ViewHolder(View itemView) {
            super(itemView);


            mzname = (TextView) itemView.findViewById(R.id.mzname);
            anniuzu = (RelativeLayout) itemView.findViewById(R.id.anniuzu);
            budanzhuangtai = (TextView) itemView.findViewById(R.id.budanzhuangtai);
            zuijiared = (TextView) itemView.findViewById(R.id.zuijiared);
            putongred = (TextView) itemView.findViewById(R.id.putongred);
            huodongtime = (TextView) itemView.findViewById(R.id.huodongtime);
            overtime = (ImageView) itemView.findViewById(R.id.overtime);
            erweima = (ImageView) itemView.findViewById(R.id.erweima);

            share = (ImageView) itemView.findViewById(R.id.share);


        }
    }


    /**
     * Builds a release-type mini-program card whose path uses the same page and parameters as the
     * QR code. Here the path is not URL-encoded because it is set as its own field rather than
     * placed inside a query. The card is sent to a WeChat chat, and the api field must already be
     * assigned.
     */
    private void sendMiniApps(String marketid, String id, String city) {
        //小程序消息封装
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        //兼容低版本微信的网页链接
        miniProgramObj.webpageUrl = "www.baidu.com";
        //小程序原始id
        miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID";

        miniProgramObj.path = "pages/marketRedPack/index?marketId=" + marketid + "&redpackId=" + id + "&city=" + city + "";
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        //微信消息体标题
        if (!TextUtils.isEmpty("【有人@你】就差你啦,快帮我点一下,一起拆红包")) {
            msg.title = "【有人@你】就差你啦,快帮我点一下,一起拆红包";
        }
        //微信消息体描述
        msg.description = "【有人@你】就差你啦,快帮我点一下,一起拆红包";

        // The thumbnail is decoded from a drawable on every share; setThumbImage turns it into the
        // card's thumbnail data.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.f);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //用作事物，做唯一标识
        req.transaction = buildTransaction("miniProgram");
        //小程序封装成消息体
        req.message = msg;
        //分享到微信会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //发送消息体
        api.sendReq(req);
    }

    /**
     * Returns type followed by the current milliseconds, for example "img" at 1000 ms gives
     * "img1000"; a null type gives the bare milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Decodes the background drawable, copies it into an ARGB_8888 bitmap, and draws the QR bitmap
     * onto a canvas over that copy. The QR image is centred horizontally, with its top edge at 65%
     * of the background height. Example: a 750×1334 background with a 300-wide QR gives x = (750 −
     * 300) >> 1 = 225 and top = 867.1.
     */
    public Bitmap compoundImage(View topImage, Bitmap bitmap) {


        Bitmap bgimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.cai).copy(Bitmap.Config.ARGB_8888, true);

        Bitmap img = Bitmap.createBitmap(bgimage);
        Canvas canvas = new Canvas(img);

        int width = bgimage.getWidth();
        int height = bgimage.getHeight();

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();


        Paint paint = new Paint();
        float top = (float) (height * 0.65);
        Log.e("aaa", "--------top --------:" + top);

        // 二维码水平居中，绘制在背景图 65% 高度处
        canvas.drawBitmap(bitmap, Math.abs(width - w) >> 1, top, paint);
        canvas.save();
        canvas.restore();

        return img;
    }


}
