/*
 * Rejects an order by sending the order id and a chosen reason to the refuse endpoint. The reason
 * comes from the first checked radio button, or for the last option from the typed text, which
 * must not be empty. A static one-second guard ignores rapid repeat taps. The request goes through
 * OkHttpUtils.doPostWithEncrypt, and its reply code is turned into a Handler message. On success
 * the handler posts a MessageEventTZ chosen by the intent's flag extra and closes the screen, and
 * in every other case it shows a toast.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.restmodel.OrderRefuseModel;
import com.zenvivo.ypd.utils.CheckUtil;
import com.zenvivo.ypd.utils.MessageEventTZ;
import com.zenvivo.ypd.utils.OkHttpUtils;
import com.zenvivo.ypd.utils.ToastUtil;
import com.zenvivo.ypd.utils.Valueutil;
import com.zenvivo.ypd.view.AnimDrawableAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//拒单
public class JudanActivity extends Activity implements View.OnClickListener{
    private RelativeLayout btn_judan;
    private EditText et_yuanyin;
    private RadioButton rb_mang;
    private RadioButton rb_dayang;
    private RadioButton rb_shouwan;
    private RadioButton rb_qita;
    private String url;
    private String orderid;
    private String reason;
    private RelativeLayout iv_back;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private int position;
    private String biaoZhi;
    /**
     * Reason option chosen on submit, numbered 1 to 4 in radio order. 0 means none was checked,
     * and submission is refused.
     */
    private int flag=0;
    /**
     * Static, so the guard spans all instances of this screen.
     */
    private static long lastClickTime;
    /**
     * 防止暴力点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD =0;
        timeD = time - lastClickTime;
        // Example: a click at 5000 ms is accepted, one at 5600 ms is rejected, and one at 6100 ms
        // is accepted. lastClickTime moves only on accepted clicks, and a zero gap is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_judan);
        Intent intent = getIntent();
        orderid=intent.getStringExtra("orderid");
        position=intent.getIntExtra("position",0);
        // Case 0 of the handler calls equals on this value, so callers must pass the flag extra.
        biaoZhi=intent.getStringExtra("flag");
        Log.e("aaa","-------biaoZhi-----"+biaoZhi);
        initView();
    }

    private void initView() {
        iv_back=(RelativeLayout)findViewById(R.id.iv_back);
        rb_mang=(RadioButton)findViewById(R.id.rb_mang);
        rb_dayang=(RadioButton)findViewById(R.id.rb_dayang);
        rb_shouwan=(RadioButton)findViewById(R.id.rb_shouwan);
        rb_qita=(RadioButton)findViewById(R.id.rb_qita);
        et_yuanyin=(EditText)findViewById(R.id.et_yuanyin);
        btn_judan = (RelativeLayout)findViewById(R.id.btn_judan);
        iv_back.setOnClickListener(this);
        btn_judan.setOnClickListener(this);
    }
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                     progressDrawableAlertDialog.dismiss();;
                    // Only "1" and "2" post an event. Any other flag just closes the screen after
                    // success.
                    if (biaoZhi.equals("1")){
                        MessageEventTZ messageEventTZ=new MessageEventTZ("1");
                        EventBus.getDefault().post(messageEventTZ);
                    }else if(biaoZhi.equals("2")){
                        MessageEventTZ messageEventTZ=new MessageEventTZ("2");
                        EventBus.getDefault().post(messageEventTZ);
                    }
                    JudanActivity.this.finish();
                    break;
               case 1:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort("连接网络失败！");

                break;
                case 3:
                    progressDrawableAlertDialog.dismiss();
                    // Cases 3 and 4 show the server's own message text from the reply.
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 4:
                    progressDrawableAlertDialog.dismiss();
                    ToastUtil.showShort( (String) msg.obj);

                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_judan:
                if (isFastDoubleClick()){
                    ToastUtil.showShort("请慢一点");
                    return;
                }
                String yuanyin=et_yuanyin.getText().toString().trim();
                // The else-if chain takes the first checked button. Only the last option uses the
                // typed text, so text typed under another option is ignored.
                if (rb_mang.isChecked()) {
                    flag=1;
                    reason=rb_mang.getText().toString().trim();
                } else if (rb_dayang.isChecked()) {
                    flag=2;
                    reason=rb_dayang.getText().toString().trim();
                } else if (rb_shouwan.isChecked()) {
                    flag=3;
                    reason=rb_shouwan.getText().toString().trim();
                } else if (rb_qita.isChecked()) {
                    flag=4;
                    if (yuanyin.isEmpty()){
                        ToastUtil.showShort("请描述拒单的其他原因");
                        return;
                    }
                    reason=yuanyin;
                }
                if (flag==0){
                    ToastUtil.showShort("请选择拒单理由");
                    return;
                }
                // Offline, only a toast appears, and no dialog is created for the handler to
                // dismiss.
                if (!CheckUtil.isNetworkConnected(this)) {
                    ToastUtil.showShort("网络连接失败！");
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    OrderRefuseModel orderRefuseModel=new OrderRefuseModel();
                    orderRefuseModel.setOrderid(orderid);
                    orderRefuseModel.setReason(reason);
                    OkHttpUtils.getInstance().doPostWithEncrypt("https://shop.example/marketimportantbusiness/ImportantBusiness/OrderProcess/refuse?", orderRefuseModel, true,new OkHttpUtils.OkCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }
                        @Override
                        public void onResponse(String response) {
                            try {

                            JSONObject result = new JSONObject(response);
                            Message message = new Message();
                            String code = result.getString("code");

                            // Example mapping: "10000" goes to what 0 (success), "20000" and
                            // "80000" to 3, "20001" to 4, and any other code to 1, the generic
                            // network-failure toast.
                            switch (code){
                                case "10000":
                                    message.what = 0;
                                    message.obj=result.getString("message");
                                    try{
                                        // Errors from this call are swallowed, so the success
                                        // message is still sent and the screen still closes.
                                        Valueutil.requestDataCZ(JudanActivity.this,"shopOrders",orderid);
                                    }catch (Exception e){}
                                    break;

                                case "20000":
                                    message.what = 3;
                                    message.obj = result.get("message");
                                    break;
                                case "20001":
                                    message.what = 4;
                                    message.obj = result.get("message");
                                    break;
                                case "80000":
                                    message.what = 3;
                                    message.obj = result.get("message");
                                    break;
                                default:
                                    message.what = 1;
                            }
                             mhandler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 1;
                                mhandler.sendMessage(message);
                            }
                        }
                    });
                }
                break;
        }
    }
}
