/*
 * Lets the user pick a product category from a two-level list fetched from the server, or, when
 * the "pdlx" extra is "2", type a product name and search instead. requestData fetches on a
 * background thread, the OkHttp callback replaces shopClassifyList, and mHandler then attaches a
 * fresh MyAdapter on the main thread or toasts an error. A pick from the list returns straight to
 * the caller with result 60000. The picture and search screens are opened with request 20000, and
 * onActivityResult forwards their data with result 30000. Any FirstEvent posted on EventBus closes
 * the screen.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.FirstEvent;
import com.zenvivo.ypd.bean.ReleaseBabyBean;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseBabyTypeActivity extends Activity implements
        View.OnClickListener {

    private RelativeLayout iv_back,ssre;

    private ExpandableListView expandableListView;
    /**
     * Top-level categories, each holding its second-level entries in erji. The network callback
     * replaces the whole list, and the adapter and the child-click handler index into whichever
     * list is current.
     */
    private List<ReleaseBabyBean> shopClassifyList = new ArrayList<>();
    private EditText search_et_input;
    /**
     * Mode flag from the "pdlx" extra. "2" shows the search bar and hides the list and the
     * category button; any other value, including a missing extra, shows the list.
     */
    private String pdlx;
    /**
     * Text from the "et_title" extra, used only to prefill the search box.
     */
    private String pdlxs;
    private TextView textsousuo;
    private Button    fenleitiaozhuan;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the categories each time the screen comes back to the foreground; on first
        // launch this runs right after the request made in onCreate.
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_openshop_expandable_list);

        pdlx = getIntent().getStringExtra("pdlx");

        pdlxs = getIntent().getStringExtra("et_title");

        // Registration pairs with unregister in onDestroy; getmessage is the subscriber that
        // receives FirstEvent.
        EventBus.getDefault().register(this);
        initViews();
        requestData();

    }

    private void initViews() {

        iv_back = findViewById(R.id.iv_back);
        expandableListView = findViewById(R.id.expandableListView);
        ssre = findViewById(R.id.ssre);
        search_et_input = findViewById(R.id.search_et_input);

        search_et_input.setText(pdlxs);

        textsousuo = findViewById(R.id.textsousuo);
        fenleitiaozhuan = findViewById(R.id.fenleitiaozhuan);

        if ("2".equals(pdlx)){
            ssre.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            fenleitiaozhuan.setVisibility(View.GONE);
        }else {
            ssre.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            fenleitiaozhuan.setVisibility(View.VISIBLE);
        }

        textsousuo.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        fenleitiaozhuan.setOnClickListener(this);

        // Reuses the launching intent, so the extras this screen was started with travel along
        // with the chosen ids. For group 0, child 1 the extras become cid = erji[1].type_id, cidy
        // = the group's type_id, plus both names.
        expandableListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, l) -> {
            Intent intent = getIntent();

            intent.putExtra("cid", shopClassifyList.get(groupPosition).erji.get(childPosition).type_id);
            intent.putExtra("cidy", shopClassifyList.get(groupPosition).type_id);
            intent.putExtra("parent_name", shopClassifyList.get(groupPosition).name);
            intent.putExtra("child_name", shopClassifyList.get(groupPosition).erji.get(childPosition).name);

            System.out.println("===11==>" + shopClassifyList.get(groupPosition).erji.get(childPosition).type_id);
            System.out.println("===22==>" + shopClassifyList.get(groupPosition).type_id);
            System.out.println("===33==>" + shopClassifyList.get(groupPosition).name);
            System.out.println("===44==>" + shopClassifyList.get(groupPosition).erji.get(childPosition).name);

            // In mode "2" the choice goes on to TuPianKuActivity with request 20000, whose answer
            // arrives in onActivityResult; otherwise the choice is returned at once with result
            // 60000.
            if ("2".equals(pdlx)){
                intent.setClass(this, TuPianKuActivity.class);
                startActivityForResult(intent,20000);
            }else {
                setResult(60000, intent);
                finish();
            }
            // Returning true marks the child click as handled.
            return true;
        });

    }

    /**
     * The thread only builds and enqueues the request. The callback then runs on an OkHttp worker
     * thread, which is why every UI change goes through mHandler.
     */
    private void requestData() {

        new Thread(() -> {
            try {
                String token = SpUtil.get("token", "");
                // The token comes from SpUtil, defaulting to an empty string, and is followed by
                // the shared parameters from XingZhengURl.xzurl().
                String requestData = "&token=" + token + XingZhengURl.xzurl();
                String url = "https://api.example/marketimportantbusiness/ImportantBusiness/ShangPinController/ClassList?" + requestData;

                // The logged URL has the token value replaced by asterisks.
                System.out.println("====加载数据==>>>>" + url.replace("&token=" + token, "&token=***"));

                //创建okHttpClient对象
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                //创建一个Request
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // A new client with 30-second connect, write and read timeouts is built for every
                // load.
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("======加载失败====", "加载失败");
                        // Message 5 makes mHandler toast the text in obj.
                        mHandler.obtainMessage(5, "加载失败").sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            // Code "10000" marks success; resultCode then holds the category array
                            // as JSON text, parsed through JsonUtil into ReleaseBabyBean objects.
                            if ("10000".equals(jsonObject.getString("code"))) {
                                // The list is replaced here on the worker thread before message 0
                                // asks the main thread to build a new adapter over it.
                                shopClassifyList = JsonUtil.parseJsonToList(jsonObject.getString("resultCode"),
                                        new TypeToken<List<ReleaseBabyBean>>() {
                                        }.getType());
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 5;
                                message.obj = jsonObject.getString("message");
                                mHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable bodies or missing keys end in the same toast as a
                            // network failure.
                            mHandler.obtainMessage(5, "加载失败").sendToTarget();
                        }
                    }
                });
            } catch (Exception e) {
                // Only catches errors raised while building and enqueuing the request, such as a
                // malformed URL. These are printed without any toast.
                e.printStackTrace();
            }

        }).start();
    }

    /**
     * Maps shopClassifyList onto the expandable list. Each bean is a group showing its name, and
     * each erji entry is a child whose name string is returned by getChild and shown by
     * getChildView. Group and child ids are their positions.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return shopClassifyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return shopClassifyList.get(groupPosition).erji.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shopClassifyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shopClassifyList.get(groupPosition).erji.get(childPosition).name;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ReleaseBabyBean shopClassify = shopClassifyList.get(groupPosition);
            // A recycled row is reused when offered; only a null convertView inflates a new
            // layout.
            if (convertView == null) {
                convertView = View.inflate(ReleaseBabyTypeActivity.this,
                        R.layout.layout_parent, null);
            }
            TextView textView = convertView
                    .findViewById(R.id.first_textview);
            textView.setText(shopClassify.name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            String child = (String) getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = View.inflate(ReleaseBabyTypeActivity.this, R.layout.layout_children, null);
            }
            TextView textView = convertView
                    .findViewById(R.id.second_textview);
            textView.setText(child);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Bound to the main looper so the list and toasts are touched on the UI thread. what 0
     * attaches a new MyAdapter and what 5 toasts obj as text; other codes do nothing.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A fresh adapter is set on each load because the list object itself is
                    // replaced.
                    expandableListView.setAdapter(new MyAdapter());
                    break;
                case 5:
                    try {
                        // The cast sits inside try, so a non-String obj is dropped without a
                        // toast.
                        String messages = (String) msg.obj;
                        ToastUtil.showShort(messages);
                    } catch (Exception e) {

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到 FirstEvent 时关闭本页面
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(FirstEvent management) {
        // The event's contents are not read. With POSTING delivery, finish() runs on whatever
        // thread posted the event.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only results with both request and result code 20000 are handled. All three screens this
        // activity starts use request 20000, and any other result leaves this screen open.
        if (requestCode == 20000 && resultCode == 20000) {

            Intent intent = new Intent();
            // This path returns pdfb "1" with result 30000, whereas a direct list pick returns
            // 60000 without pdfb; the remaining extras are copied unchanged from the child
            // screen's data.
            intent.putExtra("pdfb", "1");
            intent.putExtra("pic", data.getStringExtra("pic"));
            intent.putExtra("lbpic", data.getStringExtra("lbpic"));
            intent.putExtra("cid", data.getStringExtra("cid"));
            intent.putExtra("cidy", data.getStringExtra("cidy"));

            intent.putExtra("parent_name", data.getStringExtra("parent_name"));
            intent.putExtra("child_name", data.getStringExtra("child_name"));

            intent.putExtra("pdxg", data.getStringExtra("pdxg"));

            setResult(30000, intent);
            finish();

        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fenleitiaozhuan) {
            // Opens XzflActivity without extras; its result comes back through onActivityResult
            // under request 20000.
            Intent intent=new Intent();
            intent.setClass(ReleaseBabyTypeActivity.this, XzflActivity.class);
            startActivityForResult(intent,20000);
        } else if (id == R.id.textsousuo) {

            // Only an exactly empty field is rejected with a toast; text made of spaces passes
            // through to the search screen.
            if ("".equals(search_et_input.getText().toString())){
                ToastUtil.showShort("请输入商品名");
            }else {

                Intent intent1=new Intent();
                // The typed text goes to TuPianKuActivitySouSuo as the "cont" extra.
                intent1.putExtra("cont",search_et_input.getText().toString());
            intent1.setClass(ReleaseBabyTypeActivity.this, TuPianKuActivitySouSuo.class);
            startActivityForResult(intent1,20000);}

        }

    }
}
