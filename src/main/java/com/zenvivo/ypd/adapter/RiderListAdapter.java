/*
 * Lists riders in a RecyclerView, showing each rider's name and order count, with buttons to
 * dispatch the order to that rider or dial the rider's phone. Dispatching builds a GET URL from
 * the orderId given at construction, the rider id and the XingZhengURl suffix, then sends it with
 * OkHttp off the main thread. Results come back through a main-looper Handler by message code: 1
 * for network or parse failure, 2 for a server message, and 3 for success, which shows a toast and
 * finishes the hosting Activity. Taps on a whole row are forwarded to an optional
 * OnItemClickListener with the clicked position.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.RiderInfo;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderListAdapter extends RecyclerView.Adapter<RiderListAdapter.MyViewHolder> {


    private OnItemClickListener onItemClickListener;
    private final Activity mContext;
    private final List<RiderInfo> info;
    /**
     * Reassigned on every bind; the click handlers use the per-row local copy captured in
     * onBindViewHolder instead.
     */
    private RiderInfo bean;
    private final String orderId;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An Activity is needed both to start the dial intent and to be finished after a successful
     * dispatch.
     */
    public RiderListAdapter(Activity context, List<RiderInfo> info, String orderId) {
        this.mContext = context;
        this.info = info;
        this.orderId = orderId;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rider, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Listeners are recreated on each bind with this row's rider, so a recycled holder
        // dispatches to or dials the rider it currently shows.
        bean = info.get(position);
        RiderInfo rider = bean;

        holder.tv_rider_name.setText(rider.name);
        // For example, an orderCount of 5 is shown as 共5单.
        holder.tv_rider_num.setText("共" + rider.orderCount + "单");

        //派单
        holder.tv_rider_paidan.setOnClickListener(view -> paiDan(rider.riderId));

        holder.tv_rider_phone.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call
            // itself.
            intent.setData(Uri.parse("tel:" + rider.phone));
            mContext.startActivity(intent);
        });
    }

    /**
     * The connectivity check runs before any request is built, so an offline tap only shows a
     * toast. OkHttp runs the callbacks on a worker thread, which is why every outcome is sent
     * through handler instead of showing a toast or touching the Activity directly.
     */
    private void paiDan(String riderId) {
        String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/HcMarket/paidan?" + "&orderId=" + orderId + "&riderId=" + riderId + XingZhengURl.xzurl();
        Log.e("aaa", "----派单----" + url);
        if (!CheckUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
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
                // The body is read in full as a string; a code of "10000" means success, and any
                // other code forwards the server's "message" field for display.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        String message1 = jsonObject.getString("message");
                        Message message = handler.obtainMessage();
                        message.obj = message1;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    //解析错误
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list, so the RecyclerView shows nothing.
        if (info == null) {
            return 0;
        }
        return info.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LinearLayout ll;

        private final TextView tv_rider_name;
        private final TextView tv_rider_num;
        private final TextView tv_rider_phone;
        private final TextView tv_rider_paidan;

        public MyViewHolder(View view) {
            super(view);
            // The cast requires the root of item_rider to be a LinearLayout; the whole row then
            // becomes the click target for onItemClickListener.
            ll = (LinearLayout) view;
            tv_rider_name = view.findViewById(R.id.tv_rider_name);
            tv_rider_num = view.findViewById(R.id.tv_rider_num);
            tv_rider_phone = view.findViewById(R.id.tv_rider_phone);
            tv_rider_paidan = view.findViewById(R.id.tv_rider_paidan);
            //为view设置一个onclick点击事件
            ll.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                //调用点击事件
                onItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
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
                    ToastUtil.showShort("派单成功");
                    // Only a successful dispatch closes the screen; codes 1 and 2 leave it open
                    // after the toast.
                    mContext.finish();
                    break;
            }
        }
    };
}
