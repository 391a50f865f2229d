/*
 * Backs a RecyclerView list of LianMengHongBaoRegBean rows for LianMengHongBaoRegActivity. Each
 * row shows its title, a status label picked from its state code, and its start and end dates.
 * setData appends rows and clearr empties the list, and both redraw every row. Tapping the
 * jieshuhuodong view opens a confirmation dialog; when the device is online, its positive button
 * sends an asynchronous OkHttp GET with the row's id. The OkHttp callback runs off the main thread
 * and passes its outcome as a Message to a main-looper Handler, which changes the list, shows a
 * toast or asks the activity to reload. Tapping the row itself reports three bean values to the
 * registered setClicklistener.
 */
package com.zenvivo.ypd.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.LianMengHongBaoRegActivity;
import com.zenvivo.ypd.bean.LianMengHongBaoRegBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LianMengHongBaoRegAdapter extends RecyclerView.Adapter<LianMengHongBaoRegAdapter.ViewHolder> {

    /**
     * Serves as the Context for inflation, dialogs and the connectivity check. It is also the
     * object whose requestData is called after a request answered with code 10000.
     */
    final LianMengHongBaoRegActivity context;
    /**
     * Created empty here and only changed through setData, clearr and the Handler's removal.
     * setData appends, so loading new data without calling clearr first keeps the old rows in
     * front.
     */
    final List<LianMengHongBaoRegBean> mList;
    /**
     * Shared by every row and written from OkHttp callback threads. message holds the last server
     * message text, which the Handler's case 1 shows in a toast.
     */
    private String id, message, url;
    /**
     * Row taps call this listener without a null check, so setmSetClicklistener must be called
     * before any row can be tapped.
     */
    private setClicklistener mSetClicklistener;

    public LianMengHongBaoRegAdapter(LianMengHongBaoRegActivity context) {
        this.context = context;
        mList = new ArrayList<LianMengHongBaoRegBean>();
    }

    /**
     * Appends the given items after the existing ones and redraws every row. An empty list leaves
     * the contents unchanged but still triggers a refresh.
     */
    public void setData(List<LianMengHongBaoRegBean> activity) {
        mList.addAll(activity);
        notifyDataSetChanged();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public LianMengHongBaoRegAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params of the item layout are not
        // resolved against the RecyclerView.
        View inflate = View.inflate(context, R.layout.lian_meng_hong_bao_recycler_item, null);
        LianMengHongBaoRegAdapter.ViewHolder holder = new LianMengHongBaoRegAdapter.ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(LianMengHongBaoRegAdapter.ViewHolder holder, final int position) {

        holder.title.setText(mList.get(position).getTitle());
        // Only the codes "0" to "3" are handled. Any other code leaves the label and visibility
        // that a recycled holder last had. Codes "1" and "2" show jieshuhuodong, while "0" and "3"
        // hide it.
        switch (mList.get(position).getState()) {
            case "0":
                holder.zhuangtai.setText("");
                holder.jieshuhuodong.setVisibility(View.GONE);
                break;
            case "1":
                holder.zhuangtai.setText("待生效");
                holder.jieshuhuodong.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.zhuangtai.setText("进行中");
                holder.jieshuhuodong.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.zhuangtai.setText("已结束");
                holder.jieshuhuodong.setVisibility(View.GONE);
                break;
        }
        // With start A and end B, the text reads 生效日期：A~B.
        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        holder.quantian.setText("生效时间：全天");

        // The lambda captures the bind-time position and the holder. The request below reads the
        // row at that captured position.
        holder.jieshuhuodong.setOnClickListener(view -> {
            new AlertDialog(context).builder()
                    .setTitle("结束活动")
                    .setMsg("活动结束后不可开启，是否结束？")
                    .setPositiveButton("确认", view1 -> {
                        // Returning here means no Handler is built and no request is sent while
                        // offline.
                        if (!CheckUtil.isNetworkConnected(context)) {
                            ToastUtil.showShort("网络连接失败！");
                            return;
                        }
                        // Built on the main looper for each confirmation so that results from
                        // OkHttp's background thread reach view and adapter code on the UI thread.
                        Handler mhandler = new Handler(Looper.getMainLooper()) {
                            //在主线程中处理从子线程发送过来的消息
                            @Override
                            public void handleMessage(Message msg) {
                                // what 0 follows code 10000: a row is removed and the list
                                // refreshed. Any exception from that step is swallowed, so
                                // requestData still runs. what 1 shows the shared message field,
                                // and what 2 shows a fixed server-failure text.
                                switch (msg.what) {
                                    case 0:
                                        try {
                                            mList.remove(holder.getAdapterPosition() - 1);
                                            notifyItemRemoved(holder.getAdapterPosition());
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                        }
                                        context.requestData();
                                        break;
                                    case 1:
                                        try {
                                            ToastUtil.showShort(message);
                                        } catch (Exception e) {
                                        }
                                        break;
                                    case 2:
                                        try {
                                            ToastUtil.showShort("连接服务器失败!");
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                            }
                        };
                        try {
                            // The id comes from the row at the position captured when the row was
                            // bound.
                            id = mList.get(position).getId();
                            // The GET URL is a fixed endpoint plus relationId set to the row id,
                            // followed by the suffix returned by XingZhengURl.xzurl().
                            url = "https://api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/CloseActive?relationId=" + id + XingZhengURl.xzurl();
                            Log.e("aaa", "结束活动" + url);
                            //创建okHttpClient对象
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            //创建一个Request
                            final Request request = new Request.Builder()
                                    .url(url)
                                    .build();
                            //new call
                            Call call = mOkHttpClient.newCall(request);
                            //请求加入调度
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    // A network failure is reported as what 1, which shows
                                    // whatever the message field holds at that moment.
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        String string = response.body().string();
                                        Log.e("aaa", "结束活动数据" + string);
                                        JSONObject jsonarr = new JSONObject(string);

                                        // Both branches store the server's message text in the
                                        // message field before posting, so the Handler can read
                                        // it. Inside each block the local Message hides that
                                        // field. Code 10000 leads to removal and reload; any other
                                        // code leads to a toast.
                                        if ("10000".equals(jsonarr.getString("code"))) {
                                            message = jsonarr.getString("message");
                                            Message message = new Message();
                                            message.what = 0;
                                            mhandler.sendMessage(message);
                                        } else {
                                            message = jsonarr.getString("message");
                                            Message message = new Message();
                                            message.what = 1;
                                            mhandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        // A body that is not valid JSON, or that lacks the code or
                                        // message key, is reported as what 2.
                                        Message message = new Message();
                                        message.what = 2;
                                        mhandler.sendMessage(message);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            // Exceptions raised while building or enqueueing the request, for
                            // example a URL that Request.Builder rejects, are also reported as
                            // what 2.
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }

                    })
                    .setNegativeButton("取消", view12 -> {
                    }).show();

        });

        // Passes the bean's sign, redpack_threshold and market_subsidy_pro as the listener's name,
        // sprice and marketSubsidyPro arguments, using the position captured at bind time.
        holder.itemView.setOnClickListener(v -> mSetClicklistener.success(mList.get(position).getSign(), mList.get(position).getRedpack_threshold(), mList.get(position).getMarket_subsidy_pro()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the five TextViews once, when the holder is created, so that binding does not
     * repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView zhuangtai;
        private final TextView datetime;
        private final TextView quantian;
        private final TextView jieshuhuodong;


        public ViewHolder(View inflate) {
            super(inflate);
            title = inflate.findViewById(R.id.title);
            zhuangtai = inflate.findViewById(R.id.zhuangtai);
            datetime = inflate.findViewById(R.id.datetime);
            quantian = inflate.findViewById(R.id.quantian);
            jieshuhuodong = inflate.findViewById(R.id.jieshuhuodong);

        }
    }

    public void setmSetClicklistener(setClicklistener mSetClicklistener) {
        this.mSetClicklistener = mSetClicklistener;
    }

    /**
     * The callback for row taps. The three strings come straight from the tapped bean.
     */
    public interface setClicklistener {
        public void success(String name, String sprice, String marketSubsidyPro);
    }
}
