/*
 * Shows a home screen that puts today's date in a header and hosts a web page in a WebView,
 * bridging the page and native code. onCreate inflates the root view once, sizes the header and
 * starts a loading dialog, then calls GetWebview. GetWebview seeds session cookies from
 * SharePreferenceManager, loads the page and, when the page finishes, pushes a JSON user-info
 * string into the page's getUserInfo function. The page calls back through JSInterfaces,
 * registered as "jsi", to open screens, dial numbers, reload, or save key/value data into
 * preferences. A scan button checks the camera permission before it launches CaptureActivity.
 */
package com.pelbenex.activity.moc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acker.simplezxing.activity.CaptureActivity;
import com.pelbenex.R;
import com.pelbenex.activity.fragment.BaseFragment;
import com.pelbenex.application.JGApplication;
import com.pelbenex.utils.DialogCreator;
import com.pelbenex.utils.SharePreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IndexFragment extends BaseFragment {
	private View mRootView;
	private IndexView mIndexView;
	private String JSresult;
	/**
	 * Request code that ties the camera permission request to its case in
	 * onRequestPermissionsResult.
	 */
	private final static int REQ_CODE_PERMISSION = 0x1111;
	protected boolean isCreate = false;
	/**
	 * A message with what == 1 rebuilds the WebView through GetWebview, and every other code is
	 * ignored.
	 */
	private Handler handler;
	private Activity mContext;
	public static final int WEEKDAYS = 7;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 lines up with Calendar.SUNDAY (1) and
	 * entry 6 with Calendar.SATURDAY (7).
	 */
	public static String[] WEEK = { "星期天", "星期一", "星期二", "星期三", "星期四",
		"星期五", "星期六" };
	private List<Map<String, String>> lmapswv;
	/**
	 * Filled once in onCreate from preferences and never refreshed afterwards.
	 */
	private Map<String, String> mapwv;
	private Map<String, String> params;
	private WebView webView;
	private TextView txv;
	private Dialog dialog;
	private RelativeLayout mrlay;
	private LinearLayout llay;
	
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						GetWebview();
						break;
				}
			}
		};
		mContext = getActivity();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// The root view is inflated once here, not in onCreateView. attachToRoot is false, so
		// main_view only supplies layout params, and onCreateView hands back this same instance.
		mRootView = layoutInflater.inflate(R.layout.moc_index_fragment,
				(ViewGroup) getActivity().findViewById(R.id.main_view), false);
		mIndexView = new IndexView(mRootView, getActivity(),this);
		mIndexView.initModule();
		dialog = DialogCreator.createLoadingDialog(mContext, getString(R.string.jmui_loading));
		dialog.setCanceledOnTouchOutside(true);
		// setCancelable(false) stops back presses and outside taps from closing the dialog,
		// whatever the line above says. GetWebview hides it.
		dialog.setCancelable(false);
		dialog.show();
		mrlay = (RelativeLayout)mRootView.findViewById(R.id.relativeLayoutTop);
		ViewGroup.LayoutParams headpp = mrlay.getLayoutParams();//获取头布局的大小
		// Integer math truncates the result. For example, a stored value of 1080 gives
		// 1080*667/1000 = 720, and minus 100 that is 620 px.
		headpp.height = SharePreferenceManager.getMocheadwidth()*667/1000-100;
		mrlay.setLayoutParams(headpp);
		
		llay = (LinearLayout)mRootView.findViewById(R.id.datetimegbid);
		ViewGroup.LayoutParams datesize = llay.getLayoutParams();
		// Fixed 400 px width, whatever the screen density.
		datesize.width=400;
		llay.setLayoutParams(datesize);
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		// DAY_OF_WEEK from Calendar lies in 1–7, so the null branch of DateToWeek is not taken for
		// this date.
		String sDateToWeek = DateToWeek(date);
		txv = (TextView)mRootView.findViewById(R.id.datetimeid);
		txv.setText(sDateToWeek);
		txv.setPadding(0, 10, 0, 20);
		// 存放数据    mapws
		mapwv = new HashMap<String, String>();
		// Non-String getter results are concatenated onto "" so the map holds only strings.
		mapwv.put("IsSales", "" + SharePreferenceManager.getMocIsSales());
		mapwv.put("myID", SharePreferenceManager.getMocid());
		mapwv.put("personID", SharePreferenceManager.getMocpersonID());
		mapwv.put("IsOP", "" + SharePreferenceManager.getMocIsOP());
		mapwv.put("LevelID", SharePreferenceManager.getMocLevelID());
		mapwv.put("IsServer", "" + SharePreferenceManager.getMocIsSales());
		mapwv.put("IsGuide", "" + SharePreferenceManager.getMocIsGuide());
		mapwv.put("IsServerManage", "" + SharePreferenceManager.getMocIsServerManage());

		GetWebview();//解析加载网页
		
		//扫一扫按钮
		ImageView iv = (ImageView) mRootView.findViewById(R.id.iv_nav_right);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 申请相机权限，注意code是在onRequestPermissionsResult作判断用的
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Without the grant, the click only requests the permission and ends. The scan
					// then starts from onRequestPermissionsResult once the user agrees.
					ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, REQ_CODE_PERMISSION);
					return;
				}
				startCaptureActivityForResult();
			}
		});
	}

	/**
	 * Each call re-applies the settings to the same view, clears all cookies and sets them again,
	 * reloads the page, and registers the bridge and client again.
	 */
	public void GetWebview(){
		webView = (WebView) mRootView.findViewById(R.id.wvindex);
		WebSettings settings = webView.getSettings();   
		settings.setJavaScriptEnabled(true);  
		settings.setAllowFileAccess(true); 
		settings.setSupportMultipleWindows(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// setWebContentsDebuggingEnabled is static and applies to every WebView in the
			// process, not only this one.
			webView.setWebContentsDebuggingEnabled(true);
		}

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an https page load some http subresources, such as images,
			// while it blocks riskier ones.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		JGApplication.okHttpClient.cookieJar();
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The whole cookie store is emptied first, so only the four cookies set next exist. They
		// are written before loadUrl so the first request carries them.
		cookieManager.removeAllCookie();
		cookieManager.setCookie("https://m.tourapp.example/newMoc/mocIndex.html", "erp_session=" + SharePreferenceManager.getMocerpsession());
		cookieManager.setCookie("https://m.tourapp.example/newMoc/mocIndex.html", "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
		cookieManager.setCookie("https://m.tourapp.example/newMoc/mocIndex.html", "testapp=" + SharePreferenceManager.getMoctestapp());
		cookieManager.setCookie("https://m.tourapp.example/newMoc/mocIndex.html", "token=" + SharePreferenceManager.getMocapitoken());
		CookieSyncManager.getInstance().sync();
		webView.loadUrl("https://m.tourapp.example/newMoc/mocIndex.html");
		// The dialog is hidden as soon as loading starts, not when the page finishes.
		dialog.hide();
		// Page scripts reach JSInterfaces as window.jsi. Only its @JavascriptInterface methods can
		// be called from JavaScript.
		webView.addJavascriptInterface(new JSInterfaces(), "jsi");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The JSON is built by hand. myID and LevelID are quoted as strings, and the other
				// values are written raw, so they must be valid JSON literals such as numbers or
				// true/false.
				String userInfo = "{\"IsServer\":" + SharePreferenceManager.getMocIsServer() + ", " +
						"\"myID\":\"" + SharePreferenceManager.getMocid() + "\", " +
						"\"IsGuide\":" + SharePreferenceManager.getMocIsGuide() + ", " +
						"\"IsSales\":" + SharePreferenceManager.getMocIsSales() + ", " +
						"\"LevelID\":\"" + SharePreferenceManager.getMocLevelID() + "\", " +
						"\"IsServerManage\" : " + SharePreferenceManager.getMocIsServerManage() + ", " +
						"\"personID\":" + SharePreferenceManager.getMocpersonID() + ", " +
						"\"IsOP\":" + SharePreferenceManager.getMocIsOP() + "}";

				SharePreferenceManager.setMocuserjihe(userInfo);
				// The JSON is passed as a single-quoted string argument to the page's getUserInfo.
				// This runs after every page finish, including reloads.
				webView.loadUrl("javascript:getUserInfo('" + userInfo + "')");
			}
		});
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView is reused each time the view is recreated, so it may still have a parent.
		// Detaching it avoids the IllegalStateException thrown for a child that already has a
		// parent.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mRootView;
	}
	/**
	 * Formats a date as year/month/day/weekday with a 1-based month and no zero padding.
	 * Calendar.MONTH counts from 0, so MONTH 2 becomes 3, and DAY_OF_WEEK 4 selects WEEK[3].
	 * Returns null only for a day of the week outside 1–7.
	 */
	public static String DateToWeek(Date datetime) {
		Calendar cal = Calendar.getInstance(); // 获得一个日历
		cal.setTime(datetime);
		int w = cal.get(Calendar.DAY_OF_WEEK); // 指示一个星期中的某天。
		if (w < 1 || w > WEEKDAYS){
			return null;	
		}else{
			int year=cal.get(Calendar.YEAR);
			int month=cal.get(Calendar.MONTH)+1;
			int dateday=cal.get(Calendar.DAY_OF_MONTH);
			return year+"/"+month+"/"+dateday+"/"+WEEK[w-1];
		}
	}

	private void startCaptureActivityForResult() {
		Intent intent = new Intent(mContext,CaptureActivity.class);
		Bundle bundle = new Bundle();
		// CaptureActivity reads these settings from the SETTING_BUNDLE extra: vibrate and beep on
		// success, no exposure, full-screen scan area and hint text. The two byte modes are passed
		// as raw values.
		bundle.putBoolean("NEED_VIBRATION", true);
		bundle.putBoolean("NEED_BEEP", true);
		bundle.putBoolean("NEED_EXPOSURE", false);
		bundle.putByte("FLASHLIGHT_MODE", (byte) 0);
		bundle.putByte("ORIENTATION_MODE", (byte) 2);
		bundle.putBoolean("SCAN_AREA_FULL_SCREEN", true);
		bundle.putBoolean("KEY_NEED_SCAN_HINT_TEXT", true);
		intent.putExtra("SETTING_BUNDLE", bundle);
		// Because the fragment's startActivityForResult is used, the result comes back to this
		// fragment's onActivityResult under request code 61680.
		startActivityForResult(intent, 61680);
	}


	/**
	 * JS接口类，JS调native代码
	 */
	public class JSInterfaces{
		/**
		 * Called from page script as jsi.goPage on a WebView background thread. It passes the raw
		 * string unchanged as the "data" extra of Moc_weblistActivity.
		 */
		@JavascriptInterface
		public void goPage(final String data) {
			Intent intent = new Intent(mContext, Moc_weblistActivity.class);
			Bundle bd = new Bundle();
			bd.putString("data", data);
			intent.putExtras(bd);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goBack(final String key ,final String name ,final String title,final String url,final String backCount) {

		}



		// 是JS端发送过来的callback
		@JavascriptInterface
		public void getData(String key,final String callback) {
			System.out.println("IndexFragment调用了getData方法"+key);

		}
		@JavascriptInterface
		public void codeData(final String s ,String n  ,final String callback) {

		}
		@JavascriptInterface
		public void updateDataByKey(final String data) {
			System.out.println("IndexFragment调用了updateDataByKey方法" +data);

			try {
				JSONObject jsonObject1 = new JSONObject(data);
				if(jsonObject1.getString("key").equals("accountId")){
				}
			}catch (Exception e){

			}
			try {
				// Only the action "saveData" is handled. The key/value pair is merged into one
				// JSON object kept in preferences, and it replaces any earlier value for the same
				// key. A missing field or bad JSON throws, the exception is swallowed, and nothing
				// is saved.
				JSONObject jsonObject = new JSONObject(data);
				String sa = jsonObject.getString("action");
				if (sa.equals("saveData")){
					String saveDatakey = jsonObject.getString("key");
					String svalue= jsonObject.getString("value");
					// With no saved object yet, a new one is started. Otherwise the stored JSON is
					// parsed and extended.
					if (SharePreferenceManager.getMocSaveDataByKey() == ""){
						JSONObject jsonObjectEmpty = new JSONObject();
						jsonObjectEmpty.put(saveDatakey,svalue);
						SharePreferenceManager.setMocSaveDataByKey(jsonObjectEmpty.toString());
					}else {
						JSONObject jsonObjectEmpty = new JSONObject(SharePreferenceManager.getMocSaveDataByKey());
						jsonObjectEmpty.put(saveDatakey,svalue);
						SharePreferenceManager.setMocSaveDataByKey(jsonObjectEmpty.toString());
					}
					// A saved "token" also becomes the api token that GetWebview sends as the
					// token cookie.
					if(saveDatakey.equals("token")){
						SharePreferenceManager.setMocapitoken(svalue);
					}
				}
			}catch (Exception e){
			}

		}
		@JavascriptInterface
		public void getDataByKey(String callback) {
			System.out.println("IndexFragment调用了getDataByKey方法" + callback);
		}
		@JavascriptInterface
		public void getUserLevelInfo(final String data) {
			mapwv.toString();
			System.out.println("IndexFragment调用了getUserLevelInfo方法" +data);
		}
		@JavascriptInterface
		public void reloadPage() {
			// Bridge methods run off the main thread, and the WebView may only be touched on the
			// UI thread, so the reload is posted there.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
		@JavascriptInterface
		public void saveData(String key,final String callback) {
			System.out.println("IndexFragment调用了saveData方法"+key);
		}
		@JavascriptInterface
		public void callPhone(final String data) {
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed. The page string is appended after "tel:" as it is.
			Intent intent =new Intent(Intent.ACTION_DIAL,  Uri.parse("tel:"+data));
			startActivity(intent);
		}


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQ_CODE_PERMISSION: {
				// An empty grantResults means the request was interrupted, and it is treated as a
				// denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					startCaptureActivityForResult();

				} else {
					Toast.makeText(mContext, "You must agree the camera permission request before you use the code scan function", Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}

	/**
	 * Writes three session cookies for url, without the token cookie, and returns true if the
	 * store now holds any cookie for url.
	 */
	public static boolean syncCookie(String url) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(JGApplication.context);
		}

		android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		cookieManager.setCookie(url, "erp_session=" + SharePreferenceManager.getMocerpsession());
		cookieManager.setCookie(url, "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
		cookieManager.setCookie(url, "testapp=" + SharePreferenceManager.getMoctestapp());
//拿到本地 Cookie 在次确认一遍是否设置成功
		String newCookie = cookieManager.getCookie(url);
		if (TextUtils.isEmpty(newCookie)) {
			return false;
		}

		return true;
	}

	/**
	 * 同步一下cookie
	 * @param context
	 * @param url
	 */
	public static void synCookies(Context context, String url) {
		// Only turns cookie acceptance on and flushes. No cookie is written for url.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}


	public static void synCookiess(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Cookies without an expiry are dropped first. The three written next also carry no
		// expiry, so they are session cookies as well.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, "erp_session=" + SharePreferenceManager.getMocerpsession());
		cookieManager.setCookie(url, "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
		cookieManager.setCookie(url, "testapp=" + SharePreferenceManager.getMoctestapp());
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Alternative client that sends user-info JSON on page finish through the fragment's webView
	 * field rather than the view passed in.
	 */
	public class UserInfoWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String userInfo = "{\"IsServer\":" + SharePreferenceManager.getMocIsSales() + ", " +
					"\"myID\":\"" + SharePreferenceManager.getMocid() + "\", " +
					"\"IsGuide\":" + SharePreferenceManager.getMocIsGuide() + ", " +
					"\"IsSales\":" + SharePreferenceManager.getMocIsSales() + ", " +
					"\"LevelID\":\"" + SharePreferenceManager.getMocLevelID() + "\", " +
					"\"IsServerManage\" : " + SharePreferenceManager.getMocIsServerManage() + ", " +
					"\"personID\":" + SharePreferenceManager.getMocpersonID() + ", " +
					"\"IsOP\":" + SharePreferenceManager.getMocIsOP() + "}";

			SharePreferenceManager.setMocuserjihe(userInfo);
			webView.loadUrl("javascript:getUserInfo('" + userInfo + "')");
		}
	}


}
