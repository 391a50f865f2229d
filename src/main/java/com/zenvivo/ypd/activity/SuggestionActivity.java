/*
 * Shows the user's earlier feedback entries in a list and lets them submit new feedback text.
 * onCreate checks the network and then calls duquyiji to load the list. The submit button sends
 * the trimmed text to the add endpoint. Both requests are built on a plain thread and queued with
 * OkHttp, and their callbacks reach the UI only by posting to mHandlersj on the main looper.
 * Message 0 shows a toast, 1 binds the list stored in yjfhsjlt, and 2 clears the input and
 * reloads, so a successful submit is followed by a fresh list load.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.YiyianfankuiAdapter;
import com.zenvivo.ypd.bean.YijianfankuisujuBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.VersionUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back;
    private EditText et_content;
    private TextView text_submittj;
    private ListView yijianlist;
    private YiyianfankuiAdapter detailadptere;

    /**
     * Bound to the main looper so that OkHttp callbacks, which run on worker threads, can change
     * views through it. For what 0, msg.obj must be a String, because it is cast before it is
     * shown.
     */
    private final Handler mHandlersj = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str = (String) msg.obj;
                    Toast.makeText(SuggestionActivity.this, str, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A new adapter is built on every load from the list that duquyiji's callback
                    // stored just before it sent message 1.
                    detailadptere = new YiyianfankuiAdapter(SuggestionActivity.this,yjfhsjlt);
                    yijianlist.setAdapter(detailadptere);

                    break;
                case 2:
                    et_content.setText(null);//清空原来的文本框
                    // Reloading after a successful submit puts the new entry into the list.
                    duquyiji();
                    break;

            }
        }
    };
    /**
     * Written on the OkHttp callback thread in duquyiji and read on the main thread when message 1
     * is handled.
     */
    private List<YijianfankuisujuBean> yjfhsjlt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestionlist);
        initViews();

        // With no connection only the toast is shown and no load starts, so the list has no
        // adapter until a later successful submit triggers a reload.
        if (!CheckUtil.isNetworkConnected(SuggestionActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            duquyiji();
        }
    }

    private void initViews() {
        iv_back = findViewById(R.id.fanhui);
        et_content = findViewById(R.id.et_content);
        text_submittj = findViewById(R.id.text_submittj);
        yijianlist = findViewById(R.id.yijianlist);

        iv_back.setOnClickListener(this);
        text_submittj.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出
            case R.id.fanhui:
                finish();
                break;
            //提交建议
            case R.id.text_submittj:

                if (!CheckUtil.isNetworkConnected(SuggestionActivity.this)) {
                    ToastUtil.showShort("网络连接失败！");
                } else {
                    // Trimming makes input that is only whitespace count as empty, so it gets the
                    // prompt toast and no request is sent.
                    String s = et_content.getText().toString().trim();


                    if (!TextUtils.isEmpty(s))
                    {

                        // Only the URL is built on this thread, and enqueue returns at once, so
                        // the thread ends as soon as the call is queued.
                        new Thread(() -> {
                            try {
                                // The content is URL-encoded as UTF-8, so spaces, & and non-ASCII
                                // text stay one query value; for example "a&b" becomes "a%26b".
                                // The token falls back to an empty string, which sends an empty
                                // token= value.
                                String spurl = "https://market.example/marketimportantbusiness/ImportantBusiness/HcMessageController/add?&token="
                                        + SpUtil.get("token", "") + "&content=" + URLEncoder.encode(s, "UTF-8") + "&version=" + VersionUtil.getLocalVersion(SuggestionActivity.this) + XingZhengURl.xzurl();

                                // The regex replaces everything from token= up to the next & with
                                // ***, so the stored token does not appear in the log.
                                Log.e("lk", "url---" + spurl.replaceAll("token=[^&]*", "token=***"));
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder().url(spurl).build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.i("======加载失败====", "加载失败");
                                        mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String json = response.body().string();


                                            JSONObject jsonObject = new JSONObject(json);
                                            String cod = jsonObject.getString("code");
                                            // Only code "10000" leads on to clearing and
                                            // reloading. Any other code gets no toast here, unlike
                                            // duquyiji, which shows the server's message.
                                            if ("10000".equals(cod)) {
                                                Message msg = new Message();
                                                msg.what = 2;
                                                mHandlersj.sendMessage(msg);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Malformed JSON or a missing "code" field ends in the
                                            // fixed failure toast.
                                            mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                // Catches errors raised while building the URL, such as
                                // UnsupportedEncodingException from encode. These are only
                                // printed, and no toast is shown.
                                e.printStackTrace();
                            }
                        }).start();
                    } else {

                        Toast.makeText(SuggestionActivity.this, "请输入您的建议", Toast.LENGTH_SHORT).show();
                    }

                }


                break;
        }

    }

    /**
     * Loads the feedback list. It is called from onCreate and again after each successful submit,
     * through message 2.
     */
    public void duquyiji() {

        new Thread(() -> {
            try {
                // Unlike the submit URL, this one carries only the token, version and xzurl()
                // suffix, with no content.
                String marketurl = "https://market.example/marketimportantbusiness/ImportantBusiness/HcMessageController/ctrl?&token="
                        + SpUtil.get("token", "") + "&version=" + VersionUtil.getLocalVersion(SuggestionActivity.this) + XingZhengURl.xzurl();

                // The token value is masked in the log in the same way as the submit URL.
                Log.e("aaa", "-----意见反馈------" + marketurl.replaceAll("token=[^&]*", "token=***"));
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(marketurl).build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("======加载失败====", "加载失败");
                        // On a transport failure the list keeps whatever adapter it had, and only
                        // the failure toast appears.
                        mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String json = response.body().string();


                            JSONObject jsonObject = new JSONObject(json);
                            String cod = jsonObject.getString("code");
                            if ("10000".equals(cod)) {
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so the parser can build YijianfankuisujuBean items instead of
                                // untyped maps.
                                Type listType = new TypeToken<List<YijianfankuisujuBean>>() {
                                }.getType();
                                // The "resultCode" field is read as a JSON array string. yjfhsjlt
                                // must be assigned before message 1 is sent, because the handler
                                // reads it.
                                yjfhsjlt = (List<YijianfankuisujuBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), listType);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandlersj.sendMessage(msg);
                            } else {

                                Message msg = new Message();
                                msg.what = 0;
                                // If "message" is missing, getString throws JSONException and the
                                // failure toast is shown.
                                msg.obj = jsonObject.getString("message");
                                mHandlersj.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandlersj.obtainMessage(0, "加载失败").sendToTarget();
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

}
