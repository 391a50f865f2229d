/*
 * Shows a web-based product list inside a WebView and connects its JavaScript to native screens.
 * onCreate reads the first market row from the local database and builds the list URL from its id,
 * a stored token and an extra suffix. initViews then loads that URL. Page buttons call the
 * JavascriptImgInterface methods, exposed to the page as "Android". Those methods open native
 * editors, and the results of some return through onActivityResult to named page functions via
 * evaluateJavascript. The back button, the hardware back key and the page-finished hook decide
 * together whether back navigates WebView history, reloads the list or closes the activity.
 */
package com.zenvivo.ypd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.alipay.Base64;
import com.zenvivo.ypd.utils.SpUtil;
import com.zenvivo.ypd.utils.XingZhengURl;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

//WebView
public class CSCommodityActivity extends Activity {

	private WebView webView;

	private final String flag = "0";

	private SwipeRefreshLayout verticalSwipeRefreshLayout;

	private WebSettings webSettings;

	/**
	 * The list page URL built in onCreate. It is the first page loaded, the page reloaded when
	 * leaving the edit or publish pages, and the base for isSameSite.
	 */
	private String vrurl;



	private RelativeLayout iv_back;

	/**
	 * Filled only by the 30000 branch of onActivityResult and read in that same call.
	 */
	private String logoPath;//单张上传
	private String logoPath1;
	private String logoPath2;
	private String logoPath3;
	private String logoPath4;
	private String logoPath5;
	private String logoPath6;


	/**
	 * Filled only by the 20000 branch of onActivityResult and forwarded to the page at once.
	 */
	private String pic;
	private String pdlxs;
	private String lbpiccs;

