/*
 * Shows riders in a RecyclerView and, depending on the state fixed at construction, offers row
 * actions: state 1 shows contracted riders with view-orders and terminate buttons, state 2 offers
 * inviting, and state 3 offers accepting. The server actions read the first HcMarket row from
 * AppDb to get the market id, build a GET URL from XingZhengURl.xzurl(), the rider id and that
 * market id, and send it with OkHttp. Responses arrive on a worker thread and are forwarded as
 * Message codes to a main-looper Handler, which shows toasts, relabels the tapped button and posts
 * MessageEventRider events on EventBus.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.OrderListActivity;
import com.zenvivo.ypd.bean.RiderBean;
import com.zenvivo.ypd.utils.MessageEventRider;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderManagerReagmentAdapter extends RecyclerView.Adapter<RiderManagerReagmentAdapter.MyViewHolder> {

    private final Context context;


    /**
     * Fixed for the adapter's life; it chooses the button labels in onBindViewHolder, the request
     * a tap sends, and the branch the handler takes on success.
     */
    private final int state;
    private final List<RiderBean> list;


    public RiderManagerReagmentAdapter(Context context, List<RiderBean> list, int state) {
        this.context = context;
        this.list = list;
        this.state = state;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rider_manager, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 在本页面写死操作按钮
     * ###############################################################
     * 注意说明:
     * 页面状态为 1  未解约    ---(查看订单)   与   未解约(----解约)按钮
     * 页面状态为 2 未邀请    ---(邀请入驻)
     * 页面状状态为 3 已邀请   ---(同意入驻)
     * ###############################################################
     */

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RiderBean bean = list.get(position);

        // join() waits for the DAO query to finish before binding continues; the returned row
        // supplies MARKETID to the invite and accept URLs built later in the click listener.
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        // Passes bean.logo through MyUrlUtils.getFullImageURL before loading, and shows the
        // launcher icon until the image arrives.
        Glide.with(context)
                .load(MyUrlUtils.getFullImageURL(bean.logo))
                //允许本层,还有本层以外的缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.iv_logo);
        holder.tv_name.setText(bean.name);
        holder.tv_size.setText(bean.ridersize);
        holder.tv_call.setText(bean.Riderphone);

        // The whole ll_hujiao area opens the dialer with this row's phone number; ACTION_DIAL does
        // not place the call itself.
        holder.ll_hujiao.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + bean.Riderphone));
            context.startActivity(intent);
        });

        // In state 1, status "1" and "2" each set their own label on the second button; any other
        // status leaves its text unchanged.
        if (state == 1) {
            holder.tv_chankan.setText("查看订单");
            holder.tv_jieyue.setVisibility(View.VISIBLE);
            if (bean.status.equals("1")) {
                //未解约
                holder.tv_jieyue.setText("解约骑手");
            } else if (bean.status.equals("2")) {
                holder.tv_jieyue.setText("已解约");
            }

        } else if (state == 2) {
            // In state 2 only status "1" counts as already invited; any other status shows the
            // invite label.
            if (bean.status.equals("1")) {
                //已邀请---未操作
                holder.tv_chankan.setText("已邀请");
            } else {
                //未邀请
                holder.tv_chankan.setText("邀请入驻");
            }
            holder.tv_jieyue.setVisibility(View.GONE);

        } else if (state == 3) {
            holder.tv_chankan.setText("同意入驻");
            holder.tv_jieyue.setVisibility(View.GONE);
        }

        //解约骑手
        holder.tv_jieyue.setOnClickListener(v -> requestJieYue(bean.riderid));

        //可以 查看订单 或者     同意入驻    或者    邀请入驻
        holder.tv_chankan.setOnClickListener(v -> {
            // The branch is picked from state when tapped, so each page sends only its own action;
            // state 1 opens OrderListActivity with the rider id instead of calling the server.
            if (state == 1) {
                Intent intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("riderId", bean.riderid);
                context.startActivity(intent);
            } else if (state == 2) {
                //邀请入驻
                String url = "https://market-api.example/marketnormalbusiness/NormalBusiness/ShopInRider/ruZhu?" + XingZhengURl.xzurl() + "&riderId=" + bean.riderid + "&marketId=" + first.MARKETID;
                Log.e("aaa", "-----邀请入驻的功能---------" + url);
                // The tapped view is passed along so the success handler can relabel exactly that
                // button.
                requestShenQing((TextView) v, url, 2);

            } else if (state == 3) {
                //同意入驻
                String url = "https://market-api.example/marketnormalbusiness/NormalBusiness/ShopInRider/tongYi?" + XingZhengURl.xzurl() + "&riderId=" + bean.riderid + "&marketId=" + first.MARKETID;
                Log.e("aaa", "-----同意入驻的功能---------" + url);

                requestShenQing((TextView) v, url, 3);

            }
        });


    }

    /**
     * 解约骑手
     */
    private void requestJieYue(String rideId) {

        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        String url = "https://market-api.example/marketnormalbusiness/NormalBusiness/ShopInRider/jieYue?" + XingZhengURl.xzurl() + "&riderId=" + rideId + "&marketId=" + first.MARKETID;

        Log.e("aaa", "------解约骑手------" + url);

        //2.发送请求
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before parsing, and "10000" is the only code treated as
                // success.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    if ("10000".equals(code)) {
                        //请求成功
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);
                    } else {
                        //其他状态码的解析
                        String message1 = jsonObject.getString("message");
                        Message message = handler.obtainMessage();
                        message.obj = message1;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    //解析错误
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        });

    }


    /**
     * Shared by invite and accept; success sends code 4 with the tapped TextView as obj, and the
     * handler chooses what to do from state rather than from which request was sent.
     */
    private void requestShenQing(TextView tv_chankan, String url, int shenQingFlag) {
        //2.发送请求
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    if ("10000".equals(code)) {
                        //请求成功
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        // The view travels inside the message and is only touched in handleMessage
                        // on the main thread, never on the OkHttp worker.
                        message.obj = tv_chankan;
                        handler.sendMessage(message);
                    } else {
                        //其他状态码的解析
                        String message1 = jsonObject.getString("message");
                        Message message = handler.obtainMessage();
                        message.obj = message1;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    //解析错误
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list, so the RecyclerView shows nothing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; each field is looked up once per
     * inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_logo;

        private final TextView tv_name;
        private final TextView tv_size;
        private final TextView tv_call;
        private final TextView tv_jieyue;
        private final TextView tv_chankan;
        private final LinearLayout ll_hujiao;

        public MyViewHolder(View view) {
            super(view);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_name = view.findViewById(R.id.tv_name);
            tv_size = view.findViewById(R.id.tv_size);
            tv_call = view.findViewById(R.id.tv_call);
            tv_jieyue = view.findViewById(R.id.tv_jieyue);
            tv_chankan = view.findViewById(R.id.tv_chankan);
            //打电话
            ll_hujiao = view.findViewById(R.id.ll_hujiao);
        }
    }

    //在主线程执行UI操作的handler
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    //解析失败的步骤
                    ToastUtil.showShort("解析失败");
                    break;
                case 4:
                    //申请成功的步骤
                    if (state == 2) {
                        TextView tv_chankan = (TextView) msg.obj;
                        tv_chankan.setText("已申请");
                        tv_chankan.setClickable(false);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEventRider("2"));
                    } else if (state == 3) {
                        ToastUtil.showShort("已同意入驻");
                        EventBus.getDefault().post("3");
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEventRider("3"));
                    }
                    break;
                case 5:
                    // A successful termination only shows a toast; this branch neither refreshes
                    // the rows nor posts an event.
                    ToastUtil.showShort("解约成功");
                    break;
            }
        }
    };


}
