/*
 * Shows a list of category rows in a RecyclerView and lets the user move, rename or delete each
 * one through GET requests sent with OkHttpUtils. The list is held in a single adapter-owned list
 * that setData refills. Each bind resets the row to display mode and attaches click handlers that
 * capture that position's XzflBean. Every request callback posts a Message to a Handler on the
 * main looper, which shows a toast or updates the row. A successful move or delete posts a
 * DeleteFLBean on the default EventBus instead of changing mDatas here.
 */
package com.zenvivo.ypd.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.DeleteFLBean;
import com.zenvivo.ypd.bean.XzflBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.VibratorUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XzflAdapter extends RecyclerView.Adapter<XzflAdapter.MyViewHolder> {
    /**
     * Rows in display order. The reference is final, so setData swaps the contents of this list
     * rather than the list itself.
     */
    public final List<XzflBean> mDatas;
    private final Context mContext;
    /**
     * May be null. The holder's onClick checks for null before calling it.
     */
    public XzflAdapter.OnItemClickListener mOnItemClickListener;

    public XzflAdapter(Context context){
        this.mContext = context;
        this.mDatas = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current rows stay shown. Otherwise the entries are copied
     * into mDatas and the whole list is redrawn.
     */
    public void setData(List<XzflBean> data){
        if (data != null){
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(XzflAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public XzflAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params and leaves
        // attaching to RecyclerView.
        XzflAdapter.MyViewHolder holder = new XzflAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xjfl_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final XzflAdapter.MyViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Any exception thrown while binding is caught by the empty catch at the end, and the row
        // keeps whatever it showed before.
        try {
            // The lambdas below capture this bean. Their requests and the rename use the item that
            // was bound, not whatever the position holds later.
            final XzflBean bean = mDatas.get(position);
            holder.fltext.setText(bean.name);
            holder.fltexted.setText(bean.name);
            // Holders are recycled, so each bind forces display mode. Without this, a row reused
            // after an unfinished edit would open in edit mode with another item's name.
            holder.fltext.setVisibility(View.VISIBLE);
            holder.fltexted.setVisibility(View.GONE);
            holder.bianjiyes.setVisibility(View.GONE);
            holder.bianji.setVisibility(View.VISIBLE);
            holder.flshang.setOnClickListener(view -> {
                // The cast requires the adapter to be built with an Activity context.
                VibratorUtil.Vibrate((Activity) mContext,70);//震动70毫秒
                // When there is no connection, a toast is shown and no request is sent.
                if (!CheckUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShort("网络连接失败！");
                    return;
                }
                try {
                    // The sort request carries the item's level and id, with move=1 for the up
                    // arrow, the app version, and the string from XingZhengURl.xzurl() appended at
                    // the end.
                    String sfl = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?" +
                            "&token=" + SpUtil.get("token","") +
                            "&level=" + bean.level +
                            "&move=" + 1 +
                            "&id=" + bean.id +
                            "&version=" + VersionUtil.getLocalVersion(mContext) +
                            XingZhengURl.xzurl();
                    Log.e("aaa", "-------排序上移-------");
                    OkHttpUtils.getInstance().doGet(sfl, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when "code" is missing, and the
                                // catch below turns that into a failure message. Any code other
                                // than "10000" shows the server's own message text.
                                if ("10000".equals(obj.getString("code"))) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mhandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    mhandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    // This catches errors raised while building the URL or starting the request,
                    // and reports them as the same move failure.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "移动失败";
                    mhandler.sendMessage(msg);
                }
            });
            // The down arrow differs from the up arrow only in sending move=2 and reporting
            // through mhandlerx.
            holder.flxia.setOnClickListener(view -> {
                VibratorUtil.Vibrate((Activity) mContext,70);//震动70毫秒
                if (!CheckUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShort("网络连接失败！");
                    return;
                }
                try {
                    String sfl = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?" +
                            "&token=" + SpUtil.get("token","") +
                            "&level=" + bean.level +
                            "&move=" + 2 +
                            "&id=" + bean.id +
                            "&version=" + VersionUtil.getLocalVersion(mContext) +
                            XingZhengURl.xzurl();
                    Log.e("aaa", "-------排序下移-------");
                    OkHttpUtils.getInstance().doGet(sfl, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "移动失败";
                            mhandlerx.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if ("10000".equals(obj.getString("code"))) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mhandlerx.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    mhandlerx.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandlerx.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "移动失败";
                    mhandlerx.sendMessage(msg);
                }
            });
            // Switches only this row into edit mode, with no request. fltexted already holds the
            // bound name.
            holder.bianji.setOnClickListener(view -> {
                holder.fltext.setVisibility(View.GONE);
                holder.fltexted.setVisibility(View.VISIBLE);
                holder.bianjiyes.setVisibility(View.VISIBLE);
                holder.bianji.setVisibility(View.GONE);
            });
            holder.bianjiyes.setOnClickListener(view -> {
                // Trimming means a name of only spaces becomes "" and is rejected before any
                // request.
                final String suname = holder.fltexted.getText().toString().trim();
                if ("".equals(suname)){
                    ToastUtil.showShort("名称不能为空");
                    return;
                }
                // A new handler is made per save so it can capture this holder and the trimmed
                // name. What 1 returns the row to display mode with the new name, and what 2
                // reports a network failure; what 3 shows why a save was refused.
                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == 1) {
                            // The bean is renamed before the position check, so the data stays
                            // right even when the holder now shows another row.
                            bean.name = suname;
                            // If the holder was recycled or the list changed while the request
                            // ran, it no longer shows this bean. The view is then left alone, and
                            // the next bind shows the new name from bean.name.
                            if (holder.getAdapterPosition() != mDatas.indexOf(bean)) {
                                return;
                            }
                            holder.bianjiyes.setVisibility(View.GONE);
                            holder.bianji.setVisibility(View.VISIBLE);
                            holder.fltext.setText(suname);
                            holder.fltext.setVisibility(View.VISIBLE);
                            holder.fltexted.setVisibility(View.GONE);
                        } else if (message.what == 2) {
                            ToastUtil.showShort("亲！断网了哦");
                        } else if (message.what == 3) {
                            ToastUtil.showShort((String) message.obj);
                        }
                    }
                };
                // Uri.encode escapes the user-typed name so spaces and symbols survive in the
                // query. Unlike the sort requests, this one sends no version parameter.
                String url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?" +
                        "&token=" + SpUtil.get("token","") +
                        "&name=" + Uri.encode(suname) +
                        "&id=" + bean.id +
                        XingZhengURl.xzurl();
                OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // A transport failure sends code 2, which shows the offline toast and
                        // leaves the row in edit mode.
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On any other code, or an unreadable reply, message 3 is sent and the
                            // row stays in edit mode.
                            if ("10000".equals(obj.getString("code"))) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 3;
                                message.obj = obj.optString("message", "修改失败");
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = "修改失败";
                            handler.sendMessage(message);
                        }
                    }
                });
            });
            // Deletion takes a long press on delete_fl followed by a confirmation dialog. The
            // cancel button does nothing.
            holder.delete_fl.setOnLongClickListener(view -> {
                new AlertDialog(mContext).builder().setTitle("删除分类")
                        .setMsg("是否删除此分类？")
                        .setPositiveButton("确认删除", view1 -> {
                            // Code 1 posts the same DeleteFLBean event as a successful move. Code
                            // 2 covers every failure, with no server message shown.
                            final Handler handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message message) {
                                    if (message.what == 1) {
                                        DeleteFLBean deleteBean = new DeleteFLBean("1");
                                        EventBus.getDefault().post(deleteBean);
                                    } else if (message.what == 2) {
                                        ToastUtil.showShort("删除失败");
                                    }
                                }
                            };
                            // Only the token, the item id and the xzurl() suffix are sent.
                            String url = "https://api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?" +
                                    "&token=" + SpUtil.get("token","") + "&id=" + bean.id +
                                    XingZhengURl.xzurl();
                            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // Here a transport error, an unreadable reply and a code
                                        // other than "10000" all end as code 2.
                                        if ("10000".equals(obj.getString("code"))) {
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        }).setNegativeButton("取消", view1 -> {
                        }).show();
                // Returning true consumes the long press, so it does not also fire as a normal
                // click.
                return true;
            });
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        // Counts the current mDatas entries, so it changes only when setData refills the list.
        return mDatas.size();
    }

    /**
     * Receives the tapped view and the holder's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's child views once per holder, so binding does not repeat the findViewById
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView fltext;
        private final ImageView flshang;
        private final ImageView flxia;
        private final LinearLayout pxre;
        private final EditText fltexted;
        private final TextView bianji;
        private final TextView bianjiyes;
        private final RelativeLayout delete_fl;
        final RelativeLayout llViewHolder;

        public MyViewHolder(View itemView) {
            super(itemView);

            fltext = itemView.findViewById(R.id.fltext);
            flshang = itemView.findViewById(R.id.flshang);
            flxia = itemView.findViewById(R.id.flxia);
            pxre = itemView.findViewById(R.id.pxre);
            fltexted = itemView.findViewById(R.id.fltexted);
            bianji = itemView.findViewById(R.id.bianji);
            bianjiyes = itemView.findViewById(R.id.bianjiyes);
            delete_fl = itemView.findViewById(R.id.delete_fl);

            // The layout's root view must be a RelativeLayout, or this cast throws when the holder
            // is created.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);
        }

        // 通过接口回调来实现RecyclerView的点击事件
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the row's position as currently drawn, which can lag
                // behind a pending adapter update.
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    /**
     * Handles replies for moving up. Code 0 shows a success toast and posts DeleteFLBean("1").
     * Code 1 shows the text in msg.obj. Other codes are ignored.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    DeleteFLBean deleteBean = new DeleteFLBean("1");
                    EventBus.getDefault().post(deleteBean);
                    break;
                case 1:
                    try {
                        // msg.obj is a fixed failure text or the server's "message" string. The
                        // try only guards the cast and the toast.
                        String suspd = (String) msg.obj;
                        ToastUtil.showShort(suspd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Handles replies for moving down. It behaves the same as mhandler, so a change to one usually
     * needs the same change in the other.
     */
    private final Handler mhandlerx = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    DeleteFLBean deleteBean = new DeleteFLBean("1");
                    EventBus.getDefault().post(deleteBean);
                    break;
                case 1:
                    try {
                        String suspd = (String) msg.obj;
                        ToastUtil.showShort(suspd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