	private String pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cscommodity );


		// join blocks until the database query returns, so vrurl is built before initViews loads
		// it.
		HcMarket market = CompletableFuture.supplyAsync(() -> {
			return AppDb.INSTANCE.getDb().marketDao().getFirst();
		}).join();

		vrurl = "https://shop.example/MerchantProject/Shanpingguanli/shangpinguanli?marketId=" + market.MARKETID + "&token=" + SpUtil.get("token","") + XingZhengURl.xzurl();

		Log.e("eee", "---vrurl--" + vrurl);

		initViews();

	}

	@SuppressLint("JavascriptInterface")
	private void initViews() {

		iv_back = findViewById(R.id.iv_back);
		verticalSwipeRefreshLayout = findViewById(R.id.refreshlayout);

		webView = (WebView) findViewById(R.id.webView);

		// Returning false consumes nothing, so touches still reach the WebView's own handling.
		webView.setOnTouchListener((v, event) -> false);


		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true); //设置可以访问文件

		webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕

		/**设置保存密码*/
		webSettings.setSavePassword(false);

		//获取焦点
		webView.requestFocus();

		// Page scripts reach the JavascriptImgInterface methods through the global name "Android",
		// such as Android.goFabu().
		webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");


		webView.setWebViewClient(new MyWebViewClient());


		webView.setWebChromeClient(new WebChromeClient()

				{
					// The alert is shown as a native dialog, but the JsResult is confirmed at
					// once, so page script continues without waiting for the user. The key
					// listener consumes every key and the dialog cannot be cancelled, so only the
					// OK button closes it.
					@Override
					public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
						builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);

						//不需要绑定按键事件
						//屏蔽keycode等于84之类的按键
						builder.setOnKeyListener((dialog, keyCode, event) -> {

							Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
							return true;
						});
						//禁止响应按back键的事件
						builder.setCancelable(false);
						AlertDialog dialog = builder.create();


						dialog.show();
						result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
						return true;
					}

					//监听网页加载进度
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// At 100 the spinner stops and the pull gesture is switched off. Nothing
						// shown here turns it back on, so the layout only serves as a loading
						// indicator for later loads.
						if (newProgress == 100) {//加载完毕了
							verticalSwipeRefreshLayout.setRefreshing(false);
							verticalSwipeRefreshLayout.setEnabled(false);
						} else {//没加载完//是否在刷新
							if (!verticalSwipeRefreshLayout.isRefreshing()) {
								verticalSwipeRefreshLayout.setRefreshing(true);
							}
						}
						super.onProgressChanged(webView, newProgress);
					}

				});

		webView.loadUrl(vrurl);

		// There are three cases. On an edit or publish page, the list URL is reloaded. On the list
		// page, or when there is no history, the activity closes. Anywhere else, the WebView goes
		// back one page.
		iv_back.setOnClickListener(v -> {

			String url = webView.getUrl();

			if (!url.contains("/MerchantProject/Shanpingguanli/bianjibaobei")&&!url.contains("/MerchantProject/Shanpingguanli/fabubaobei")) {
				//webView 加载的vrurl。
				if (!webView.canGoBack()||webView.getUrl().contains("/Shanpingguanli/shangpinguanli")) {
					//当webView不能在返回时，关闭当前activity。
					CSCommodityActivity.super.onBackPressed();
				} else {
					webView.goBack();
				}
			} else {
				//编辑或发布页面返回时重新加载商品列表
				webView.loadUrl(vrurl);
			}



		});

	}
	/**
	 * The hardware back key only walks WebView history. Unlike the on-screen button, it has no
	 * special case for the edit, publish or list pages.
	 */
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()) {
			webView.goBack();

		}else{
			super.onBackPressed();
		}
	}

	/**
	 * This runs on every resume, including the return from the screens opened by the JS interface,
	 * so the page's getData reloads the list after an add or an edit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//刷新界面
		webView.loadUrl("javascript:getData()");
	}
	/**
	 * Results are routed by requestCode alone (30000 from Uploadpictures, 20000 from
	 * ReleaseBabyTypeActivity) whenever data is non-null. resultCode is not consulted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 30000 && data != null) {
			Log.e("sssssssssssssssssssss", "onActivityResult: "+data.getExtras());

			logoPath = data.getExtras().getString("logoPath");

			logoPath1 = data.getExtras().getString("logoPath1");
			logoPath2 = data.getExtras().getString("logoPath2");
			logoPath3 = data.getExtras().getString("logoPath3");

			logoPath4 = data.getExtras().getString("logoPath4");
			logoPath5 = data.getExtras().getString("logoPath5");
			logoPath6 = data.getExtras().getString("logoPath6");


			//本地存储路径的图片转成base64传给页面
			if (logoPath != null && logoPath.contains("storage")) {
				//回传获取的地址
				if (logoPath != null && !"".equals(logoPath) && !"null".equals(logoPath) && !"undefined".equals(logoPath)) {
					//经过获取实例化本地路径
					Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
					// decodeFile yields null for an unreadable or non-image file. In that case
					// this slot sends nothing to the page.
					if (bitmap != null) {
						//创建输出流
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						//把bitmap创建到流内，这个时候流数据就是图片本身了
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
						String str = Base64.encode(baos.toByteArray());
						// The PNG quality argument above is ignored because PNG is lossless. The
						// page receives a complete data URL it can use directly as an image
						// source.
						String zip = "data:image/png;base64," + str;
						webView.evaluateJavascript("javascript:getjishou('" + zip + "')", value -> {
						});
					}

				}
			} else if (logoPath != null && logoPath.contains("file")) {
				//回传获取的地址
				if (logoPath != null && !"".equals(logoPath) && !"null".equals(logoPath) && !"undefined".equals(logoPath)) {


					//直接传本地地址
					webView.evaluateJavascript("javascript:getjishou('" + logoPath + "')", value -> {
					});





				}
			}

			// This rejects null, empty, and the literal strings "null" and "undefined", which a
			// page can pass back as text. logoPath1 goes to getjishou1.
			if (logoPath1 != null && !"".equals(logoPath1) && !"null".equals(logoPath1) && !"undefined".equals(logoPath1)) {

				if (logoPath1.contains("storage")) {
					//回传获取的地址
					if (logoPath1 != null && !"".equals(logoPath1) && !"null".equals(logoPath1) && !"undefined".equals(logoPath1)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath1);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;
							webView.evaluateJavascript("javascript:getjishou1('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath1.contains("file")) {
					//回传获取的地址
					if (logoPath1 != null && !"".equals(logoPath1) && !"null".equals(logoPath1) && !"undefined".equals(logoPath1)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou1('" + logoPath1 + "')", value -> {
						});

					}
				}
			}
			// logoPath2 is delivered to getjishou3, not getjishou2.
			if (logoPath2 != null && !"".equals(logoPath2) && !"null".equals(logoPath2) && !"undefined".equals(logoPath2)) {

				if (logoPath2.contains("storage")) {
					//回传获取的地址
					if (logoPath2 != null && !"".equals(logoPath2) && !"null".equals(logoPath2) && !"undefined".equals(logoPath2)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath2);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;
							webView.evaluateJavascript("javascript:getjishou3('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath2.contains("file")) {
					//回传获取的地址
					if (logoPath2 != null && !"".equals(logoPath2) && !"null".equals(logoPath2) && !"undefined".equals(logoPath2)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou3('" + logoPath2 + "')", value -> {
						});

					}
				}
			}

			// logoPath3 is delivered to getjishou4.
			if (logoPath3 != null && !"".equals(logoPath3) && !"null".equals(logoPath3) && !"undefined".equals(logoPath3)) {
				if (logoPath3.contains("storage")) {
					//回传获取的地址
					if (logoPath3 != null && !"".equals(logoPath3) && !"null".equals(logoPath3) && !"undefined".equals(logoPath3)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath3);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;
							webView.evaluateJavascript("javascript:getjishou4('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath3.contains("file")) {
					//回传获取的地址
					if (logoPath3 != null && !"".equals(logoPath3) && !"null".equals(logoPath3) && !"undefined".equals(logoPath3)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou4('" + logoPath3 + "')", value -> {
						});

					}
				}
			}

			// logoPath4 is delivered to getjishou2.
			if (logoPath4 != null && !"".equals(logoPath4) && !"null".equals(logoPath4) && !"undefined".equals(logoPath4)) {

				if (logoPath4.contains("storage")) {
					//回传获取的地址
					if (logoPath4 != null && !"".equals(logoPath4) && !"null".equals(logoPath4) && !"undefined".equals(logoPath4)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath4);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;						webView.evaluateJavascript("javascript:getjishou2('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath4.contains("file")) {
					//回传获取的地址
					if (logoPath4 != null && !"".equals(logoPath4) && !"null".equals(logoPath4) && !"undefined".equals(logoPath4)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou2('" + logoPath4 + "')", value -> {
						});

					}
				}
			}

			// logoPath5 is delivered to getjishou5.
			if (logoPath5 != null && !"".equals(logoPath5) && !"null".equals(logoPath5) && !"undefined".equals(logoPath5)) {

				if (logoPath5.contains("storage")) {
					//回传获取的地址
					if (logoPath5 != null && !"".equals(logoPath5) && !"null".equals(logoPath5) && !"undefined".equals(logoPath5)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath5);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;webView.evaluateJavascript("javascript:getjishou5('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath5.contains("file")) {
					//回传获取的地址
					if (logoPath5 != null && !"".equals(logoPath5) && !"null".equals(logoPath5) && !"undefined".equals(logoPath5)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou5('" + logoPath5 + "')", value -> {
						});

					}
				}
			}
			// logoPath6 is delivered to getjishou6.
			if (logoPath6 != null && !"".equals(logoPath6) && !"null".equals(logoPath6) && !"undefined".equals(logoPath6)) {

				if (logoPath6.contains("storage")) {
					//回传获取的地址
					if (logoPath6 != null && !"".equals(logoPath6) && !"null".equals(logoPath6) && !"undefined".equals(logoPath6)) {
						//经过获取实例化本地路径
						Bitmap bitmap = BitmapFactory.decodeFile(logoPath6);
						if (bitmap != null) {
							//创建输出流
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//把bitmap创建到流内，这个时候流数据就是图片本身了
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							//此时先使用Base64位编码工具对图片进行编码,需要用到第三方数据流编码类Base64
							String str = Base64.encode(baos.toByteArray());
							String zip = "data:image/png;base64," + str;webView.evaluateJavascript("javascript:getjishou6('" + zip + "')", value -> {
							});
						}
					}
				} else if (logoPath6.contains("file")) {
					//回传获取的地址
					if (logoPath6 != null && !"".equals(logoPath6) && !"null".equals(logoPath6) && !"undefined".equals(logoPath6)) {

						//直接传本地地址
						webView.evaluateJavascript("javascript:getjishou6('" + logoPath6 + "')", value -> {
						});

					}
				}
			}
		}

		// All four values are forwarded without checks. A missing extra becomes the text null
		// inside the quotes through string concatenation.
		if (requestCode == 20000 && data !=null) {

			pic = data.getStringExtra("pic");

			lbpiccs = data.getStringExtra("lbpic");
			pics = data.getStringExtra("pics");
			pdlxs = data.getStringExtra("pdxg");

			// The mapping is lbpic to getjishous, pic to getjishousss, pdxg to getjishouss, and
			// pics to getjishoussss.
			webView.evaluateJavascript("javascript:getjishous('" + lbpiccs + "')", value -> {
			});
			webView.evaluateJavascript("javascript:getjishousss('" + pic + "')", value -> {
			});

			webView.evaluateJavascript("javascript:getjishouss('" + pdlxs + "')", value -> {
			});
			webView.evaluateJavascript("javascript:getjishoussss('" + pics + "')", value -> {
			});


		}
	}
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);




		}


		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing history whenever the list page finishes means back from the list closes the
			// activity instead of returning to earlier edit pages.
			super.onPageFinished(webView, url);


			//回到商品列表时清空历史
			if (url.startsWith("https://shop.example/MerchantProject/Shanpingguanli/shangpinguanli?")) {
				webView.clearHistory();
			}
		}

		/**
		 * Always returns true, so the WebView never navigates on its own. tel: links open the
		 * dialer, same scheme and host links are loaded explicitly in this WebView, and everything
		 * else goes to an external app. A missing handler is only logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


			String url = request.getUrl().toString();
			if (url.startsWith("tel:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					// NEW_TASK lets the dialer start in its own task. It is not needed from an
					// activity context, but it is harmless.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("eee", "no activity for " + url);
				}
		 } else if (isSameSite(request.getUrl())) { // 加载新的url
			 view.loadUrl(url);
		 } else {
			 //其他站点的链接交给系统浏览器打开
			 try {
				 Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			 } catch (ActivityNotFoundException e) {
				 Log.e("eee", "no activity for " + url);
			 }
		 }



			return true;

		}

	}
	/**
	 * Only scheme and host are compared, ignoring case, port and path. For example, HTTPS on the
	 * same host in upper case matches, while the same host over http does not. A null uri or an
	 * unparsable base gives false.
	 */
	private boolean isSameSite(Uri uri) {
		Uri base = Uri.parse(vrurl);
		return uri != null && base.getScheme() != null && base.getHost() != null
				&& base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent, stopped, has JavaScript turned off and is
		// cleared before destroy(), and the field is then nulled.
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}



	/**
	 * js通信接口
	 */
	private class JavascriptImgInterface {

		//去发布商品
		@JavascriptInterface
		public void goFabu() {
			// czcll "1" opens CSAddCommodityActivity to add a product. gobianji sends "0" plus the
			// id to edit one.
			Intent i = new Intent(CSCommodityActivity.this, CSAddCommodityActivity.class);
			i.putExtra("czcll", String.valueOf(1));
			startActivity(i);
		}

		//编辑
		@JavascriptInterface
		public void gobianji( String id) {
			Intent i = new Intent(CSCommodityActivity.this, CSAddCommodityActivity.class);
			i.putExtra("czcll", String.valueOf(0));
			i.putExtra("id", id);
			startActivity(i);
		}

		//参加活动

		@JavascriptInterface
		public void canjiahuodong(String id) {
			// These bridge methods run off the UI thread, which is fine for startActivity. Like
			// the other id-based methods, this one passes the page's id through unchecked.
			Intent i = new Intent(CSCommodityActivity.this, HouDongLiexingActivity.class);
			i.putExtra("id", id);
			startActivity(i);
		}

		//	管理活动
		@JavascriptInterface
		public void guanlihuodong( String id) {
				Intent i = new Intent(CSCommodityActivity.this, MiaoShaHuodongActivity.class);
				i.putExtra("id", id);
				startActivity(i);
		}

		//点击跳商品详情
		@JavascriptInterface
		public void shangpinxiangqing( String id ,String shouchu) {
				Intent i = new Intent(CSCommodityActivity.this, SupermarketDP.class);
				i.putExtra("id", id);
				i.putExtra("shouchu", shouchu);
				startActivity(i);
		}

		//上传图片
		@JavascriptInterface
		public void shangchuan( String piczt ,String piclb,String piclbs,String piczt1
				,String piczt2
				,String piclbs1
				,String piclbs2

			) {
			// pdxg "1" marks this call, and shangchuans sends "0". Both use request 30000, so
			// their results return through the same onActivityResult branch.
			Intent i = new Intent(CSCommodityActivity.this, Uploadpictures.class);
			i.putExtra("pdxg", "1");
			i.putExtra("piczt", piczt);
			i.putExtra("piczt1", piczt1);
			i.putExtra("piczt2", piczt2);
			i.putExtra("piclb", piclb);
			i.putExtra("piclbs", piclbs);
			i.putExtra("piclbs1", piclbs1);
			i.putExtra("piclbs2", piclbs2);





			startActivityForResult(i, 30000);
		}
		//从图库上传图片
		@JavascriptInterface
		public void shangchuans(
								String tukupic,
								String tukuzhupic,
								String tukuzhupics,
								String tukupic1,
								String tukupic2,
								String tukuzhupics1,
								String tukuzhupics2

		) {
			Intent i = new Intent(CSCommodityActivity.this, Uploadpictures.class);
			i.putExtra("pdxg", "0");
			i.putExtra("tukupic", tukupic);
			i.putExtra("tukupic1", tukupic1);
			i.putExtra("tukupic2", tukupic2);
			i.putExtra("tukuzhupic", tukuzhupic);
			i.putExtra("tukuzhupics", tukuzhupics);
			i.putExtra("tukuzhupics1", tukuzhupics1);
			i.putExtra("tukuzhupics2", tukuzhupics2);



			// tukuzhupic is also passed as logoPath, but only when the page gave a value.
			if (tukuzhupic != null) {
				i.putExtra("logoPath", tukuzhupic);
			}

			startActivityForResult(i, 30000);
		}

		//单张编辑
		@JavascriptInterface
		public void danzhangbianji( String title) {
			// danzhangbianji and danzhangbianjis send identical extras. Both results return
			// through the 20000 branch.
			Intent i = new Intent(CSCommodityActivity.this, ReleaseBabyTypeActivity.class);
			i.putExtra("pdlx", "2");
			i.putExtra("et_title", title);
			startActivityForResult(i, 20000);

		}
		//单张编辑
		@JavascriptInterface
		public void danzhangbianjis(String title) {
			Intent i = new Intent(CSCommodityActivity.this, ReleaseBabyTypeActivity.class);
			i.putExtra("pdlx", "2");

			i.putExtra("et_title", title);
			startActivityForResult(i, 20000);
		}

	}



}
