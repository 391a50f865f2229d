/*
 * Shows an order screen with three tabbed order lists, a date picker, a search box and a switch
 * that turns automatic conversion of incoming orders into platform errand orders on or off. The
 * view is inflated once and reused. onResume, onHiddenChanged and a "zidongvisible" EventBus
 * string each query the switch state; the OkHttp callback parses the reply and posts numbered
 * messages to a main-looper Handler, which updates the switch, its hint text and a credit reminder
 * banner. Changing the switch asks for confirmation, then sends "0" (off) or "2" (on); a rejected
 * change carries the previous state back so the switch reverts. A separate EventBus event saves
 * the order area as a JPEG, uploads it as multipart form data and deletes the local copy once a
 * response arrives.
 */
package com.zenvivo.ypd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.SimpleCalendarDialogActivity;
import com.zenvivo.ypd.bean.SelfDistributionBean;
import com.zenvivo.ypd.bean.YuEBean;
import com.zenvivo.ypd.utils.AlertDialog;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEvent;
import com.zenvivo.ypd.utils.MessageEventJTJT;
import com.zenvivo.ypd.utils.MessageEventSX;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private TextView timetexttwo;
    private RelativeLayout textviewss, shijian, rl_edu;
    private EditText search_et_input;
    private TextView tv_buzu, tv_guanbi, tv_qianfei, tv_tishi;
    private LinearLayout fragmentli, visiblegonepaotui;
    private final String hdss = "1";
    private YuEBean yuEBean;

    /**
     * Kept as a field so the second try block can flush and close the stream that the first block
     * opened and compressed into.
     */
    private FileOutputStream out;
    private SwitchMaterial sw_onOrOff;
    private ImageView iv_zhuangtai;
    /**
     * Written on the OkHttp callback thread, then read by handler cases 3 and 4 after the message
     * arrives, so it must be assigned before the message is sent.
     */
    private SelfDistributionBean bean;
    /**
     * Holds "0" or "2", the two codes setXianShi acts on.
     */
    private String status = "";//跑腿订单状态
    private boolean isCheckedd;

    public static TwoFragment newInstance() {

        return new TwoFragment();
    }

    @Override
    public void onResume() {
        // Refreshes the switch state every time the fragment resumes, then shows the saved "time"
        // preference as month.day.
        Log.e("aaa","进入fragment 对对对onResume");
        selfDistributionData();
        try {
            // A stored value in yyyy-MM-dd form splits into three parts, and parts 1 and 2 are
            // joined with a dot; an empty preference gives one part, so s[1] throws and the catch
            // uses today's date instead.
            String[] s = SpUtil.get("time", "").split("-");
            String m = s[1];
            String d = s[2];
            timetexttwo.setText(m + "." + d);
        } catch (Exception e) {
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String[] s = time.split("-");
                String m = s[1];
                String d = s[2];

                //一进入系统 就存储一次 !
                SpUtil.put("time", time);
                timetexttwo.setText(m + "." + d);
            } catch (Exception ee) {
                timetexttwo.setText("");
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and registers only on the first call; later calls reuse the same view and skip
        // register, which EventBus rejects when the subscriber is already registered.
        if (view == null) {
            view = inflater.inflate(R.layout.twofrgmentlayout, container, false);
            initlayout();
            inlayout();
            EventBus.getDefault().register(this);
        }
        // A view can have only one parent, so the retained view is detached from its old container
        // before it is returned for re-attachment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    //显示跑腿开关状态
    private void setXianShi(String status) {
        // Only "0" and "2" change the switch and icon; any other status leaves both as they were.
        if ("0".equals(status)) {
            sw_onOrOff.setChecked(false);
            Glide.with(getActivity()).load(R.drawable.close).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(iv_zhuangtai);
        } else if ("2".equals(status)) {
            sw_onOrOff.setChecked(true);
            Glide.with(getActivity()).load(R.drawable.open).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(iv_zhuangtai);
        }
    }

    /**
     * Also runs from onHiddenChanged, so it re-binds the views, re-attaches the listeners and
     * starts another status query each time the fragment is shown.
     */
    private void initlayout() {
        search_et_input = view.findViewById(R.id.search_et_input);
        fragmentli = view.findViewById(R.id.fragmentli);
        textviewss = view.findViewById(R.id.textviewss);
        viewpager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_FindFragment_title);
        timetexttwo = view.findViewById(R.id.timetexttwo);
        shijian = view.findViewById(R.id.shijian);
        //额度提醒布局
        rl_edu = view.findViewById(R.id.rl_edu);
        tv_buzu = view.findViewById(R.id.tv_buzu);
        tv_qianfei = view.findViewById(R.id.tv_qianfei);
        tv_guanbi = view.findViewById(R.id.tv_guanbi);

        sw_onOrOff = view.findViewById(R.id.sw_onOrOff);
        tv_tishi = view.findViewById(R.id.tv_tishi);
        iv_zhuangtai = view.findViewById(R.id.iv_zhuangtai);
        visiblegonepaotui = view.findViewById(R.id.visiblegonepaotui);


        shijian.setOnClickListener(this);
        textviewss.setOnClickListener(this);//搜索

        selfDistributionData();
        sw_onOrOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Programmatic setChecked calls from setXianShi and from the dialog buttons are not
            // presses, so they return here instead of reopening a dialog.
            if (!buttonView.isPressed()) return;
            isCheckedd = isChecked;
            if (isChecked) {
                // The switch already shows the new state; Cancel puts it back to off, and only
                // Confirm sends "2" to the server.
                new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("开启后，来单将由系统自动转为平台跑腿订单！").setPositiveButton("确认", v -> {
                    buttonView.setChecked(true);
                    isCheckedd = true;
                    requestSelfDistribution("2");
                }).setNegativeButton("取消", v -> {
                    buttonView.setChecked(false);
                    isCheckedd = false;
                }).setCancelable(false).show();

            } else {
                // Mirror of the enable path: Cancel restores on, and Confirm sends "0".
                new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("注意！关闭后，订单将不再自动转为跑腿单，需商家自己去配送该订单，否则订单无法正常配送！").setPositiveButton("确认", v -> {
                    buttonView.setChecked(false);
                    isCheckedd = false;
                    requestSelfDistribution("0");
                }).setNegativeButton("取消", v -> {
                    buttonView.setChecked(true);
                    isCheckedd = true;
                }).setCancelable(false).show();

            }

        });


    }

    /**
     * 自配送请求
     */
    private void selfDistributionData() {

        // Without a connection it shows a toast and returns, so the switch and banner keep their
        // last state.
        if (!CheckUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        // The DAO read runs on the common pool, but join blocks the calling thread until the first
        // market row is returned; that row's mobile number goes into the query.
        HcMarket market = CompletableFuture.supplyAsync(() -> {
            HcMarket hcMarket = AppDb.INSTANCE.getDb().marketDao().getFirst();
            return hcMarket;
        }).join();
        String URl = "https://api.market.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/reminder?" + XingZhengURl.xzurl() + "&mobile=" + market.USER_MOBILE;
        Log.e("aaa", "-----自配送开关 查询------" + URl);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder request = new Request.Builder().url(URl);
        final Request request1 = request.build();
        Call call = okHttpClient.newCall(request1);
        // Callbacks run off the main thread, so every result is handed to the handler rather than
        // touching views here.
        call.enqueue(new Callback() {
            //请求失败时调用的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            //请求成功时调用的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                //解析json数据
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // "10000" is the success code; resultCode is itself a JSON string, parsed once
                    // for the switch state and once for the reminder.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), SelfDistributionBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                        // The same answer carries the credit reminder (type, msg) of case 5.
                        yuEBean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), YuEBean.class);
                        // Messages 3 and 5 go to the same looper in this order, so the switch is
                        // updated before the banner.
                        handler.sendEmptyMessage(5);
                    } else {
                        // Server rejections deliver the server's own message text, shown as a
                        // toast by case 2.
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 修改配送状态
     * 0 关闭 2开启
     */
    private void requestSelfDistribution(String type) {
        String URl = "https://api.market.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/status?" + XingZhengURl.xzurl() + "&type=" + type;
        if (!CheckUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        Log.e("aaa", "---自配送修改状态-----" + URl);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder request = new Request.Builder().url(URl);
        final Request request1 = request.build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            //请求失败时调用的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            //请求成功时调用的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                //解析json数据
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // On success the returned state replaces bean and case 4 redraws the switch
                    // and hint.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), SelfDistributionBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    } else {
                        // The state before the request, the opposite of type, is appended after a
                        // comma; for example, type "2" rejected with message "x" sends "x,0", and
                        // case 6 turns the switch back off.
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        String m = "";
                        if ("0".equals(type)) {
                            m = "2";
                        } else if ("2".equals(type)) {
                            m = "0";
                        }
                        message.obj = jsonObject.getString("message") + "," + m;
                        handler.sendMessage(message);
                    }
                } catch (
                        JSONException e) {
                    // A parse failure here leaves the switch showing the requested state, because
                    // case 1 only shows a toast.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }

        });
    }

    //处理自配送接口结果
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2://跑腿订单请求失败
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // The errand panel is made visible only when selfDistribution is "1";
                    // otherwise its visibility and the switch are left untouched.
                    if ("1".equals(bean.selfDistribution)) { //跑腿开启
                        visiblegonepaotui.setVisibility(View.VISIBLE);
                        status = bean.status;
                        setXianShi(status);
                        tv_tishi.setText(bean.msg);
                    }
                    break;
                case 4: //4 成功
                    status = bean.status;
                    tv_tishi.setText(bean.msg);
                    setXianShi(status);
                    break;
                case 5: //提醒
                    // Defaults to an empty string when no reminder was parsed, so the inner switch
                    // matches no case.
                    String m = "";
                    if (yuEBean != null) {
                        m = yuEBean.type;
                    }
                    // Types "1", "2" and "3" each show the banner with exactly one of the three
                    // texts; any other value leaves the banner as it was.
                    switch (m) {
                        case "1"://不足
                            rl_edu.setVisibility(View.VISIBLE);
                            tv_buzu.setVisibility(View.VISIBLE);
                            tv_qianfei.setVisibility(View.GONE);
                            tv_guanbi.setVisibility(View.GONE);
                            break;
                        case "2": //欠费
                            rl_edu.setVisibility(View.VISIBLE);
                            tv_buzu.setVisibility(View.GONE);
                            tv_qianfei.setVisibility(View.VISIBLE);
                            tv_guanbi.setVisibility(View.GONE);
                            break;
                        case "3": //关闭
                            rl_edu.setVisibility(View.VISIBLE);
                            tv_buzu.setVisibility(View.GONE);
                            tv_qianfei.setVisibility(View.GONE);
                            tv_guanbi.setVisibility(View.VISIBLE);

                            break;
                    }
                    // The reminder text goes only into tv_buzu, whatever the type.
                    if (yuEBean != null) {
                        tv_buzu.setText(yuEBean.msg);
                    }
                    break;
                case 6: //修改状态失败 重置状态
                    String msgs = (String) msg.obj;
                    // lastIndexOf keeps commas inside the server message in the text part; "a,b,0"
                    // splits into "a,b" and "0".
                    int idx = msgs.lastIndexOf(',');
                    String[] s = {msgs.substring(0, idx), msgs.substring(idx + 1)};
                    ToastUtil.showShort(s[0]);
                    tv_tishi.setText(s[0]);//msg
                    setXianShi(s[1]);//status
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shijian:
                // Request code 9000 is matched in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SimpleCalendarDialogActivity.class), 9000);
                break;
            case R.id.textviewss:
                // The trimmed query is saved under "ssdate" before MessageEvent("1") is posted, so
                // subscribers can read it; the box is then cleared.
                SpUtil.put("ssdate", search_et_input.getText().toString().trim());
                MessageEvent mm = new MessageEvent("1");
                EventBus.getDefault().post(mm);
                search_et_input.setText("");
                break;
        }
    }

    /**
     * Two parallel lists; the same index gives a page and its tab title.
     */
    private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new LinkedList<>();
        private final List<String> mTitles = new LinkedList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A fragment that is already attached is skipped, so its page and title are not added
         * twice.
         */
        public void addFragment(Fragment fragment, String title) {
            // 判断是否已经加载了此fragment，如果没有才加载
            if (!fragment.isAdded()) {
                mFragments.add(fragment);
                mTitles.add(title);
            }
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void inlayout() {
        try {
            // Child fragment manager, so the three order pages belong to this fragment; tab order
            // is in progress, completed, invalid.
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
            adapter.addFragment(DdglOneFragment.newInstance(), "进行中");
            adapter.addFragment(DdglTwoFragment.newInstance(), "已完成");
            adapter.addFragment(DdglThreeFragment.newInstance(), "无效订单");
            viewpager.setAdapter(adapter);
            // Called after setAdapter so the tabs take their titles from getPageTitle.
            tabLayout.setupWithViewPager(viewpager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//注销EventBus

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView; because the view is kept, the registration
        // lasts for the whole fragment, not just one view.
        EventBus.getDefault().unregister(this);
    }


    // This method will be called when a MessageEventSX is posted
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSX messageEvent) {
        if ("2".equals(messageEvent.getMobile())) {
            MessageEvent mm = new MessageEvent("1");
            EventBus.getDefault().post(mm);
        }
    }

    //截图
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventJTJT messageEvent) {
        // A message of "1" starts the screenshot upload.
        if ("1".equals(messageEvent.getMessage())) {
            jieQuActivityTu();
        }
    }

    /**
     * 跑腿开关状态
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(String message) {
        // Any other string event is ignored; "zidongvisible" re-runs the status query.
        if ("zidongvisible".equals(message)) {
            Log.e("aaa","jinijijijijijijij===========EventBus");
            selfDistributionData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9000:
                // Only result code 9000 saves the picked date and sets "pdsjxq" to "1"; onResume
                // then reads the new "time". Exceptions such as null data are swallowed.
                if (resultCode == 9000) {
                    try {
                        SpUtil.put("time", data.getStringExtra("timedate"));
                        SpUtil.put("pdsjxq", "1");
                    } catch (Exception e) {
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void jieQuActivityTu() {
        Log.e("aaa", "调用了截图====");
        // The first market row supplies the MARKETID sent with the upload.
        HcMarket market = CompletableFuture.supplyAsync(() -> {
            HcMarket hcMarket = AppDb.INSTANCE.getDb().marketDao().getFirst();
            return hcMarket;
        }).join();

        final Bitmap b = Bitmap.createBitmap(fragmentli.getWidth(), fragmentli.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        fragmentli.draw(c);

        fragmentli.setDrawingCacheEnabled(true);
        fragmentli.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Copies the drawing cache so the bitmap stays valid after the cache is disabled on the
        // next line.
        Bitmap bitmap1 = Bitmap.createBitmap(fragmentli.getDrawingCache());
        fragmentli.setDrawingCacheEnabled(false);


        //保存的地址
        String finalSdCardDir = getActivity().getExternalFilesDir("") + "/HeyiImage" + "/";
        final Context appContext = getActivity().getApplicationContext();
        // The current time in milliseconds names the file, so screenshots taken in different
        // milliseconds do not overwrite each other.
        String finalPicname = System.currentTimeMillis() + ".jpg";
        File destDir = new File(finalSdCardDir);
        // Creates the folder and any missing parents on first use.
        if (!destDir.exists()) {//判断文件夹是否存在
            destDir.mkdirs();
        }
        File file = new File(finalSdCardDir, finalPicname);//将要保存图片的路径
        //保存到指定文件夹
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 is written into the open stream.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without a writable file there is nothing to upload, so the method stops here.
            return;
        }
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("aaa", "保存到" + finalSdCardDir + finalPicname);

      // Connect, write and read each get 30 seconds for the image upload.
      OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        RequestBody requestBody;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The server receives the image in a form part named "file", using the generated file
        // name.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        requestBody = builder.build();

        String URl = "https://api.market.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2?&version=" + VersionUtil.getLocalVersionName(getActivity()) + "&foldername=market_screenshot&marketId=" + market.MARKETID;

        Request request = new Request.Builder()
                .url(URl)
                .post(requestBody)
                .build();
        Log.e("aaa", "------------111111------url" + URl);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the screenshot is only logged and stays on disk.
                Log.e("aaa", "失败==");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("aaa", "成功==" + response.body().string());
                // Deletion is posted to the main thread; it removes any MediaStore row whose path
                // matches the saved file, then deletes the file itself.
                handler.post(() -> {
                    // 删除截图
                    File ff = new File(finalSdCardDir + finalPicname);
                    appContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{finalSdCardDir + finalPicname});
                    ff.delete();
                    Log.e("aaa", "删除成功!");
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, the views are re-bound and the switch state is
        // queried again.
        if(!hidden){
            Log.e("aaa", "onHiddenChanged onHiddenChanged");
            initlayout();
        }

    }
}
