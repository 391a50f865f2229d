/*
 * Loads the list of orders with type=1 from the server and shows it in a pull-to-refresh list, or
 * shows an empty-state panel when the device is offline or the request fails. Date() builds the
 * request from SpUtil values and runs it on OkHttp's background thread. Its callbacks never touch
 * views; they send a Message to mhandler, which runs on the main looper and updates the list, the
 * count text and the panel. A failed request is retried once before failure is reported. When the
 * reply's market_screenshot is "1", the handler captures fragmentre as a JPEG, uploads it with the
 * first market id from the local database, and deletes the file once the server answers.
 */
package com.zenvivo.ypd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.DdglqsxiangqingActivity;
import com.zenvivo.ypd.adapter.TwoFragmeentDdglTwoAdapter;
import com.zenvivo.ypd.bean.DdgloneBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.MessageEvent;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class DdglTwoFragment extends Fragment {


    private View view;
    private TwoFragmeentDdglTwoAdapter mAdapter;
    private XRecyclerView ddglonerecy;
    private DdgloneBean supermarker;
    private LinearLayoutManager mLayoutManager;


    private TextView wanchengtext;

    /**
     * timezz keeps the "time" preference value used by the last request, so onResume can tell
     * whether that value has changed since. url holds the last request URL, rebuilt before the
     * retry.
     */
    private String timezz, url;//时间戳

    /**
     * Counts consecutive network failures of a load. It is reset to 0 on any HTTP response and
     * after the second failure.
     */
    private int failCount = 0;
    private int pageNumber = 1;
    private RelativeLayout zwsj;
    private ImageView sujutubiao;
    public static DdglTwoFragment newInstance() {
        return new DdglTwoFragment();
    }

    @Override
    public void onResume() {
        // Reloads on resume when nothing has loaded yet, or when the stored "time" differs from
        // the value the last request used. For example, if timezz is "a" and the preference now
        // holds "b", Date() runs again.
        if (supermarker == null) {
            Date();
        } else {
            if (!SpUtil.get("time", "").equals(timezz)) {
                Date();
            }
        }
        super.onResume();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept across onCreateView calls. EventBus
        // registration, initView and the first load therefore happen once per fragment instance,
        // and the matching unregister is in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.ddglonefragment, container, false);
            // 注册事件
            EventBus.getDefault().register(this);
            initView();
            Date();
        }
        // A cached view may still be attached to its old container. Detaching it first avoids the
        // exception Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() { // 依然是在onDestory()中取消注册，不然资源得不到释放
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件接收响应函数
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEvent messageEvent) {
        // Any MessageEvent, whatever its content, triggers a full reload. POSTING runs this on the
        // thread that posted the event, and Date() sets zwsj's visibility directly when offline.
        Date();
    }

    //初始化控件
    public void initView() {
        sujutubiao=view.findViewById(R.id.sujutubiaoone);
        zwsj=view.findViewById(R.id.zwsj);
        fragmentre=view.findViewById(R.id.fragmentre);
        // Tapping the empty or no-network panel retries the load.
        zwsj.setOnClickListener(view -> {
            Date();
        });
        wanchengtext = view.findViewById(R.id.wanchengtext);

        ddglonerecy = view.findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh calls Date(); load-more is switched off.
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                Date();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }


    /**
     * When offline, shows the no-network image and sends nothing. Otherwise, snapshots "time" into
     * timezz, builds the URL from token, ssdate (sent as mobile), time and the XingZhengURl
     * suffix, and enqueues the request. The result reaches the views only through mhandler.
     */
    public void Date() {
        if (!CheckUtil.isNetworkConnected(getActivity())) {

            zwsj.setVisibility(View.VISIBLE);
            sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
        } else {
            timezz = SpUtil.get("time", "");
            url = "https://market.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token=" + SpUtil.get("token", "") + "&mobile=" + SpUtil.get("ssdate", "") + "&time=" + SpUtil.get("time", "") + "&type=1" + XingZhengURl.xzurl();
            // The regex replaces the token value, up to the next '&', with *** so the token stays
            // out of the log.
            Log.e("aaa", "---two---" + url.replaceAll("token=[^&]*", "token=***"));
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                    .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Both callbacks run on OkHttp's worker thread, which is why they only post Messages
            // instead of updating views.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //失败的回调
                    failCount++;
                    // On the first failure failCount goes from 0 to 1, and since 1 < 2 the URL is
                    // rebuilt from the current preferences and the same callback is enqueued
                    // again. A second failure makes it 2, resets it to 0 and reports what=2. So a
                    // load makes at most two attempts.
                    if (failCount < 2) {
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token=" + SpUtil.get("token", "") + "&mobile=" + SpUtil.get("ssdate", "") + "&time=" + SpUtil.get("time", "") + "&type=1" + XingZhengURl.xzurl();
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    } else {
                        Message message = new Message();
                        failCount = 0;
                        message.what = 2;
                        mhandler.sendMessage(message);  //发送message信息
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //成功的回调
                    try {
                        // OkHttp calls onResponse for any HTTP reply, including error statuses, so
                        // any answer ends the failure streak.
                        failCount = 0;
                        String responseData = response.body().string();
                        JSONObject allDate = new JSONObject(responseData);//获取的服务器的数据
                        // The ssdate preference is cleared after every response that reaches this
                        // point. Later requests send an empty mobile parameter unless something
                        // stores it again.
                        SpUtil.put("ssdate","");
                        // Only a code of "10000" counts as success. Any other code, and any JSON
                        // error, becomes what=1.
                        if ("10000".equals(allDate.getString("code"))) {
                            // supermarker is replaced here on the worker thread and read on the
                            // main thread in mhandler.
                            supermarker = JsonUtil.parseJsonToBean(allDate.getString("resultCode"), DdgloneBean.class);
                            String resultCode = allDate.getString("resultCode");
                            JSONObject allDate2 = new JSONObject(resultCode);//获取的服务器的数据
                            // If market_screenshot is missing, getString throws, and the reply is
                            // treated as what=1 even though supermarker has already been replaced.
                            String marketScreenshot = allDate2.getString("market_screenshot");
                            Message message = new Message();
                            message.obj = marketScreenshot;
                            message.what = 0;
                            mhandler.sendMessage(message);  //发送message信息
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);  //发送message信息
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);  //发送message信息

                    }
                }
            });
        }
    }


    public DdglTwoFragment() {

    }

    //根据msg中what的值刷新列表或显示空数据界面
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        //重写handleMessage方法,根据msg中what的值判断是否执行后续操作
        public void handleMessage(Message msg) {
            // The what codes are: 0 for success, with the market_screenshot flag in obj; 1 for an
            // error code or an unparsable reply; 2 for two failed connection attempts.
            switch (msg.what) {
                case 0:
                    String time2 = (String) msg.obj;
                    if (supermarker != null) {
                        // With orders, the list gets an opaque light-grey background. With none,
                        // the same colour is used with alpha 00, so it is fully transparent.
                        if (supermarker.order.size() > 0) {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#eaeef4"));
                        } else {
                            ddglonerecy.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        // The adapter and its click listener are built anew on every successful
                        // load rather than updated in place.
                        mAdapter = new TwoFragmeentDdglTwoAdapter(getActivity(), supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();
                        zwsj.setVisibility(View.GONE);
                        // time2 is the market_screenshot value. Only the exact string "1" starts a
                        // capture, and the capture runs after the new list has been set.
                        if (time2.equals("1")) {
                            jieQuActivityTu();
                        }
                        mAdapter.setOnItemClickListener((view, position) -> {
                            if (!CheckUtil.isNetworkConnected(getActivity())) {
                                zwsj.setVisibility(View.VISIBLE);
                                sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
                            } else {
                                try {
                                    Intent in = new Intent(getActivity(), DdglqsxiangqingActivity.class);
                                    // The clicked position is shifted down by one before indexing,
                                    // so position 1 opens order 0. Any exception, such as an index
                                    // out of range, is swallowed and the tap does nothing.
                                    in.putExtra("order_on", supermarker.order.get(position - 1).order_on);
                                    in.putExtra("orderId", supermarker.order.get(position - 1).orderId);
                                    startActivity(in);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    try {
                        // Cases 1 and 2 show the same empty-state image; only case 2 also shows
                        // the connection-failure toast.
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    try {
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                        ToastUtil.showShort("连接服务器失败！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //截屏
    private RelativeLayout fragmentre;//顶层View。在界面加载完毕后：
    private FileOutputStream out;

    /**
     * Renders fragmentre into a JPEG under the app's external files directory, posts it as
     * multipart field "file" with the app version and the stored market id, and deletes the file
     * and any MediaStore row for it once the server replies. It is called from the main-thread
     * handler.
     */
    private void jieQuActivityTu() {
        Log.e("aaa", "调用了截图====");
        // join() blocks the calling main thread until the database query returns. first.MARKETID
        // is then placed in the upload URL.
        HcMarket first = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();

        //截屏
        Bitmap bitmap = Bitmap.createBitmap(
                fragmentre.getWidth(),
                fragmentre.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        fragmentre.draw(canvas);
        //保存
        fragmentre.setDrawingCacheEnabled(true);
        fragmentre.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Copies the drawing cache, so the bitmap stays usable after the cache is switched off on
        // the next line.
        Bitmap bb = Bitmap.createBitmap(fragmentre.getDrawingCache());
        fragmentre.setDrawingCacheEnabled(false);
        String sdCardDir = getActivity().getExternalFilesDir("") + "/HeyiImage/";
        // The file name is the current time in milliseconds, for example 1700000000000.jpg, in the
        // HeyiImage folder.
        String pic_name = System.currentTimeMillis() + ".jpg";
        // Final copies let the response callback rebuild the same path later.
        final String sdCardDir2 = sdCardDir;
        final String pic_name2 = pic_name;
        File file = new File(sdCardDir, pic_name);
        File dirFile = new File(sdCardDir);  //目录转化成文件夹
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            dirFile.mkdirs();
        }

        try {
            out = new FileOutputStream(file);
            // Writes the image at JPEG quality 90.
            bb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened, nothing is uploaded.
            return;
        }

        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("aaa", "保存到" + sdCardDir + pic_name);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder().url("https://market.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2?&version=" + VersionUtil.getLocalVersionName(getActivity()) + "&foldername=market_screenshot&marketId=" + first.MARKETID).post(requestBody).build();
        Log.e("aaa", "------------111111------");
        // The application context is taken now, on the main thread, so the later deletion does not
        // need the fragment to still be attached.
        final Context appContext = getActivity().getApplicationContext();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log line is written, and the JPEG stays on disk.
                Log.e("aaa", "失败==");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body consumes it. The deletion below runs for any HTTP reply,
                // whatever its status.
                Log.e("aaa", "成功==" + response.body().string());
                // The cleanup is posted back to the main thread through mhandler.
                mhandler.post((Runnable) () -> {
                    File file1 = new File(sdCardDir2 + pic_name2);
                    // Removes any MediaStore image row whose DATA column equals this file's path,
                    // then deletes the file itself.
                    appContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?"//删除图片是根据图片路径删除的，记住传过去的path是一个数组
                            , new String[]{sdCardDir2 + pic_name2});
                    file1.delete();
                    Log.e("aaa", "删除成功!");
                });
            }
        });
    }
}
