/*
 * Binds bargain-activity records to RecyclerView rows and handles each row's share, QR-poster and
 * end-activity buttons. setData appends records and records one status string that decides, for
 * every row, whether the button group shows. The share button sends a WeChat mini-program card.
 * The QR button first calls a token endpoint, then shows a poster dialog whose layout is captured
 * as a bitmap to share or save as a JPEG. The end button confirms, calls a close endpoint and,
 * through a main-looper Handler, removes the row and asks the activity to reload. The WeChat api
 * field is created inside the click handlers, so it must be set before sendMiniApps or sendReq
 * read it.
 */
package com.zenvivo.ypd.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.BargainListActivity;
import com.zenvivo.ypd.bean.BargainListBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class BargainRecyclerAdapter extends RecyclerView.Adapter<BargainRecyclerAdapter.ViewHolder> {
    /**
     * Hosting activity, used as the Context for inflation, Glide and dialogs, and called back
     * through requestData after an activity is closed.
     */
    final BargainListActivity context;
    /**
     * Backing list, created once and owned by the adapter; setData appends to it rather than
     * replacing it, so callers clear it first with clearr to avoid duplicate rows.
     */
    final List<BargainListBean> mList;
    /**
     * Dialog that initSend dismisses after a share or cancel tap.
     */
    private Dialog mDialog;
    /**
     * Loading indicator shown while the token request for the QR poster is in flight and dismissed
     * on either callback.
     */
    private final AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Poster dialog, rebuilt on every QR tap; the share handlers dismiss the current one.
     */
    private Dialog dia;
    /**
     * Close-request URL and bargain id, overwritten each time an end-activity confirmation runs.
     */
    private String url;
    private String bargfain;

    public BargainRecyclerAdapter(BargainListActivity context) {
        this.context = context;
        mList = new ArrayList<>();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(context);
    }

    /**
     * Status passed to setData; it applies to all rows, and only "1" or "2" make the button group
     * visible, while any other value, including null, hides it.
     */
    String stauts;
    /**
     * Appends rather than replaces, so two calls with 10 records each give 20 rows, and the second
     * title replaces the first status for every row.
     */
    public void setData(List<BargainListBean> list,String title) {

        stauts = title;
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and forces a full rebind, typically before a fresh setData.
     */
    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public BargainRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View inflate = View.inflate(context, R.layout.bargain_recycler_item, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BargainRecyclerAdapter.ViewHolder holder, int position) {

        // Loads the full logo URL with both original and resized data disk-cached, falling back to
        // the launcher icon on error.
        Glide.with(context).load(MyUrlUtils.getFullImageURL(mList.get(position).getGoods_logo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(holder.goodsicon);
        holder.price.setText("底价 ¥"+mList.get(position).getFloor_price());
        // The strike-through flag is OR'd into the existing flags so other paint flags survive; it
        // is set on every bind because holders are recycled.
        holder.original.setPaintFlags(holder.original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Shows the larger of price and original_price as the struck-through price; for example,
        // price "120" with original "99" shows ¥120. Both are parsed as doubles, so a non-numeric
        // value throws NumberFormatException.
        if (Double.parseDouble(mList.get(position).getPrice())>Double.parseDouble(mList.get(position).getOriginal_price()))
        {
            holder.original.setText("¥"+mList.get(position).getPrice());

        }else
        {
            holder.original.setText("¥"+mList.get(position).getOriginal_price());

        }
        holder.title.setText(mList.get(position).getGoods_name());
        holder.people.setText("砍到底价需要"+mList.get(position).getPeople_number()+"人参与");
        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if (mList.get(position).getCoupon_id()==null)
        {
            holder.manjianshow.setVisibility(View.GONE);

        }else
        {
            holder.manjianshow.setVisibility(View.VISIBLE);
            // Points type "2" labels the coupon as store-wide and any other value as for
            // designated goods; the remaining stock is numb minus l_numb, so numb "50" and l_numb
            // "12" show 剩38.
            if (mList.get(position).getPoints_type().equals("2")){
                holder.manjian.setText("满"+mList.get(position).getConsumption()+"减"+mList.get(position).getMuchv()+" (全店商品) |库存"+mList.get(position).getNumb()+",剩"+(Integer.parseInt(mList.get(position).getNumb())-Integer.parseInt(mList.get(position).getL_numb())));

            }else
            {
                holder.manjian.setText("满"+mList.get(position).getConsumption()+"减"+mList.get(position).getMuchv()+" (指定商品) |库存"+mList.get(position).getNumb()+",剩"+(Integer.parseInt(mList.get(position).getNumb())-Integer.parseInt(mList.get(position).getL_numb())));

            }

        }
     holder.time.setText(mList.get(position).getOpen_time()+" 至 "+mList.get(position).getOver_time());

        // Statuses "1" and "2" lead to the same visible state; only other values hide the buttons.
        if ("1".equals(stauts))
        {holder.anniuzu.setVisibility(View.VISIBLE);
        }else if ("2".equals(stauts)){
            holder.anniuzu.setVisibility(View.VISIBLE);

        }else {
            holder.anniuzu.setVisibility(View.GONE);}


        // Reads the first market row on the common async pool and joins, so binding continues only
        // once the row is available; its city is used by both the share and QR paths.
        HcMarket first = CompletableFuture.supplyAsync(()-> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        // The share tap creates the WeChat api into the field before sendMiniApps reads it, and
        // uses the position captured at bind time.
        holder.fenxiang.setOnClickListener(view ->{
            String price = mList.get(position).getFloor_price();
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            sendMiniApps(mList.get(position).getGoods_id(), first.city, price);

        });

        // The QR tap shows the loader, calls the token endpoint, and only after a response builds
        // the QR image URL and the poster dialog.
        holder.erweima.setOnClickListener(view -> {

            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            url1 = "https://statis.vendor.example/MiniProgram/home.php/GetToken/get_authorizer_info?appid=YOUR_MINI_PROGRAM_APP_ID";

            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url1)
                    .build();
            final Call call = okHttpClient.newCall(request);
            // enqueue delivers callbacks on an OkHttp worker thread, so the dialog and toast work
            // is posted back with runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    context.runOnUiThread(() -> {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort("网络连接失败!");
                    });


                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a received response matters here: the body is closed unread before the
                    // QR URL is built.
                    response.close();

                    // The mini-program path with goods id and city is URL-encoded as UTF-8 so it
                    // travels as the single path query value; the version comes from SpUtil and
                    // defaults to "".
                    String URL = URLEncoder.encode("pages/goods/index?&goods_id="+mList.get(position).getGoods_id()+"&city="+first.city, "utf-8");
                    erweimaUrl = "https://jmarket.vendor.example/marketnormalbusiness/NormalBusiness/GetMiniappErCodeController/getErcode"
                            +"?&path="+URL
                            +"&version="+SpUtil.get("version","");

                    Log.e("aaa","二维码url"+erweimaUrl);

                    context.runOnUiThread(() -> {
                        progressDrawableAlertDialog.dismiss();

                        // A fresh dialog is built per tap, so its views and listeners always refer
                        // to this row's data.
                        dia = new Dialog(context, R.style.edit_AlertDialog_style);
                        dia.setContentView(R.layout.dialog_bargain_dialog);
                        ImageView start_img = dia.findViewById(R.id.start_img);
                        ImageView goodsicon = dia.findViewById(R.id.shopgoods);
                        TextView shopname = dia.findViewById(R.id.shopname);
                        TextView yuanjia = dia.findViewById(R.id.yuanjia);
                        TextView floorprice = dia.findViewById(R.id.floorprice);
                        TextView overtime = dia.findViewById(R.id.overtime);
                        RelativeLayout longsave = dia.findViewById(R.id.longsave);
                        RelativeLayout save = dia.findViewById(R.id.save);
                        RelativeLayout timelinez = dia.findViewById(R.id.shareWXSceneTimelinez);
                        RelativeLayout sessionz = dia.findViewById(R.id.shareWXSceneSessionz);
                        Glide.with(context).load(MyUrlUtils.getFullImageURL(mList.get(position).getGoods_logo())).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(goodsicon);

                        Glide.with(context).load(erweimaUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(start_img);
                        shopname.setText(mList.get(position).getGoods_name());
                        // Takes the list row's current paint flags and adds strike-through for the
                        // poster's original price.
                        yuanjia.setPaintFlags(holder.original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Same larger-of-two price rule as the list row.
                        if (Double.parseDouble(mList.get(position).getPrice()) > Double.parseDouble(mList.get(position).getOriginal_price())) {
                            yuanjia.setText("¥" + mList.get(position).getPrice());

                        } else {
                            yuanjia.setText("¥" + mList.get(position).getOriginal_price());

                        }
                        floorprice.setText("¥" + mList.get(position).getFloor_price());
                        overtime.setText("截止时间" + mList.get(position).getOver_time());


                        dia.setCanceledOnTouchOutside(true);
                        dia.show();

                        // Offsets the shown dialog's window 40 pixels vertically and applies the
                        // change through onWindowAttributesChanged.
                        WindowManager.LayoutParams params = dia.getWindow().getAttributes();
                        params.x = 0;
                        params.y = 40;
                        dia.onWindowAttributesChanged(params);

                        // Timeline share: captures the poster layout as an image, attaches a
                        // thumbnail, and sends it to WeChat Moments.
                        timelinez.setOnClickListener(view -> {
                            Bitmap bitmap = Bitmap.createBitmap(longsave.getWidth(), longsave.getWidth(), Bitmap.Config.ARGB_8888);

                            Canvas c = new Canvas(bitmap);

                            longsave.draw(c);
                            longsave.setDrawingCacheEnabled(true);

                             /* 测量参数 */
                            int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            // Both specs are UNSPECIFIED with size 0, so the layout measures at
                            // its wanted size before being laid out at its current width and
                            // height.
                            int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);

                            /* 测量大小 */
                            longsave.measure(measuredWidth, measuredHeight);
                            longsave.layout(0, 0, longsave.getWidth(), longsave.getHeight());
                            // The drawing cache is copied into a new bitmap so the image survives
                            // disabling the cache on the next line.
                            Bitmap bitmap1 = Bitmap.createBitmap(longsave.getDrawingCache());
                            longsave.setDrawingCacheEnabled(false);

                            WXImageObject imgObj = new WXImageObject(bitmap1);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            // The 120×150 thumbnail is scaled from the capture before bitmap1 is
                            // recycled; reversing these two steps would scale a recycled bitmap.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap1, 120, 150, true);
                            bitmap1.recycle();
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Transaction ids are "img" plus the current millisecond, so each
                            // request gets its own id.
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            //当前view隐藏掉
                            dia.dismiss();


                            Log.e("lk", "onClick: 点击了朋友圈");
                            //设置转发到朋友圈
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;

                            api.sendReq(req);

                            dia.dismiss();


                        });
                        // Chat share: the same capture and thumbnail steps as the timeline
                        // handler, sent with the session scene instead.
                        sessionz.setOnClickListener(view -> {
                            Bitmap bitmap = Bitmap.createBitmap(longsave.getWidth(), longsave.getWidth(), Bitmap.Config.ARGB_8888);

                            Canvas c = new Canvas(bitmap);

                            longsave.draw(c);
                            longsave.setDrawingCacheEnabled(true);

                             /* 测量参数 */
                            int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);
                            int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED);

                            /* 测量大小 */
                            longsave.measure(measuredWidth, measuredHeight);
                            longsave.layout(0, 0, longsave.getWidth(), longsave.getHeight());
                            Bitmap bitmap1 = Bitmap.createBitmap(longsave.getDrawingCache());
                            longsave.setDrawingCacheEnabled(false);

                            WXImageObject imgObj = new WXImageObject(bitmap1);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap1, 120, 150, true);
                            bitmap1.recycle();
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            //当前view隐藏掉
                            dia.dismiss();


                            Log.e("lk", "onClick: 点击了微信分享");
                            //设置转发给微信好友
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            api.sendReq(req);

                            dia.dismiss();


                        });
                        // Save handler: an anonymous class so the output stream can live in a
                        // field across the two try blocks.
                        save.setOnClickListener(new View.OnClickListener() {
                            private FileOutputStream out;

                            @Override
                            public void onClick(View view) {
                                /* 创建图片 */
                                Bitmap bitmap = Bitmap.createBitmap(longsave.getWidth(), longsave.getWidth(), Bitmap.Config.ARGB_8888);

                                Canvas c = new Canvas(bitmap);

                                longsave.draw(c);
                                longsave.setDrawingCacheEnabled(true);

                             /* 测量参数 */
                                int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED);
                                int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED);

                            /* 测量大小 */
                                longsave.measure(measuredWidth, measuredHeight);
                                longsave.layout(0, 0, longsave.getWidth(), longsave.getHeight());
                                Bitmap bitmap1 = Bitmap.createBitmap(longsave.getDrawingCache());
                                longsave.setDrawingCacheEnabled(false);

                             /* 保存文件 */
                                String str = context.getExternalFilesDir("") + "/HeyiImage/";

                                File dirFile = new File(str);
                                //检测目录是否存在
                                if (!dirFile.exists()) {
                                    dirFile.mkdirs();
                                }
                                // The current-millisecond file name makes each save a new file
                                // instead of overwriting the last one.
                                File file = new File(str, System.currentTimeMillis() + ".jpg");
                                try {
                                    out = new FileOutputStream(file);
                                    // JPEG at quality 90.
                                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    System.out.println("_________保存到____sd______指定目录文件夹下____________________");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    // If the file cannot be opened, the handler returns before
                                    // flushing, closing or showing the saved toast.
                                    return;
                                }
                                // A flush or close failure is only printed; the saved toast still
                                // follows.
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.showShort("图片已经保存至" + context.getExternalFilesDir("") + "/HeyiImage/目录文件夹下");
                                Log.e("aaa", "保存到" + context.getExternalFilesDir("") + "/HeyiImage/");
                            }


                        });

                    });
                }
            });
        });

        // End activity: asks for confirmation, then calls the close endpoint; the result is routed
        // through a main-looper Handler.
        holder.jieshuhuodong.setOnClickListener(view -> {
            new AlertDialog(context)
                    .builder()
                    .setTitle("结束活动")
                    .setMsg("活动结束后不可开启，是否结束？")
                    .setPositiveButton("确认", view1 -> {
                        // Without a network connection it toasts and sends no request.
                        if (!CheckUtil.isNetworkConnected(context)) {
                            ToastUtil.showShort("网络连接失败！");
                            return;

                        }
                        // The Handler runs on the main looper so the OkHttp callbacks can hand
                        // results to UI code: what 0 means closed, what 1 means failure.
                        Handler mhandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {

                                switch (msg.what) {

                                    // Removes the row and notifies, with any exception swallowed,
                                    // then always asks the activity to reload its data.
                                    case 0: {
                                     try {
                                         (mList).remove(holder.getAdapterPosition() - 1);
                                         notifyItemRemoved(holder.getAdapterPosition());
                                         notifyDataSetChanged();

                                     }catch (Exception e)
                                     {

                                     }
                                     context.requestData();
                                        break;
                                    }
                                    // Any failure shows the same network-failure toast, whatever
                                    // the cause.
                                    case 1: {
                                    try {
                                        ToastUtil.showShort("网络连接失败！");

                                    }catch (Exception e)
                                    {

                                    }
                                        break;
                                    }
                                }
                            }
                        };

                        try {
                            OkHttpClient okHttpClient;
                            // Uses the record at the position captured when this row was bound.
                            bargfain= mList.get(position).getId();
                            url = MyUrlUtils.getFullURL("https://jmarket.vendor.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/closeActive?");
                            // Appends the bargain id and the extra parameters from
                            // XingZhengURl.xzurl() to the close URL.
                            url = url+"&bargain_id="+bargfain+ XingZhengURl.xzurl();
                            okHttpClient = new OkHttpClient();
                            final Request request = new Request.Builder()
                                    .url(url)
                                    .build();
                            final Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // A code of "10000" counts as success and passes the
                                        // server message as obj; any other code or a JSON parse
                                        // error sends what 1.
                                        final String result = response.body().string();

                                        JSONObject jsonObject;
                                        jsonObject = new JSONObject(result);
                                        if ("10000".equals(jsonObject.getString("code"))) {
                                            Message message = new Message();
                                            message.what = 0;
                                            message.obj = jsonObject.getString("message");
                                            mhandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }
                                    } catch (JSONException jsonException) {
                                        Message message = new Message();
                                        message.what = 1;
                                        mhandler.sendMessage(message);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            // Any exception while building or enqueueing the request is also
                            // reported as what 1.
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                    })
                    .setNegativeButton("取消", view11 -> {
                    })
                    .show();

        });
    }

    /**
     * WeChat API handle shared by the share paths; it is assigned inside the click handlers, and
     * sendMiniApps and initSend only read it.
     */
    private IWXAPI api;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds a mini-program card that opens the goods page, with the floor price in its title and
     * description and the kj drawable as thumbnail, and sends it to a WeChat chat.
     */
    private void sendMiniApps(String id,String city,String price) {

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.webpageUrl="www.baidu.com";
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     // 小程序原始id

        // For goods id "15" and city "X" the path is "pages/goods/index?goods_id=15&city=X".
        miniProgramObj.path = "pages/goods/index?goods_id="+id+"&city="+city;
        //小程序页面路径；对于小游
        //戏，可以只传入 query 部分，来实现传参效果，如：传入
        //"?foo=bar"

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        // The checked string always contains the fixed prefix, so the title is always set; the
        // description repeats the same text.
        if (!TextUtils.isEmpty("帮我砍个价好不好,就差一点点了,最低可享" + price + "元")) {
            msg.title = "帮我砍个价好不好,就差一点点了,最低可享" + price + "元";


        }
        msg.description = "帮我砍个价好不好,就差一点点了,最低可享" + price + "元";

        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.kj));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Reads the api field, so a share tap must have created it first.
        api.sendReq(req);

    }

    private String buildTransaction(String type) {
        // Appends the current milliseconds to the type, or uses the milliseconds alone when the
        // type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享弹窗的点击事件
     */
    private void initSend(SendMessageToWX.Req req, View view) {

        // Wires the chat, timeline and cancel buttons found in the given view; both share buttons
        // set the scene on the same request object and then dismiss mDialog.
        RelativeLayout shareWXSceneSessionz = view.findViewById(R.id.shareWXSceneSessionz);
        RelativeLayout shareWXSceneTimelinez = view.findViewById(R.id.shareWXSceneTimelinez);
        TextView cancelbbb = view.findViewById(R.id.cancelbbb);

        shareWXSceneSessionz.setOnClickListener(view1 -> {
            Log.e("lk", "onClick: 点击了微信分享");
            //设置转发给微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);

            mDialog.dismiss();

        });
        shareWXSceneTimelinez.setOnClickListener(view12 -> {
            Log.e("lk", "onClick: 点击了朋友圈");
            //设置转发到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);

            mDialog.dismiss();

        });
        cancelbbb.setOnClickListener(view13 -> {
            Log.e("lk", "onClick: 点击了关闭了" );
            mDialog.dismiss();

        });
    }

    /**
     * Caches each row's views once per inflated item so onBindViewHolder only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final ImageView goodsicon;
        public final TextView title;
        public final TextView price;
        public final TextView original;
        public final ImageView erweima;
        public final ImageView fenxiang;
        public final TextView people;
        public final TextView manjian;
        public final TextView jieshuhuodong;
        public final TextView time;
        public final RelativeLayout anniuzu;
        public final RelativeLayout manjianshow;

        public ViewHolder(View view) {
            super(view);
            //找到控件
            goodsicon=view.findViewById(R.id.goodsicon);
            title = view.findViewById(R.id.title);
            price=view.findViewById(R.id.price);
            original=view.findViewById(R.id.original);
            people=view.findViewById(R.id.people);
            manjian=view.findViewById(R.id.manjian);
            time=view.findViewById(R.id.time);
            erweima=view.findViewById(R.id.erweima);
            fenxiang=view.findViewById(R.id.fenxiang);
            jieshuhuodong=view.findViewById(R.id.jieshuhuodong);
            anniuzu=view.findViewById(R.id.anniuzu);
            manjianshow=view.findViewById(R.id.manjianshow);

        }
    }
    /**
     * The token URL and the QR image URL are stored in fields, shared between the network callback
     * and the UI runnable, and overwritten on each QR tap.
     */
    private String url1;
    private String erweimaUrl;
    private Bitmap bitmap;

    /**
     * Draws the given bitmap onto a mutable copy of the kanjia drawable, with its top-left corner
     * at pixel (460, 3364) of the base image, and returns the composed bitmap.
     */
    public Bitmap compoundImage(View view, Bitmap bitmap){
        // The decoded resource is copied as mutable ARGB_8888 because a Canvas can only draw into
        // a mutable bitmap.
        Bitmap bm=BitmapFactory.decodeResource(context.getResources(),R.drawable.kanjia).copy(Bitmap.Config.ARGB_8888,true);
        //创建一个和底图长度宽度一样的新位图
        Bitmap map=Bitmap.createBitmap(bm);
        Canvas c = new Canvas(map);
        Paint src = new Paint();
        int x=bm.getWidth();
        int y=bm.getHeight();

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        //在 460，3364 坐标开始画入要合成的图
        c.drawBitmap(bitmap,460, 3364, src);
        c.save();
        c.restore();
        return map;
    }


}
