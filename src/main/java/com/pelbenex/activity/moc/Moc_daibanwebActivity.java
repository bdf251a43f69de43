/*
 * Shows a web page in a WebView, logging in again first when needed, and lets the page's script
 * call into the app. When the stored back-app value is "tuichu", login posts the saved user name
 * and password, and refreshToken then fetches an API token before initView runs; otherwise
 * initView runs at once. initView copies the stored session values into the WebView cookie jar and
 * loads the URL from the intent extras. Script calls on the jsi object fill the callback and skey
 * fields, which the page-finished hook turns into one JavaScript call and then clears.
 */
package com.pelbenex.activity.moc;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.pelbenex.R;
import com.pelbenex.activity.moc.http.Utils;
import com.pelbenex.activity.moc.http.publicway;
import com.pelbenex.utils.SharePreferenceManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Moc_daibanwebActivity extends Activity {
    private WebView webView;
    private Menu menu;
    private TextView txtitle;
    private Moc_daiban_webhead_navigtion moc_daiban_webhead_navigtion;
    private List<Map<String, String>> lmaps;
    private Map<String,String> map;
    private List<Map<String, String>> lmapswv;
    private Map<String,String> mapwv;
    private Context mcontext;
    /**
     * Name of the page function to call after the next page load; Getcallback or
     * GetsaveDatacallback sets it, and onPageFinished resets it to empty once the call is sent.
     */
    private String callback;
    /**
     * Argument for a callback outside the fixed list in onPageFinished; it is cleared together
     * with callback.
     */
    private String skey = "";
    /**
     * Login cookies joined as name=value pairs separated by ';', also saved through
     * SharePreferenceManager so initView can split them again.
     */
    private String cookieString="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有标题
        setContentView(R.layout.moc_daibanweb);
        mcontext=this;

        // initView is reached either from here or from the refreshToken response, so the WebView
        // and header are not set up until one of those paths runs.
        login();

    }

    /**
     * Logs in again only when the stored back-app value equals "tuichu". The login request starts
     * from an emptied persistent cookie store, so cookies from an earlier session are not sent
     * with it.
     */
    private void login() {
        if(SharePreferenceManager.getMocbackapp().equals("tuichu")){
            AsyncHttpClient myClient =new AsyncHttpClient();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mcontext);
            myCookieStore.clear();
            myClient.setCookieStore(myCookieStore);
            publicway.saveCookie(myClient,mcontext);
            String url="https://erp.tourco.example/common/user/login";
            RequestParams params = new RequestParams();
            params.put("userName",SharePreferenceManager.getMocuname());
            params.put("pwd", SharePreferenceManager.getMocpwd());

            myClient.post(url,params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Utils.setCookies(publicway.getCookie(mcontext));
                    List<Cookie> lcookie = Utils.getCookies();
                    // The session value is stored only when the headers yield a non-empty one, so
                    // a reply without it keeps the previously stored session.
                    if(!publicway.GetMocCookievalue(headers).equals("")){
                        SharePreferenceManager.setMocerpsession(publicway.GetMocCookievalue(headers));
                    }
                    //将cookies转化为字符串(缓存存储)

                    StringBuilder cookieBuilder = new StringBuilder();
                    // divider starts empty so no ';' leads the string: cookies a=1 and b=2 give
                    // "a=1;b=2", the form that initView splits again on ';'.
                    String divider = "";
                    for(Cookie cookie : lcookie)
                    {
                        cookieBuilder.append(divider);
                        divider = ";";
                        cookieBuilder.append(cookie.getName());
                        cookieBuilder.append("=");
                        cookieBuilder.append(cookie.getValue());
                    }
                    cookieString = cookieBuilder.toString();
                    SharePreferenceManager.setMoccookiejh(cookieString);
                    // The token request is started only after login succeeds; both clients use a
                    // PersistentCookieStore built on the same context.
                    refreshToken();
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });

        }else{
            initView();
        }
        // Reset on every entry, so a later "y" marks only a back step triggered from page script
        // in GetsaveDatacallback.
        SharePreferenceManager.setMocztadr("");//用来判断是否是js里的back方法调用
    }

    /**
     * Expects a body shaped like {"data":{"apiToken":...}}. On success it stores the token and
     * sets the back-app value to "y", which makes the next login check skip the sign-in. A body
     * that fails to parse still leads to initView, just without a new token.
     */
    private void refreshToken() {
        // The arguments are the no-HTTP-response workaround flag (off) followed by the HTTP and
        // HTTPS ports.
        AsyncHttpClient myClient =new AsyncHttpClient(false,80,443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mcontext);
        myClient.setCookieStore(myCookieStore);
        publicway.saveCookie(myClient,mcontext);
        String url="https://erp.tourco.example/common/User/refreshToken";
        RequestParams params = new RequestParams();
        myClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultJson = new String(responseBody);
                try{
                    JSONObject jsonObject=new JSONObject(resultJson);
                    String data=jsonObject.getString("data");
                    JSONObject jsonObjectdata=new JSONObject(data);
                    String apiToken=jsonObjectdata.getString("apiToken");
                    SharePreferenceManager.setMocapitoken(apiToken);
                    Utils.setCookies(publicway.getCookie(mcontext));
                    SharePreferenceManager.setMocbackapp("y");
                    initView();

                }catch (Exception e){
                    initView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Requires the starting intent to carry extras with "url" and "title"; if there are no extras,
     * getExtras returns null and the getString call throws.
     */
    private void initView(){
        webView = (WebView) findViewById(R.id.headdetail);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);//设定支持缩放
        settings.setJavaScriptEnabled(true);//加载JS
        settings.setAllowFileAccess(true); //设置可以访问文件

        settings.setSupportMultipleWindows(true);//设置允许js弹出多窗口
        settings.setDomStorageEnabled(true);// 设置适应Html5
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Mixed-content mode exists only from API 21, hence the version check; older releases keep
        // their default behaviour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        Bundle bundle = this.getIntent().getExtras();

        String mainurl = bundle.getString("url");//获取相应的值
        String title=bundle.getString("title");

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 支持cookie
        // Existing WebView cookies are removed first, so the page receives only the values stored
        // by this app's sign-in.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(mainurl, "erp_session=" + SharePreferenceManager.getMocerpsession());
        // setCookie takes one cookie per call, so the saved string is split back into name=value
        // pairs; an empty stored string yields a single empty entry.
        for (String cookie : SharePreferenceManager.getMoccookiejh().split(";")) {
            cookieManager.setCookie(mainurl, cookie);
        }
        cookieManager.setCookie(mainurl, "RPCtoken=" + SharePreferenceManager.getMoc_RPCtoken());
        cookieManager.setCookie(mainurl, "testapp=" + SharePreferenceManager.getMoctestapp());
        cookieManager.setCookie(mainurl, "token="+SharePreferenceManager.getMocapitoken());
        // Cookies are flushed before loadUrl so the first page request carries them.
        CookieSyncManager.getInstance().sync();

        webView.loadUrl(mainurl);
        webView.addJavascriptInterface(new JSInterfaces(),"jsi");// 第二个参数是JS中使用的对象名
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A pending callback is answered only after a page finishes loading.
                if(callback != ""&&callback != null){
                    String jsUrl = "";
                    // getUserInfo and updateUserLevel receive the whole stored user JSON string;
                    // the three Hybrid account names receive the stored account id.
                    if(callback.equals("getUserInfo")){
                        jsUrl = "javascript:getUserInfo('" + SharePreferenceManager.getMocuserjihe() + "')";
                    }else if(callback.equals("updateUserLevel")){
                        jsUrl = "javascript:updateUserLevel('" + SharePreferenceManager.getMocuserjihe() + "')";
                    }else if(callback.equals("Hybrid.getAccountID")){
                        jsUrl = "javascript:window." + callback + "('" + SharePreferenceManager.getMocaccountId() + "');";//登录后accountId
                    }else if(callback.equals("Hybrid.getWaitAccountId")){
                        jsUrl = "javascript:window." + callback + "('" + SharePreferenceManager.getMocaccountId() + "');";
                    }else if(callback.equals("Hybrid.getAccountId")){
                        jsUrl = "javascript:window." + callback + "('" + SharePreferenceManager.getMocaccountId() + "');";
                    }else{
                        // Any other name is called on window with skey; for example, callback "cb"
                        // with skey "x" gives javascript:window.cb('x');.
                        jsUrl = "javascript:window." + callback + "('" + skey + "');";
                    }
                    // Both fields are cleared before the call is sent, so later page loads do not
                    // repeat it.
                    callback = "";
                    skey = "";
                    webView.loadUrl(jsUrl);
                }

            }
        });
        moc_daiban_webhead_navigtion = (Moc_daiban_webhead_navigtion)super.findViewById(R.id.headdetail_main);
        moc_daiban_webhead_navigtion.setTitle(title);
        // The header's back button closes the activity instead of stepping back through the
        // WebView history.
        moc_daiban_webhead_navigtion.setClickCallback(new Moc_daiban_webhead_navigtion.ClickCallback() {
            @Override
            public void onBackClick() {

                finish();
            }
        });
        //相当于 activity的右侧标签上 监听
        moc_daiban_webhead_navigtion.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

    }

    /**
     * Builds the header popup from R.menu.menu and adds the "刷新" item in code with item id 1 and
     * order 1.
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
        popupMenu.getMenu().add(0, 1, 1, "刷新");//参数依次为 groupId、itemId、排序、标题
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itid= item.getItemId();
                // The refresh item is matched by its title. Any other item uses its id as an index
                // into lmaps and runs that entry's "action" value as JavaScript; nothing happens
                // while lmaps is null.
                if(item.getTitle()=="刷新"){
                    webView.reload();

                }else if(lmaps != null){
                    String strjs = lmaps.get(itid).get("action");
                    String jsUrl = "javascript:" + strjs;
                    webView.loadUrl(jsUrl);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // menu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });

        popupMenu.show();
    }

    public class JSInterfaces { //这个就是JS调用的接口
        @JavascriptInterface
        public void goBack(String key){
            // The same JSON is parsed twice: Getcallback sets callback and skey from "key", then
            // GetsaveDatacallback overwrites callback and, for action "back", also skey before
            // leaving the page.
            Getcallback(key);
            GetsaveDatacallback(key);
            System.out.println("Moc_daibanwebActivity调用了goBack方法" + key);
        }

        @JavascriptInterface
        public void goPage(String key){
            // The raw JSON string is passed unchanged as the "data" extra to Moc_weblistActivity.
            Intent intent = new Intent(Moc_daibanwebActivity.this, Moc_weblistActivity.class);
            Bundle bundle = new Bundle();//放入bundle对数据对象进行打包
            bundle.putString("data", key);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void updateDataByKey(String key){
            System.out.println("Moc_daibanwebActivity调用了updateDataByKey方法" + key);
            // Only payloads whose action is "saveData" are stored; any other action is ignored.
            saveDatacallback(key);
        }

        @JavascriptInterface
        public void reloadPage(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // reload has to run on the UI thread, not on the bridge thread that calls this
                    // method.
                    webView.reload();
                }
            });
        }

        @JavascriptInterface
        public void copyData(String key){
            ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // The whole argument string is copied to the platform text clipboard as is.
            cm.setText(key);
        }

        @JavascriptInterface
        public void codeData(String cc, String dd, String ff){

        }

        @JavascriptInterface
        public void getUserLevelInfo(String key){
            // Nothing is returned to the script here; Getcallback only stores the callback name
            // and value, and onPageFinished sends them after the next page load.
            Getcallback(key);
            System.out.println("Moc_daibanwebActivity调用了getUserLevelInfo方法" + key);
        }

        @JavascriptInterface
        public void getData(String key){
            Getcallback(key);
            System.out.println("Moc_daibanwebActivity调用了getData方法" + key);
        }

        @JavascriptInterface
        public void getDataByKey(String key){
            Getcallback(key);
            System.out.println("Moc_daibanwebActivity调用了getDataByKey方法" + key);
        }

        @JavascriptInterface
        public void callPhone(String key){
            try {
                // Expects {"phone":...}. ACTION_DIAL opens the dialer with the number filled in
                // and does not place the call; a payload without "phone" is ignored.
                JSONObject jsonObject = new JSONObject(key);
                String phone = jsonObject.getString("phone");
                Intent mIntent =new  Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(mIntent);
            }catch (Exception e){
            }

        }

        @JavascriptInterface
        public void saveData(String key){
            System.out.println("Moc_daibanwebActivity调用了saveData方法" + key);
        }
    }

    /**
     * Reads {"callback":...,"key":...}. Key "accountId" takes the stored account id; any other key
     * is looked up in the stored user JSON, so key "level" with user data {"level":"3"} gives skey
     * "3". callback is assigned before "key" is read, so a payload without "key" leaves callback
     * set and skey unchanged.
     */
    private void Getcallback(String key){
        try {
            JSONObject jsonObject = new JSONObject(key);//json解析
            callback = jsonObject.getString("callback");
            String checkkey = jsonObject.getString("key");
            if(checkkey != ""){
                // The stored user JSON is parsed even for "accountId", so if it is not valid JSON,
                // skey keeps its old value.
                JSONObject jsonObjectkey=new JSONObject(SharePreferenceManager.getMocuserjihe());
                if(checkkey.equals("accountId")){
                    skey = SharePreferenceManager.getMocaccountId() + "";
                }else{
                    skey =jsonObjectkey.getString(checkkey);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Merges one key/value pair into the saved-data JSON, creating the object when nothing is
     * stored yet. For example, stored {"a":"1"} plus key "b" and value "2" gives
     * {"a":"1","b":"2"}; an existing key is overwritten.
     */
    private void saveDatacallback(String key){
        try {
            JSONObject jsonObject = new JSONObject(key);//json解析
            String action = jsonObject.getString("action");
            if(action.equals("saveData")){
                String saveDatakey = jsonObject.getString("key");
                String svalue = jsonObject.getString("value");
                if(SharePreferenceManager.getMocSaveDataByKey().equals("")){
                    JSONObject jsonObject2 =new JSONObject();
                    jsonObject2.put(saveDatakey, svalue);
                    SharePreferenceManager.setMocSaveDataByKey(jsonObject2.toString());
                }else{
                    JSONObject jsonObject2 =new JSONObject(SharePreferenceManager.getMocSaveDataByKey());
                    jsonObject2.put(saveDatakey, svalue);
                    SharePreferenceManager.setMocSaveDataByKey(jsonObject2.toString());
                }
            }
        }catch (Exception e){

        }
    }

    private void GetsaveDatacallback(String key){
        try {
            JSONObject jsonObject = new JSONObject(key);//json解析
            String action = jsonObject.getString("action");
            // callback is replaced for every payload that has a "callback" field, whatever its
            // action.
            callback = jsonObject.getString("callback");
            if(action.equals("back")){
                String checkkey = jsonObject.getString("key");
                // The braces are escaped because "{" is special in a regex. Key "a{-s-}b" with
                // saved data {"a":"1","b":"2"} gives skey "1{-s-}2"; a missing name throws
                // mid-loop, leaving skey partly built and skipping the back step.
                String[] temp = checkkey.split("\\{-s-\\}");
                skey = "";
                for (int i=0; i<temp.length; i++){
                    JSONObject jsonObject2=new JSONObject(SharePreferenceManager.getMocSaveDataByKey());
                    String stemp = jsonObject2.getString(temp[i]);
                    if(i > 0){
                        skey =skey + "{-s-}" + stemp;
                    }else{
                        skey =stemp;
                    }
                }

                // The callback name and the joined value are kept in preferences as well as in the
                // fields.
                SharePreferenceManager.setMocbackurl(callback);
                SharePreferenceManager.setMocbackvalue(skey);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the optional history step, the flag is set to "y" and a back key
                        // press is simulated, which finishes the activity through onKeyDown.
                        if (webView.canGoBack()) {
                            webView.goBack(); //goBack()表示返回WebView的上一页面
                        }
                        SharePreferenceManager.setMocztadr("y");//用来判断是否是js里的back方法调用
                        // A null event is acceptable because the back branch of onKeyDown never
                        // reads it.
                        Moc_daibanwebActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);//模拟按back键
                    }

                });
            }
        }catch (Exception e){

        }
    }

    //按下键盘上返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity and returns false without calling super; all other
        // keys get the default handling.
        boolean returnValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            System.out.println("按下了back键   onKeyDown()");
            finish();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

}
