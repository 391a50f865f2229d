/*
 * Loads the order list for request type=0 and shows it in a pull-to-refresh list, with a
 * placeholder panel for no network, no data or errors. Date() builds the request from values in
 * SpUtil and runs it on OkHttp; its callback parses the reply, stores the bean in supermarker and
 * posts a code to mhandler, which updates the views on the main thread. Loads start on first view
 * creation, on every resume, on pull-to-refresh, on tapping the placeholder and on either EventBus
 * message. A success reply whose market_screenshot is "1" also makes the fragment capture its own
 * layout as a JPEG, upload it with the first stored market's id, and delete the local file once
 * the server answers.
 */
package com.zenvivo.ypd.fragment;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.activity.DdglqsxiangqingActivity;
import com.zenvivo.ypd.activity.LoginAndRegisterActivity;
import com.zenvivo.ypd.adapter.TwoFragmeentDdglOneAdapter;
import com.zenvivo.ypd.bean.DdgloneBean;
import com.zenvivo.ypd.service.Myservices;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.LoginUtil;
import com.zenvivo.ypd.utils.MessageEvent;
import com.zenvivo.ypd.utils.MessageEventSXJD;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.UuidUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.xdandroid.hellodaemon.DaemonEnv;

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

/**
 * Keeps its inflated view across onCreateView calls, so views, listeners and the EventBus
 * registration are set up once per fragment instance.
 */
public class DdglOneFragment extends Fragment {

    private View view;
    private RelativeLayout zwsj,fragmentre;
    private ImageView sujutubiao;
    private XRecyclerView ddglonerecy;
    private TwoFragmeentDdglOneAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * uuid is regenerated on every onCreateView and only logged; url holds the address of the
     * latest request and is overwritten by the retry.
     */
    private String url,uuid;
    /**
     * Value of the stored "time" key when the last request started; onResume compares it with the
     * current stored value to spot a change.
     */
    private String timezz;
    /**
     * Parsed resultCode of the last success reply; written on the OkHttp thread before what=0 is
     * posted, then read by mhandler and by the item click listener.
     */
    private DdgloneBean supermarker;
    private TextView wanchengtext;
    /**
     * Stream for the latest screenshot file; jieQuActivityTu opens and closes it within one call.
     */
    private FileOutputStream out;
    private final int pageNumber = 1;

    public DdglOneFragment() {
        // Required empty public constructor
    }

    public static DdglOneFragment newInstance() {
        DdglOneFragment fragment = new DdglOneFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Reloads on every resume; the second call runs only when data already exists and the
        // stored time has changed since the last request started.
        Date();
        if (supermarker != null){
            if (!SpUtil.get("time","").equals(timezz)){
                Date();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        uuid = UuidUtil.getUUID();
        Log.e("eee", "onCreateView1: uuid->"+uuid );
        // Inflation, EventBus registration and the first load happen once; later calls reuse the
        // same view, so the single unregister in onDestroy matches the single register.
        if (view == null){
            view = inflater.inflate(R.layout.ddglonefragment, container, false);
            EventBus.getDefault().register(this);
            initView();
            Date();
        }
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run after view is inflated, since every lookup goes through it. Load-more is off, so
     * only pull-down refresh and the placeholder tap call Date() from here.
     */
    public void initView() {
        zwsj = (RelativeLayout) view.findViewById(R.id.zwsj);
        fragmentre = (RelativeLayout) view.findViewById(R.id.fragmentre);
        zwsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date();
            }
        });
        sujutubiao = (ImageView) view.findViewById(R.id.sujutubiaoone);
        wanchengtext = (TextView) view.findViewById(R.id.wanchengtext);
        ddglonerecy = (XRecyclerView) view.findViewById(R.id.ddglonerecy);
        mLayoutManager = new LinearLayoutManager(getActivity());
        ddglonerecy.setLayoutManager(mLayoutManager);
        ddglonerecy.setHasFixedSize(true);
        ddglonerecy.setRefreshProgressStyle(22);
        ddglonerecy.setLoadingMoreProgressStyle(22);
        ddglonerecy.setArrowImageView(R.mipmap.pullup_icon_big);
        ddglonerecy.setLoadingMoreEnabled(false);
        ddglonerecy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Date();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both EventBus handlers reload with ThreadMode.POSTING, so Date() runs on whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEvent event){
        Date();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSXJD event){
        Date();
    }

