/*
 * Displays a list of titled pictures for ShangjiaZhiziActivity and lets the user view or delete
 * each one. Rows are appended through setData and bound with a title and a Glide-loaded picture.
 * Tapping the picture opens ChaKanImg, and a long press asks for confirmation before deleting.
 * Deletion runs through requestDataadb: it shows a progress dialog, sends a GET request and hands
 * the outcome to a main-looper Handler as message 1 or 3. On message 1 the handler calls the
 * activity's requestData to reload the list; on message 3 it shows a failure toast, and both paths
 * dismiss the dialog held in progressDrawableAlertDialog.
 */
package com.zenvivo.ypd.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.ChaKanImg;
import com.zenvivo.ypd.activity.ShangjiaZhiziActivity;
import com.zenvivo.ypd.bean.YyzzimgBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MyUrlUtils;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VibratorUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaziziAdapter extends RecyclerView.Adapter<ShangjiaziziAdapter.MyViewHolder> {
    /**
     * Typed as the activity rather than a plain Context so that a successful delete can call its
     * requestData.
     */
    public final ShangjiaZhiziActivity mContext;
    private final List<YyzzimgBean> mDatas;

    public ShangjiaziziAdapter(ShangjiaZhiziActivity context, List<YyzzimgBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Appends rather than replaces: with 5 rows held and 3 passed in, the new items are added and
     * notifyItemRangeInserted(5, 3) animates only the new rows. A null list is ignored, and an
     * empty list adds nothing and notifies a zero-length range.
     */
    public void setData(List<YyzzimgBean> lits) {
        if (lits != null) {
            int sizeBefore = mDatas.size();
            mDatas.addAll(lits);
            notifyItemRangeInserted(sizeBefore, lits.size());
        }
    }
    public ShangjiaziziAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ShangjiaziziAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sjzz_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            YyzzimgBean bean = mDatas.get(position);

            viewHolder.sjzzname.setText(bean.title);

            // The thumbnail comes from the pics field expanded by MyUrlUtils.getFullImageURL and
            // is cached on disk in all forms. The launcher icon is shown if loading fails.
            Glide.with(mContext)
                    .load(MyUrlUtils.getFullImageURL(bean.pics))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.sjzzimg);

            // The image has its own click listener, so a tap on it opens the viewer and does not
            // reach the row click handled in MyViewHolder.
            viewHolder.sjzzimg.setOnClickListener(v -> {

                Intent intent = new Intent();
                intent.setClass(mContext, ChaKanImg.class);
                // The viewer receives the bean's pic value under the extra key url.
                intent.putExtra("url", bean.pic);
                mContext.startActivity(intent);
            });

            viewHolder.sjzzimg.setOnLongClickListener(v -> {

                VibratorUtil.Vibrate(mContext, 70);

                // Confirming calls requestDataadb with the row's id; cancelling only closes the
                // dialog.
                AlertDialog alertDialog2 = new com.zenvivo.ypd.utils.AlertDialog(mContext).builder().setTitle("删除当前图片").setMsg("是否删除？").
                        setPositiveButton("确认", v1 -> requestDataadb(bean.id)).
                        setNegativeButton("取消", v1 -> {
                        });
                alertDialog2.show();
                // Returning true consumes the long press, so the ordinary click listener does not
                // also open the viewer.
                return true;
            });

        }
    }

    /**
     * Deletes one picture by id on the server. The dialog is shown before the connectivity check
     * so the user gets feedback at once. It is dismissed on every exit: no network, success or
     * failure.
     */
    public void requestDataadb(String dzid) {

        progressDrawableAlertDialog = new AnimDrawableAlertDialog(mContext);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        if (!CheckUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            return;
        }
        // Bound to the main looper, so the dialog dismissal, the toast and the list reload run on
        // the UI thread whichever thread the HTTP callback uses.
        Handler mhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Reloading through the activity, rather than removing the row locally, keeps
                    // the list in step with what the server now holds.
                    mContext.requestData();
                    progressDrawableAlertDialog.dismiss();
                } else if (msg.what == 3) {
                    ToastUtil.showShort("连接服务器失败！");
                    progressDrawableAlertDialog.dismiss();
                }
            }
        };

        // The request carries the stored token (empty if none is saved), the picture id as pic_id,
        // and whatever XingZhengURl.xzurl() appends.
        String url = "https://api.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/del?&" +
                "token=" + SpUtil.get("token", "") +
                "&pic_id=" + dzid +
                XingZhengURl.xzurl();

        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
            @Override
            public void onFailure(Exception e) {

                Message message = new Message();
                message.what = 3;
                mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(String result) {

                try {
                    JSONObject jso = new JSONObject(result);
                    // getString throws JSONException when code is missing; the catch below then
                    // reports this as a failure with message 3.
                    String code = jso.getString("code");

                    // Only the exact string 10000 counts as success. Any other code takes the
                    // failure path with message 3.
                    if ("10000".equals(code)) {

                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Replaced on each delete request. The handler dismisses whatever dialog this field holds when
     * its message arrives.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The root view is cast directly, so it must be a RelativeLayout. Row clicks report
     * getLayoutPosition to the registered listener, if one is set.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout llViewHolder;
        final TextView sjzzname;
        final ImageView sjzzimg;

        public MyViewHolder(View view) {
            super(view);
            sjzzname = view.findViewById(R.id.sjzzname);
            sjzzimg = view.findViewById(R.id.sjzzimg);
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

}
