/*
 * Full-screen activity that opens a portal page in a WebView after writing the stored session
 * cookies for its URL. onCreate removes the title bar, sets the layout and calls initView.
 * initView enables JavaScript and DOM storage, sets three cookies, loads the page and installs a
 * WebViewClient. synCookies and DateToWeek are static helpers that repeat the same cookie and date
 * logic.
 */
package com.pelbenex.activity.moc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenex.R;
import com.pelbenex.utils.SharePreferenceManager;

import java.util.Calendar;
import java.util.Date;

public class Moc_MainActivity extends FragmentActivity {
	private WebView webView;
	private TextView txv;
    private RelativeLayout mrlay;
    private LinearLayout llay;
	public static final int WEEKDAYS = 7;
	public static String[] WEEK = { "星期天", "星期一", "星期二", "星期三", "星期四",
		"星期五", "星期六" };
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moc_index);
		initView();
		
	}
	 /**
	  * Enables cookies and writes the three session cookies for url, syncing before and after.
	  * Unlike initView, it loads nothing.
	  */
	 public static void synCookies(Context context, String url) {
         CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
         cookieSyncManager.sync();
         CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.setAcceptCookie(true);
         cookieManager.setCookie(url, "erp_session=" + SharePreferenceManager.getMocerpsession());
		 cookieManager.setCookie(url, "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
		 cookieManager.setCookie(url, "testapp=" + SharePreferenceManager.getMoctestapp());
         CookieSyncManager.getInstance().sync();
        
	 }
	private void initView() {
        webView = (WebView) findViewById(R.id.wvindex);

        //支持 javascript
        WebSettings settings = webView.getSettings();   
        settings.setJavaScriptEnabled(true);  
        settings.setAllowFileAccess(true); 
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Unlike IndexFragment, an https page here may not load any http subresource.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String mainurl = "https://portal.tourapp.example/erp/index.html";
        // Cookies are written before loadUrl so the first request already carries them. Nothing is
        // cleared first, so any older cookies for the URL stay.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mainurl, "erp_session=" + SharePreferenceManager.getMocerpsession());
		cookieManager.setCookie(mainurl, "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
		cookieManager.setCookie(mainurl, "testapp=" + SharePreferenceManager.getMoctestapp());
        CookieSyncManager.getInstance().sync();
        webView.loadUrl(mainurl);
        // Setting a client keeps link navigation inside this WebView. Its onPageFinished adds
        // nothing to the default.
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}	
   });
		
}
	//日期转化
	 public static String DateToWeek(Date datetime) {
	        // Same formatting as IndexFragment.DateToWeek: 1-based month, no padding, weekday
	        // taken from WEEK[DAY_OF_WEEK - 1], and null only for an out-of-range day.
	        Calendar cal = Calendar.getInstance(); // 获得一个日历
	        cal.setTime(datetime);
	        int w = cal.get(Calendar.DAY_OF_WEEK); // 指示一个星期中的某天。
	        if (w < 1 || w > WEEKDAYS){
	            return null;	
	        }else{
	        	int year=cal.get(Calendar.YEAR);
	        	// Calendar.MONTH is 0-based, so January, which is 0, is shown as 1.
	        	int month=cal.get(Calendar.MONTH)+1;
	        	int dateday=cal.get(Calendar.DAY_OF_MONTH);
	            return year+"/"+month+"/"+dateday+"/"+WEEK[w-1];
	        }
	    }
	

}
