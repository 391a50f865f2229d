/*
 * Shows an editable list of categories in a RecyclerView, where each row can be moved up or down,
 * renamed, or deleted through GET requests to a remote category service. setData replaces the
 * rows, and onBindViewHolder wires each row's buttons to requests whose OkHttp callbacks post
 * Message objects to Handlers on the main looper, so toasts and view changes run on the UI thread.
 * A successful move or delete does not change mDatas; it posts a DeleteFLBeanTwo("1") event on the
 * default EventBus, so the shown order changes only when new data reaches setData. A successful
 * rename updates the bean in place and returns its row to read-only mode.
 */
package com.zenvivo.ypd.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.DeleteFLBeanTwo;
import com.zenvivo.ypd.bean.XzflBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.VibratorUtil;
import com.zenvivo.ypd.utils.XingZhengURl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XzflAdapterTwo extends RecyclerView.Adapter<XzflAdapterTwo.MyViewHolder> {


    private final Context mContext;
    /**
     * Backing list owned by the adapter. setData copies the given items into it rather than
     * keeping the caller's list, so later changes to that list do not show here.
     */
    public final List<XzflBean> mDatas;
    /**
     * Receives the tapped row view and its position. It may stay null, in which case row taps do
     * nothing.
     */
    public OnItemClickListener mOnItemClickListener;
    public String urlx;
    private final int emptyFlagA = 0;
    private final int emptyFlagB = 0;
    public XzflAdapterTwo(Context context) {
        mContext = context;

        mDatas = new ArrayList<>();
    }

    /**
     * Replaces every row with the items of list and redraws all of them. A null list is ignored
     * and the current rows stay, while an empty list clears them.
     */
    public void setData(List<XzflBean> list) {
        if (list != null) {
            mDatas.clear();
            mDatas.addAll(list);
            //刷新布局
            notifyDataSetChanged();
        }

    }

    //条目点击回调
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(XzflAdapterTwo.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Holds one row's views. A row shows either the read-only name with the edit button, or the
     * EditText with the confirm button, never both pairs at once.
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
            // The cast requires the root of xjfl_item to be a RelativeLayout; any other root makes
            // holder creation throw ClassCastException.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition is read at tap time, so it gives the row's current place, not
                // the position it had when it was bound.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());

            }
        }
    }

    @NonNull
    @Override
    public XzflAdapterTwo.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xjfl_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull XzflAdapterTwo.MyViewHolder holder, int position) {
        try {
            XzflBean bean = mDatas.get(position);
            holder.fltext.setText(bean.name);
            holder.fltexted.setText(bean.name);
            // Every bind resets the row to read-only mode, because a reused holder may have been
            // left in edit mode by the item it showed before.
            holder.fltext.setVisibility(View.VISIBLE);
            holder.fltexted.setVisibility(View.GONE);
            holder.bianjiyes.setVisibility(View.GONE);
            holder.bianji.setVisibility(View.VISIBLE);
            // Move-up sends move=1 with the bean's level and id. The lambda captures the bean
            // bound here, and the next bind of this holder replaces the listener.
            holder.flshang.setOnClickListener(v -> {
                // Vibrate receives mContext cast to Activity, so the adapter must be built with an
                // Activity context or a tap throws ClassCastException.
                VibratorUtil.Vibrate((Activity) mContext, 70L);

                // With no network only a toast is shown and no request is sent.
                if (!CheckUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShort("网络连接失败！");
                } else {
                    // The query starts with "?&". The token comes from SpUtil, defaulting to an
                    // empty string, and whatever XingZhengURl.xzurl() returns is appended last.
                    String url = "https://jmarket.yipuda.cn/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?"
                            + "&token=" + SpUtil.get("token", "")
                            + "&level=" + bean.level
                            + "&move=1"
                            + "&id=" + bean.id
                            + "&version=" + VersionUtil.getLocalVersion(mContext)

                            + XingZhengURl.xzurl();
                    Log.e("aaa", "-------排序2----" + bean.id);
                    // The callback does not touch views or toasts itself. It posts to mhandler on
                    // the main looper: what=0 for success, or what=1 with the text to toast.
                    OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "移动失败";
                            mhandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code "10000" counts as success; any other code toasts the
                                // server's message field. A missing code or message field, or an
                                // unparseable body, throws JSONException and toasts the generic
                                // text instead.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 0;
                                    mhandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = jsonObject.getString("message");
                                    mhandler.sendMessage(message);
                                }


                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "移动失败";
                                mhandler.sendMessage(message);
                            }
                        }
                    });
                }
            });
            // Move-down is the same request with move=2, and its results go to mhandlerx, which
            // handles them exactly as mhandler does.
            holder.flxia.setOnClickListener(v -> {
                VibratorUtil.Vibrate((Activity) mContext, 70L);

                if (!CheckUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShort("网络连接失败！");
                } else {
                    String url = "https://jmarket.yipuda.cn/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?"
                            + "&token=" + SpUtil.get("token", "")
                            + "&level=" + bean.level
                            + "&move=2"
                            + "&id=" + bean.id
                            + "&version=" + VersionUtil.getLocalVersion(mContext)
                            + XingZhengURl.xzurl();
                    Log.e("aaa", "-------排序----" + bean.id);
                    OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "移动失败";
                            mhandlerx.sendMessage(message);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 0;
                                    mhandlerx.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = jsonObject.getString("message");
                                    mhandlerx.sendMessage(message);
                                }


                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "移动失败";
                                mhandlerx.sendMessage(message);
                            }
                        }
                    });
                }
            });
            // Enters edit mode by swapping the read-only text and edit button for the EditText and
            // confirm button; no request is sent.
            holder.bianji.setOnClickListener(v -> {
                holder.fltext.setVisibility(View.GONE);
                holder.fltexted.setVisibility(View.VISIBLE);
                holder.bianjiyes.setVisibility(View.VISIBLE);
                holder.bianji.setVisibility(View.GONE);
            });
            holder.bianjiyes.setOnClickListener(v -> {
                // The input is trimmed, so whitespace-only input counts as empty and is rejected
                // with a toast before any request.
                String suname = holder.fltexted.getText().toString().trim();
                if (suname.isEmpty()) {
                    ToastUtil.showShort("名称不能为空");
                } else {
                    // A new Handler is built for each confirm tap. It takes what=1 for success, 2
                    // for a transport failure, and 3 for a server or parse error with the text in
                    // obj.
                    @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1:
                                    // The bean is renamed even if this holder has since been
                                    // rebound, so the data stays right. The views change only
                                    // while the holder still shows this bean at a valid position.
                                    // For example, pos 3 with mDatas.get(3) == bean updates the
                                    // views, while NO_POSITION or another bean at pos leaves them
                                    // alone.
                                    bean.name = suname;
                                    int pos = holder.getAdapterPosition();
                                    if (pos != RecyclerView.NO_POSITION && pos < mDatas.size() && mDatas.get(pos) == bean) {
                                        holder.bianjiyes.setVisibility(View.GONE);
                                        holder.bianji.setVisibility(View.VISIBLE);
                                        holder.fltext.setText(suname);
                                        holder.fltext.setVisibility(View.VISIBLE);
                                        holder.fltexted.setVisibility(View.GONE);
                                    }
                                    break;
                                case 2:
                                    ToastUtil.showShort("亲！断网了哦");
                                    break;
                                case 3:
                                    ToastUtil.showShort((String) msg.obj);
                                    break;
                            }
                        }
                    };
                    // 名称作为查询参数需编码
                    String encodedName;
                    try {
                        // For example, "a b&c" becomes "a+b%26c", so spaces and ampersands cannot
                        // split the query. UTF-8 is a charset every Java platform must support, so
                        // the fallback to the raw name is not expected to run.
                        encodedName = URLEncoder.encode(suname, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedName = suname;
                    }
                    // The update request carries the token, the encoded name and the id, but no
                    // version parameter, unlike the sort requests.
                    String url = "https://jmarket.yipuda.cn/marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?"
                            + "&token=" + SpUtil.get("token", "")
                            + "&name=" + encodedName
                            + "&id=" + bean.id
                            + XingZhengURl.xzurl();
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
                                JSONObject jsonObject = new JSONObject(response);
                                // Only "10000" sends message 1. Any other code, or a parse error,
                                // sends message 3, so the row stays in edit mode and a message is shown.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 3;
                                    // optString falls back to the generic text when the reply has
                                    // no message field, so the toast never shows null.
                                    message.obj = jsonObject.optString("message", "修改失败");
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
                }

            });
            // A long press opens a confirmation dialog. The delete request is sent only from the
            // positive button, and cancel just closes the dialog.
            holder.delete_fl.setOnLongClickListener(v -> {
                new AlertDialog(mContext)
                        .builder().setTitle("删除分类")
                        .setMsg("是否删除此分类？")
                        .setPositiveButton("确认删除", v1 -> {
                            @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case 1:
                                            // A successful delete does not remove the row locally;
                                            // it posts the same event as a successful move, and
                                            // the list changes only when new data is passed to
                                            // setData.
                                            DeleteFLBeanTwo event = new DeleteFLBeanTwo("1");
                                            EventBus.getDefault().post(event);

                                            break;
                                        case 2:
                                            ToastUtil.showShort("删除失败");
                                            break;
                                    }
                                }
                            };

                            String url = "https://jmarket.yipuda.cn/marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?"
                                    + "&token=" + SpUtil.get("token", "")
                                    + "&id=" + bean.id
                                    + XingZhengURl.xzurl();
                            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A transport failure, a non-"10000" reply or an unparseable
                                    // reply shows "删除失败".
                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if ("10000".equals(jsonObject.getString("code"))) {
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
                        }).setNegativeButton("取消", v12 -> {
                        }).show();
                // Returning true consumes the long press, so no ordinary click is delivered for
                // it.
                return true;
            });

        } catch (Exception e) {

        }
    }
    /**
     * Runs move-up results on the main looper. what=0 toasts success and posts the refresh event,
     * what=1 toasts the String in obj, and any other value is ignored.
     */
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    ToastUtil.showShort("成功");
                    DeleteFLBeanTwo event = new DeleteFLBeanTwo("1");
                    EventBus.getDefault().post(event);

                    break;
                case 1:
                    try {
                        // Every sender in this file puts a String in obj for what=1, so the cast
                        // holds for them.
                        ToastUtil.showShort((String) msg.obj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };

    /**
     * Runs move-down results; it handles what values in the same way as mhandler.
     */
    private final Handler mhandlerx = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    ToastUtil.showShort("成功");
                    DeleteFLBeanTwo event = new DeleteFLBeanTwo("1");
                    EventBus.getDefault().post(event);

                    break;
                case 1:
                    try {
                        ToastUtil.showShort((String) msg.obj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };

    @Override
    public int getItemCount() {

        // Counts the rows in mDatas, so it is 0 before the first setData call.
        return mDatas.size();

    }

}
