/*
 * Shows a list of event registration rows, each with a title, a status label chosen from its
 * status code and a start-to-end date range, and lets the user end an event whose status is "1" or
 * "2". The owning activity appends rows through setData and empties them through clearr, and
 * tapping a row hands its bean to the listener set by setmSetClicklistener. Ending an event runs
 * from the confirm dialog to a connectivity check, then an OkHttp request on a background thread,
 * then a Handler on the main looper. On success that Handler removes the row and asks the activity
 * to reload; otherwise it toasts the server message or a connection failure. The fields message,
 * id and url are scratch state written by the request path and read by the handler.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.EventShowRegActivity;
import com.zenvivo.ypd.bean.EventShowRegBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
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

public class EventShowRegAdapter extends RecyclerView.Adapter<EventShowRegAdapter.ViewHolder> {

    /**
     * Used to inflate rows and as the activity whose requestData is called after a successful
     * close, which is why the field has the activity type rather than a plain Context.
     */
    final EventShowRegActivity context;
    private setClicklistener mSetClicklistener;
    /**
     * Backing list for all rows; it is only appended to or cleared and never replaced, so the
     * adapter keeps this one list for its lifetime.
     */
    final List<EventShowRegBean> mList;
    /**
     * Server message from the last close request, written on the OkHttp callback thread and read
     * by the main-thread handler to show in a toast for what 1.
     */
    private String message;
    private String id;
    private String url;

    public EventShowRegAdapter(EventShowRegActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so a caller reloading from scratch has to call clearr first or
     * rows repeat.
     */
    public void setData(List<EventShowRegBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with no parent, so the root layout params of the item layout are not resolved
        // against the RecyclerView.
        View inflate = View.inflate(context, R.layout.event_reg_recycler_item, null);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).getTitle());

        // Codes "1" and "2" show the end button and "3" hides it; there is no default branch, so
        // any other code leaves the label and button as the recycled holder last had them.
        switch (mList.get(position).getStatus()) {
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

        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        holder.quantian.setText("生效时间：全天");

        // Only the positive button of the confirm dialog starts the close request; the negative
        // button's handler is empty.
        holder.jieshuhuodong.setOnClickListener(v -> {

            AlertDialog dialog = new AlertDialog(context).builder()
                    .setTitle("结束活动")
                    .setMsg("活动结束后不可开启，是否结束？")
                    .setPositiveButton("确认", v1 -> {


                        // Checks connectivity first, so an offline tap only shows a toast and no
                        // request is built.
                        boolean networkConnected = CheckUtil.isNetworkConnected(context);
                        if (!networkConnected) {
                            ToastUtil.showShort("网络连接失败！");

                        } else {

                            // Taken at confirm time so the reply handler can find the same bean
                            // with indexOf, while position is the value captured when this
                            // listener was set.
                            final EventShowRegBean bean = mList.get(position);
                            // Bound to the main looper so the OkHttp callbacks, which do not run
                            // on the main thread, can post results that touch the list and views;
                            // what 0 is success, 1 a refusal with the server message, and 2 a
                            // network or parse failure.
                            @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            try {
                                                // Looks up the clicked row's bean at reply time, not
                                                // the holder position, because rows may have shifted
                                                // or the holder been rebound while the request was
                                                // in flight. The reload runs even if it is gone.
                                                int index = mList.indexOf(bean);
                                                if (index >= 0) {
                                                    mList.remove(index);
                                                    notifyItemRemoved(index);
                                                }
                                                notifyDataSetChanged();
                                                // Has the activity fetch the list again after the
                                                // local removal, so the shown rows match the server.
                                                context.requestData();
                                            } catch (Exception e) {
                                            }

                                            break;
                                        case 1:
                                            try {

                                                // Shows the shared message field, which the callback
                                                // sets just before it sends this message.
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
                                // Stores the row id in the shared field, then builds the close URL
                                // from the base path, the relation_id parameter and the suffix
                                // returned by XingZhengURl.xzurl().
                                id = mList.get(position).getId();
                                url = MyUrlUtils.getFullURL("https://market.example/marketimportantbusiness/ImportantBusiness/HcSubController/CloseActive?") + "&relation_id=" + id + XingZhengURl.xzurl();
                                Log.e("aaa", "结束活动" + url);
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder().url(url).build();
                                Call call = client.newCall(request);
                                //开启异步线程访问网络
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call arg0, IOException arg1) {
                                        // Network failure maps to what 2, the connection-failure
                                        // toast.
                                        Message msg = new Message();
                                        msg.what = 2;
                                        mhandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onResponse(Call arg0, Response arg1) throws IOException {

                                        try {
                                            // Reads the whole body as text; the JSON must hold
                                            // string fields code and message, or getString throws.
                                            String responseData = arg1.body().string();
                                            Log.e("aaa", "结束活动数据" + responseData);
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            String code = jsonObject.getString("code");
                                            // Only code "10000" counts as success; every other
                                            // code is passed on with its message as what 1.
                                            if ("10000".equals(code)) {
                                                message = jsonObject.getString("message");
                                                Message msg = new Message();
                                                msg.what = 0;
                                                mhandler.sendMessage(msg);
                                            } else {
                                                message = jsonObject.getString("message");
                                                Message msg = new Message();
                                                msg.what = 1;
                                                mhandler.sendMessage(msg);
                                            }

                                        } catch (JSONException e) {
                                            // A body that is not valid JSON, or that lacks code or
                                            // message, is reported the same way as a connection
                                            // failure.
                                            Message msg = new Message();
                                            msg.what = 2;
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // Any exception while building or enqueuing the request, such as a
                                // URL that Request.Builder rejects, also ends as what 2.
                                Message message = new Message();
                                message.what = 2;
                                mhandler.sendMessage(message);
                            }
                        }

                    })
                    .setNegativeButton("取消", v1 -> {

                    });

            dialog.show();
        });

        // Passes the bean at the position bound here; a listener has to be set through
        // setmSetClicklistener before rows are tapped.
        holder.itemView.setOnClickListener(v -> mSetClicklistener.success(mList.get(position)));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the five text views once per inflated row, so binding only sets text and
     * visibility.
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
     * Receives the bean of the tapped row.
     */
    public interface setClicklistener {
        void success(EventShowRegBean mLIst);
    }
}