    /**
     * Starts one load. Without a network it only shows the placeholder with the no-network icon
     * and sends nothing. Otherwise it records timezz, resets failCount and enqueues a GET whose
     * token, mobile and time come from SpUtil with XingZhengURl.xzurl() appended; the result
     * reaches the views only through mhandler.
     */
    public void Date() {
        if (!(CheckUtil.isNetworkConnected(getActivity()))) {
            zwsj.setVisibility(View.VISIBLE);
            sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
        } else {
            timezz = SpUtil.get("time","");
            failCount = 0;
            url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token="+SpUtil.get("token","")+"&mobile="+SpUtil.get("ssdate","")+"&time="+SpUtil.get("time","")+"&type=0"+ XingZhengURl.xzurl();
            // The regex masks only the token value before logging, e.g. "token=ab12&mobile=5" is
            // logged as "token=***&mobile=5".
            Log.e("aaa", "==one=>>"+url.replaceAll("token=[^&]*", "token=***") );
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // failCount is reset for each new request and by any response, so a failure
                    // retries exactly once: the first failure makes it 1 and re-enqueues this same
                    // callback, and the second makes it 2 and posts what=2. The retry URL also
                    // carries the app version.
                    failCount++;
                    if(failCount<2){
                        //进行请求重连
                        url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/OrderManager/Processing?&token="+SpUtil.get("token","")+"&mobile="+SpUtil.get("ssdate","")+"&time="+SpUtil.get("time","")+"&type=0&version="+ VersionUtil.getLocalVersion(getActivity())+XingZhengURl.xzurl();
                        Request request = new Request.Builder().url(url).build();
                        okHttpClient.newCall(request).enqueue(this);
                    }else{
                        Message message = new Message();
                        message.what = 2;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        failCount = 0;
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        // Any reply that parses as JSON clears the stored mobile, so later
                        // requests send an empty mobile parameter until something stores it again.
                        SpUtil.put("ssdate","");
                        // 10000 leads to what=0 with the screenshot flag, 10086 to what=86, any
                        // other code to what=1.
                        if ("10000".equals(jsonObject.getString("code"))){
                            supermarker = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"),DdgloneBean.class);
                            String s = jsonObject.getString("resultCode");
                            // resultCode is parsed a second time as a raw JSONObject only to read
                            // market_screenshot, which goes to the handler in msg.obj; a missing
                            // key throws JSONException and ends as what=1, though supermarker has
                            // already been replaced.
                            JSONObject jsonObject1 = new JSONObject(s);
                            String market_screenshot = jsonObject1.getString("market_screenshot");
                            // Tells other EventBus subscribers, through a plain String event, that
                            // data arrived.
                            EventBus.getDefault().post("zidongvisible");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = market_screenshot;
                            mhandler.sendMessage(message);
                        }else if("10086".equals(jsonObject.getString("code"))){
                            Message message = new Message();
                            message.what = 86;
                            mhandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent the
     * message. what=0 renders supermarker, 1 and 2 show the empty-data placeholder and end the
     * refresh animation, 86 ends the session.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    Log.e("aaa", "监听+"+message );
                    if (supermarker != null){
                        if (supermarker.order.size()>0){
                            // Opaque background when there are orders; "#00eaeef4" has alpha 00,
                            // so an empty list gets a fully transparent background.
                            ddglonerecy.setBackgroundColor(Color.parseColor( "#eaeef4"));
                        }else{
                            ddglonerecy.setBackgroundColor(Color.parseColor( "#00eaeef4"));
                        }
                        wanchengtext.setText(supermarker.wancheng.xcount_id);
                        // A new adapter is built for each success, replacing the list's contents
                        // rather than appending to them.
                        mAdapter = new TwoFragmeentDdglOneAdapter(getActivity(), supermarker.order);
                        ddglonerecy.setAdapter(mAdapter);
                        ddglonerecy.refreshComplete();
                        zwsj.setVisibility(View.GONE);
                        // Only the flag value "1" triggers the capture, and it runs after the list
                        // and the count text have been updated.
                        if (message.equals("1")){
                           jieQuActivityTu();
                        }
                        mAdapter.setOnItemClickListener(new TwoFragmeentDdglOneAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Without network the detail screen is not opened; the no-network
                                // placeholder is shown instead.
                                if (!(CheckUtil.isNetworkConnected(getActivity()))){
                                    zwsj.setVisibility(View.VISIBLE);
                                    sujutubiao.setImageResource(R.mipmap.zanwuwangluo);
                                }else{
                                    try{
                                        Intent intent = new Intent(getActivity(), DdglqsxiangqingActivity.class);
                                        // The listener's position is decreased by one before
                                        // indexing, so position 1 reads order.get(0); any
                                        // exception here, such as an out-of-range index, is
                                        // swallowed and no screen opens.
                                        intent.putExtra("order_on",supermarker.order.get(position-1).order_on);
                                        intent.putExtra("orderId",supermarker.order.get(position-1).orderId);
                                        startActivity(intent);
                                    }catch (Exception e){
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    try{
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try{
                        zwsj.setVisibility(View.VISIBLE);
                        sujutubiao.setImageResource(R.mipmap.shopr_nul1l_img1);
                        ddglonerecy.refreshComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 86:
                    try {
                        // Session end: sets Myservices.sShouldStopService, starts Myservices
                        // through DaemonEnv, opens the login screen as a new task that clears the
                        // existing one, then logs out through LoginUtil; any exception is only
                        // printed.
                        Myservices.sShouldStopService = true;
                        DaemonEnv.startServiceMayBind(Myservices.class);
                        startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        LoginUtil.logOut(getContext());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }
        }
    };

    /**
     * Counts failures of the current load; shared by Date() and its callback, including the retry
     * that reuses the same callback object.
     */
    private int failCount = 0;


    /**
     * 截取页面图片并上传，上传成功后删除本地图片
     */
    private void jieQuActivityTu(){
        // Runs on the main thread from mhandler. The market row is read on a pool thread, but
        // join() waits for it here, so the caller blocks until the database answers;
        // hcMarket.MARKETID then goes into the upload URL.
        Log.e("aaa", "调用了截图====" );
        HcMarket hcMarket = CompletableFuture.supplyAsync(() -> AppDb.INSTANCE.getDb().marketDao().getFirst()).join();
        // A bitmap the size of fragmentre is drawn first, then replaced below by a copy of the
        // drawing cache taken after measuring with UNSPECIFIED specs; that second capture is what
        // gets saved.
        Bitmap bitmap  = Bitmap.createBitmap(fragmentre.getWidth(), fragmentre.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        fragmentre.draw(canvas);
        fragmentre.setDrawingCacheEnabled(true);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        fragmentre.measure(widthSpec, heightSpec);
        bitmap = Bitmap.createBitmap(fragmentre.getDrawingCache());
        fragmentre.setDrawingCacheEnabled(false);
        // Files go into a HeyiImage folder under the app's external files directory, named by
        // System.currentTimeMillis() with a .jpg suffix; the folder is created if absent.
        String finalSdCardDir = getActivity().getExternalFilesDir("")+"/"+"HeyiImage"+"/";
        String finalPicname = System.currentTimeMillis()+".jpg";
        File file = new File(finalSdCardDir);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        File file2 = new File(finalSdCardDir, finalPicname); // 根据路径创建文件
        try {
            // JPEG at quality 90; if the file cannot be opened the method returns before any
            // upload.
            out = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Flush and close errors are only printed; the upload still goes ahead with whatever was
        // written.
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("aaa", "保存到"+finalSdCardDir+finalPicname );

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The URL carries the version name, foldername=market_screenshot and the market id; the
        // file is sent as multipart field "file" with type image/jpg.
        String url = "https://market-api.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2?&version="+VersionUtil.getLocalVersionName(getActivity())+"&foldername=market_screenshot&marketId="+hcMarket.MARKETID;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file",file2.getName(),
                RequestBody.create(MediaType.parse("image/jpg"),file2));
        MultipartBody build = builder.build();
        Request requestsb = new Request.Builder()
                .url(url)
                .post(build).build();
        Log.e("aaa", "------------111111------" );
        // Captured before enqueueing; the response callback uses this reference for runOnUiThread
        // and the content resolver.
        final Activity activity = getActivity();
        okHttpClient.newCall(requestsb).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aaa", "失败==");

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, whatever its status, counts as done: the body is logged and
                // the file is removed.
                Log.e("aaa", "成功==" + response.body().string());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(finalSdCardDir+finalPicname);
                        // Removes a MediaStore row whose DATA column equals the file path, then
                        // the file itself.
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  MediaStore.Images.Media.DATA + "=?",new String[] { finalSdCardDir + finalPicname });
                        file.delete();
                        Log.e("aaa", "删除成功!" );
                    }
                });

            }
        });

    }

    /**
     * 关闭友盟推送
     */
    public void closePush(){
        // Turns off Umeng push for this context; both callbacks are empty, so the caller sees no
        // difference between success and failure.
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        Log.e("eee", "closePush: 关闭友盟推送");
        mPushAgent.disable(new IUmengCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

}
