/*
 * Shows a list of categories fetched from the server and hands the tapped one's id and name back
 * to the caller through setResult. init attaches an adapter over an empty list, then request
 * checks connectivity and enqueues an async GET. The OkHttp callback parses the reply off the main
 * thread and posts to handler. On success, handler swaps in a fresh adapter over the parsed list
 * and adds the click action.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.adapter.ZhuYingLMAdapter;
import com.zenvivo.ypd.bean.ZhuYingBean;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.JsonUtil;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuYingLeiMuActivity extends Activity{

	private RecyclerView listview;
	private List<ZhuYingBean> list;
	private ZhuYingLMAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zhuyingleimu);
		init();

	}
	private void init() {
		listview=(RecyclerView)findViewById(R.id.listview);

		// Starts empty so the RecyclerView has an adapter before the reply arrives.
		list =new ArrayList<ZhuYingBean>();

		listview.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ZhuYingLMAdapter(this,list);
		listview.setAdapter(adapter);

		request();
	}
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showShort("网络连接失败");
				break;
			case 2:
				String s=(String) msg.obj;
				ToastUtil.showShort(s);
				break;
			case 3:
				// A new adapter is built because the callback assigned list to a newly parsed
				// object instead of filling the one given to the first adapter.
				adapter =new ZhuYingLMAdapter(ZhuYingLeiMuActivity.this,list);
				listview.setAdapter(adapter);
				// position indexes list, the same object passed to this adapter.
				adapter.setOnClickListener((v, position) -> {
					Intent intent = new Intent();
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("name", list.get(position).name);

					// The caller receives RESULT_OK with the "id" and "name" extras in its
					// activity result.
					setResult(Activity.RESULT_OK, intent);

					finish();
				});
				break;
			}
		}
	};
	private void request() {
		// With no connection, nothing is requested and the list stays empty.
		if(!CheckUtil.isNetworkConnected(this)){
			ToastUtil.showShort("网络连接失败！");
			return;
		}

		// The value from XingZhengURl.xzurl() forms the query string after "?".
		String url = "https://jmarket.service.example/marketnormalbusiness/NormalBusiness/YanZhengController/getList?" + XingZhengURl.xzurl();
		Log.e("aaa", "------主营类目----"+url);
		OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so the callbacks post to handler instead
        // of touching views.
        call.enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
               Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
              String responses = response.body().string(); //勿使用toString。
				JSONObject object;
				try {
					object = new JSONObject(responses);
					// "10000" means success; resultCode then holds the list as a JSON string,
					// parsed into ZhuYingBean items.
					if ("10000".equals(object.getString("code"))) {
						String ss = object.getString("resultCode");
						// Assigned before message 3 is posted, so the handler builds its adapter
						// over the parsed list.
						list = JsonUtil.parseJsonToList(ss,
								new TypeToken<List<ZhuYingBean>>() {
								}.getType());

						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						// The server's message text is shown as a toast.
						msg.obj = object.getString("message");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// An unparseable reply is reported the same way as a network failure.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);

					e.printStackTrace();
				}
            }
        });

	}


}
