/*
 * Runs a form screen for publishing a coupon. The submit button validates the fields and sends
 * them as query parameters of a GET request through OkHttp. The network callbacks run off the UI
 * thread, so they post message codes to a main-looper Handler, which dismisses the progress dialog
 * and either finishes with result 1000 or shows a toast. Start and end times come from a date
 * dialog followed by a time dialog. Goods are picked in OpenRedSelectGoods (request 111), and the
 * returned ids are turned into goods_id parameters that are sent only when the specified-goods
 * mode is active.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.bean.SerializableMap;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.DateDialogTwo;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.TimeDialogTwo;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：   发布优惠券
 */
public class FaBuJinDianLingQuanActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back,btn_budan,xifeirelay;
    private TextView quanbusp, quanbushangpin, zhidingshangpin,mskssjzs,msjssjzs,
            spshuliang;//优惠券类型、选择商品
    private LinearLayout ll_goodschose;//选择商品
    private RadioGroup radiogroupxz;
    private LinearLayout choosegoods;
    private String url;
    /**
     * Sent as the typeid parameter; the only value any code here assigns is "6", both at
     * declaration and on the quanbusp click.
     */
    public  String xb = "6";
    private EditText et_name,mzjeetdtext,xiaofeiedtext,zsledtext,overnum;
    /**
     * Created anew on each submit that passes validation; the handler dismisses it on every
     * outcome it handles.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Bound to the main looper so that UI work requested from OkHttp's background callbacks runs
     * on the UI thread. The what codes are 1 for success, 3 for connection or parse failure, and
     * 99 or 5 for a text message carried in msg.obj.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Intent intentSuccess = new Intent();
                        // Result code 1000 with an empty intent tells the launching screen that
                        // the coupon was published.
                        setResult(1000, intentSuccess);
                        FaBuJinDianLingQuanActivity.this.finish();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                // Both cases cast msg.obj to String; onResponse sends 99 with the server's message
                // field when the code is not "10000".
                case 99:
                case 5:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Goods scope, "2" for all goods and "3" for specified goods; it chooses the URL variant,
     * whether spnum is checked and whether goodsIdParams is built.
     */
    private String qbzd = "2";
    /**
     * Filled from OpenRedSelectGoods' result and passed back in the bundle the next time that
     * screen is opened.
     */
    private SerializableMap serializableMap;
    private Bundle dataExtras;
    /**
     * Ids returned by the goods picker; spnum is the count used to read them, so spid must hold at
     * least spnum entries.
     */
    private ArrayList<String> spid;
    private int spnum;
    /**
     * Holds one "&goods_id[]=" pair per selected id and is rebuilt from empty on each selection
     * result.
     */
    String goodsIdParams = "";//用于拼接指定商品
    /**
     * Shared by the request and its single retry, and reset to 0 by any response or final failure
     * so a later submit starts fresh.
     */
    private int retryCount = 0;
    /**
     * Set by showDialogPick as "yyyy-MM-dd HH:mm"; an empty value means no time was chosen, and
     * submit is refused.
     */
    private String kssj ="";
    private String jssj ="";
    /**
     * Sent as the shared parameter: "0" when yes is checked (the default) and "1" when no is
     * checked.
     */
    private String txgz = "0";//是否可以和会员折扣同享用户默认选择是
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabujindianlingquan);
        init();
    }

    private void init() {
        iv_back = (RelativeLayout)findViewById(R.id.iv_back);
        btn_budan = (RelativeLayout)findViewById(R.id.btn_budan);
        xifeirelay = (RelativeLayout)findViewById(R.id.xifeirelay);
        choosegoods = (LinearLayout)findViewById(R.id.choosegoods);
        ll_goodschose = (LinearLayout) findViewById(R.id.ll_goodschose);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        quanbushangpin = (TextView) findViewById(R.id.quanbushangpin);
        zhidingshangpin = (TextView) findViewById(R.id.zhidingshangpin);
        mskssjzs=(TextView)findViewById(R.id.mskssjzs);
        msjssjzs=(TextView)findViewById(R.id.msjssjzs);
        spshuliang = (TextView) findViewById(R.id.spshuliang);
        et_name = (EditText) findViewById(R.id.et_name);
        mzjeetdtext = (EditText) findViewById(R.id.mzjeetdtext);
        // These four fields are later fed to Double.parseDouble or Integer.parseInt, which rely on
        // their text being numeric.
        mzjeetdtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        xiaofeiedtext = (EditText) findViewById(R.id.xiaofeiedtext);
        xiaofeiedtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        zsledtext= (EditText) findViewById(R.id.zsledtext);
        zsledtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        overnum = (EditText) findViewById(R.id.overnum);
        overnum.setInputType(InputType.TYPE_CLASS_NUMBER);

        radiogroupxz = (RadioGroup)findViewById(R.id.radiogroupxz);
        radiogroupxz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no://否
                        txgz = "1";//不可与会员折扣同享
                        break;
                    case R.id.yes://是
                        txgz = "0";
                        break;
                    default:
                        break;
                }
            }
        });

        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        quanbusp.setOnClickListener(this);
        quanbushangpin.setOnClickListener(this);
        zhidingshangpin.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        choosegoods.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.quanbusp:
                // Only sets the coupon type and styles this button; no other branch changes xb.
                xb = "6";
                quanbusp.setTextColor(Color.parseColor("#0090EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));

                break;
            case R.id.quanbushangpin:
                //切换到全部商品
                qbzd = "2";
                quanbushangpin.setTextColor(Color.parseColor("#f9e05f"));
                quanbushangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.dgf_biankuang));
                zhidingshangpin.setTextColor(Color.parseColor("#666666"));
                zhidingshangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                // Hiding the chooser leaves goodsIdParams as it is, but the "2" URL variant never
                // appends it.
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingshangpin:
                qbzd = "3";
                zhidingshangpin.setTextColor(Color.parseColor("#f9e05f"));
                zhidingshangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.dgf_biankuang));
                quanbushangpin.setTextColor(Color.parseColor("#666666"));
                quanbushangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.VISIBLE);

                break;
            case R.id.ll_goodschose:
                Intent intent1=new Intent();
                intent1.setClass(FaBuJinDianLingQuanActivity.this,OpenRedSelectGoods.class);
                // spid is null until the first selection result arrives, so it is passed only
                // after that.
                if(spid!=null){
                    intent1.putExtra("spid",spid);
                }
                Bundle bundle=new Bundle();
                bundle.putSerializable("map", serializableMap);
                intent1.putExtras(bundle);
                // Request code 111 is matched in onActivityResult.
                startActivityForResult(intent1,111);

                break;
            case R.id.btn_budan:
                // Checks run in order and stop at the first failure, each with its own toast; all
                // required fields are trimmed first.
                final String name = et_name.getText().toString().trim();
                final String mzje=mzjeetdtext.getText().toString().trim();
                final String xf=xiaofeiedtext.getText().toString().trim();
                final String zsl=zsledtext.getText().toString().trim();
                final String overno=overnum.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请填写活动名称");
                    return;
                }
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                }

                if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动过期时间");
                    return;
                }

                if (TextUtils.isEmpty(mzje)) {
                    ToastUtil.showShort("请填写面值金额");
                    return;
                }

                if (TextUtils.isEmpty(xf)) {
                    ToastUtil.showShort("请填写满多少元使用");
                    return;
                }
                if (TextUtils.isEmpty(zsl)) {
                    ToastUtil.showShort("请填写总数量");
                    return;
                }
                // The face value must be strictly below the spend threshold: mzje 10 with xf 10 is
                // rejected, while 10 with 50 passes.
                if (Double.parseDouble(mzje)>=Double.parseDouble(xf)){

                    ToastUtil.showShort("满送金额需大于面值金额");
                    return;
                }
                // Any text that parses to zero, such as "0" or "00", is rejected.
                if (Integer.parseInt(zsl)==0){

                    ToastUtil.showShort("总数量不能0");
                    return;
                }

                if (overno==null){
                    ToastUtil.showShort("有效期最少1天");
                    return;
                }

                // The empty check comes first, so parseInt only runs on non-empty text; "0" or
                // less is refused.
                if (TextUtils.isEmpty(overno)||Integer.parseInt(overno)<=0){

                    ToastUtil.showShort("有效期最少1天");
                    return;
                }
                // spnum comes from the last picker result, so the specified-goods mode needs at
                // least one returned item.
                if (qbzd.equals("3")) {
                    if (spnum <= 0) {
                        ToastUtil.showShort("指定商品必选一个商品");
                        return;
                    }
                }
                // With no network, no dialog is shown and no request is sent.
                if (CheckUtil.isNetworkConnected(this)) {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    if (qbzd.equals("2")) {
                        //全部商品的拼接方法
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/add?&token=" + SpUtil.get("token", "") + "&title=" + Uri.encode(name) + "&typeid=" + xb + "&muchv=" + mzje + "&consumption=" + xf + "&open_time=" + Uri.encode(kssj) + "&over_time=" + Uri.encode(jssj) + "&numb=" + zsl + "&m_unmb=1&shared=" + txgz + "&youxiaoqi=" + overno+"&points_type=2" + XingZhengURl.xzurl();
                    } else {
                        //指定商品url拼接
                        url = "https://market.example/marketimportantbusiness/ImportantBusiness/YouHuiQuanController/add?&token=" + SpUtil.get("token", "") + "&title=" + Uri.encode(name) + "&typeid=" + xb + "&muchv=" + mzje + "&consumption=" + xf + "&open_time=" + Uri.encode(kssj) + "&over_time=" + Uri.encode(jssj) + "&numb=" + zsl + "&m_unmb=1&shared=" + txgz + "&youxiaoqi=" + overno +"&points_type=3"+goodsIdParams+ XingZhengURl.xzurl();
                    }

                    // A new client is built for each submit, with 30-second connect, write and
                    // read timeouts.
                    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30,TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    // The callbacks run on an OkHttp worker thread, so they only set retryCount
                    // and post messages to mhandler.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // 请求失败说明网络有问题
                            retryCount++;
                            // The first failure raises the count to 1 and retries once with this
                            // same callback. The second failure raises it to 2, resets it and
                            // reports code 3, so there are at most two attempts.
                            if (retryCount < 2) {
                                // Rebuilding from the failed call's request gives the same URL,
                                // because a Call cannot be enqueued twice.
                                url = call.request().url().toString();
                                Request request = new Request.Builder()
                                        .url(url)
                                        .build();
                                Call c = okHttpClient.newCall(request);
                                c.enqueue(this);
                            } else {
                                retryCount = 0;
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // Any response, successful or not, ends the retry sequence so that
                                // the next submit starts from zero.
                                retryCount = 0;
                                // Reading the body can throw IOException, and parsing can throw
                                // JSONException; both lead to code 3 in the catch.
                                String post = response.body().string();
                                JSONObject jsonobj = new JSONObject(post);
                                String code = jsonobj.getString("code");
                                // "10000" is treated as success. Any other code shows the server's
                                // message field, and if that field is missing, getString throws
                                // and code 3 is sent.
                                if ("10000".equals(code)) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mhandler.sendMessage(msg);

                                } else {
                                    Message msg = new Message();
                                    msg.obj = jsonobj.getString("message");
                                    msg.what = 99;
                                    mhandler.sendMessage(msg);

                                }
                            } catch (JSONException | IOException e) {
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });

                } else {
                    ToastUtil.showShort("网络连接失败");
                }
                break;
            case R.id.mskssjzs:
                // The second argument selects the target: "1" stores into kssj, any other value
                // into jssj.
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.msjssjzs:
                showDialogPick(msjssjzs, "0");
                break;
            default:
                break;
        }
    }

    private void showDialogPick(final TextView ymdtime, final String ok) {
        // A new buffer is made for each pick and shared by both listeners. The date listener
        // appends "yyyy-MM-dd", then the time listener appends " HH:mm", giving for example
        // "…-03-05 09:00".
        final StringBuffer sb = new StringBuffer(); /* 用来组成,显示当前选择的日期的字符串类的实例 */
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//系统当前时间
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog timePickerDialog = new TimeDialogTwo(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Zero-pads to two digits, for example hour 9 becomes "09" and minute 0 becomes
                // "00".
                final String aa = (hourOfDay < 10) ? "0" + hourOfDay : "" + hourOfDay;
                final String mm = (minuteOfHour < 10) ? "0" + minuteOfHour : "" + minuteOfHour;
                sb.append(" ").append(aa).append(":").append(mm);
                // The label and the stored field always get the same combined text.
                ymdtime.setText(sb);
                String strEndTime=sb.toString();
                if ("1".equals(ok)) {
                    kssj=strEndTime;
                } else {
                    jssj=strEndTime;
                }
            }
        }, hour, minute, true);
        final DatePickerDialog datePickerDialog = new DateDialogTwo(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so index 2 becomes 3 and is then padded to "03".
                monthOfYear += 1;
                final String mm = (monthOfYear < 10) ? "0" + monthOfYear : "" + monthOfYear;
                final String jj = (dayOfMonth < 10) ? "0" + dayOfMonth : "" + dayOfMonth;
                sb.append((year)).append("-").append(mm).append("-").append(jj);
                // The time dialog opens only after a date is set, so cancelling the date dialog
                // leaves the label and the stored time unchanged.
                timePickerDialog.show();
            }
        }, year, month, day);
        // Subtracting one second keeps today selectable while blocking earlier days; only the date
        // is bounded, not the hour or minute.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 with RESULT_OK updates the selection; a cancelled picker keeps the
        // previous values.
        if (requestCode==111){
            if (resultCode==RESULT_OK){
                // Defaults to 0 when the picker sends no count, which then fails the
                // specified-goods check on submit.
                spnum = data.getIntExtra("spnum",0);
                spid = data.getStringArrayListExtra("spid");
                dataExtras = data.getExtras();
                // Stored so that it can be handed back to the picker on its next launch.
                serializableMap = (SerializableMap) dataExtras.get("map");
                spshuliang.setText("已选择"+spnum+"件商品");
                // 每次重新选择商品时重新拼接
                goodsIdParams = "";
                // Ids are encoded only if specified goods is active when the result arrives. For
                // example, ids 12 and 34 with spnum 2 give "&goods_id[]=12&goods_id[]=34".
                if (qbzd.equals("3")) {
                    for(int i = 0; i<spnum; i++) {
                        goodsIdParams = goodsIdParams + "&goods_id[]=" + spid.get(i);
                        Log.e("aaa", "拼接的字符串bbb" + goodsIdParams);
                    }
                }
            }
        }
    }
}
