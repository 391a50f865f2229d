/*
 * Feeds a ListView of device rows whose texts do not come from the data maps. Even positions show
 * an iPhone entry with a sign-out button, and odd positions show a Xiaomi entry with the other
 * label. The data list only sets the row count and what getItem returns. Recycled rows are reused
 * through a Zujian holder stored as the view's tag.
 */
package com.zenvivo.ypd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class WodezhanghaoAdapter extends BaseAdapter {


    private final Context context;
    private final LayoutInflater layoutInflater;
    private final List<Map<String, Object>> data;//声明一个List集合

    //创建适配器
    public WodezhanghaoAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        //由传入的Context创建
    }

    @Override
    public int getCount() {
        return data.size();
        //获取数量
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
        //获取单个资源

    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View result = null;

        Zujian zu;
        // A new row is inflated without a parent and its holder stored as its tag. A recycled row
        // gets its holder back from that tag, so the lookups are done only once per row view.
        if (view == null) {
            zu = new Zujian();
            result = layoutInflater.inflate(R.layout.dqzxitem, null);

            zu.phonename = result.findViewById(R.id.phonename);
            zu.phonenametext = result.findViewById(R.id.phonenametext);
            zu.xiaxiananniu = result.findViewById(R.id.xiaxiananniu);
            zu.benjixians = result.findViewById(R.id.benjixians);


            result.setTag(zu);
        } else {
            result = view;
            zu = (Zujian) result.getTag();

            //重用实例，从Holder标签中获取，避免重复加载 ，缓存best
        }
        // Positions 0 and 2 show "iPhone" with the sign-out button, and position 1 shows "Xiaomi"
        // with the other label. Both branches set both visibilities, since a recycled row keeps
        // whatever state it had last.
        if (i % 2 == 0) {
            zu.xiaxiananniu.setVisibility(View.VISIBLE);
            zu.benjixians.setVisibility(View.GONE);
            zu.phonename.setText("iPhone");
            zu.phonenametext.setText("iPhone6s");
        } else {
            zu.xiaxiananniu.setVisibility(View.GONE);
            zu.benjixians.setVisibility(View.VISIBLE);
            zu.phonename.setText("Xiaomi");
            zu.phonenametext.setText("Xiaomi_5c");
        }


        // Each call sets the listener again. Confirming only shows the "下线" toast, and cancelling
        // just closes the dialog.
        zu.xiaxiananniu.setOnClickListener(view1 -> new AlertDialog(context).builder().setTitle("退出当前帐号").setMsg("是否确认退出登录？").setPositiveButton("确认退出", view12 -> ToastUtil.showShort("下线")).setNegativeButton("取消", view13 -> {
        }).show());


        return result;
        //将获得的控件返回出去！！！
    }

    //创建一个控件组，创建一个静态的保存图形元素对象
    public static final class Zujian {
        public TextView phonename;
        public TextView phonenametext;
        public TextView xiaxiananniu;
        public TextView benjixians;

    }

}
