/*
 * Hosts the main bottom-tab screen and keeps a badge showing the total of pending items. The total
 * is the stored reminder entries, each passed through a sub-type filter, plus eight per-category
 * counts. A family of Get methods fetches those counts over HTTP and writes them to preferences
 * slots 1 to 8. Because those fetches are asynchronous, each sum reads the counts stored by
 * earlier responses. A Timer posts to the main thread every 130 seconds and, while the stored
 * bottom index is "1", restarts the activity so onCreate rebuilds everything; the index is also
 * switched between "1" and "3" around state saving and onStart.
 */
package com.pelbenex.activity.moc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;

import com.acker.simplezxing.activity.CaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.pelbenex.R;
import com.pelbenex.controller.Moc_MainController;
import com.pelbenex.utils.HttpUtils;
import com.pelbenex.utils.SharePreferenceManager;
import com.pelbenex.utils.ThreadUtil;
import com.pelbenex.view.Moc_MainView;
import com.zhy.http.okhttp.OkHttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends FragmentActivity, which supplies the support fragment manager that
 * getSupportFragmentManger hands out.
 */
public class Moc_MainActivity_bottom  extends FragmentActivity {
    private Moc_MainView mMainView;
    private Moc_MainController mMainController;
    /**
     * Running badge total. onCreate adds to it, and the reminder callbacks reset it and add to it;
     * each then writes it to mAllUnReadMsg.
     */
    private int count = 0;
    private Handler handler = new Handler();
    private Runnable runnable;
    private Context mContext;
    private TextView mAllUnReadMsg;
    private ImageView ivew;
    private TextView txleft;
    /**
     * Supplies the sub-type filter that onCreate applies to each stored reminder entry; the
     * network callbacks call this class's own Getcount instead.
     */
    private DaibanType mDaibanType = new DaibanType();
    private int testcount = 0;

    /**
     * Last counts received by the first five fetch methods. Each is also written to its matching
     * preferences slot (1 to 5), and that slot is what the badge sum reads, not these fields.
     */
    private int icount1 = 0;
    private int icount2 = 0;
    private int icount3 = 0;
    private int icount4 = 0;
    private int icount5 = 0;

    /**
     * Form fields for the scan-result post. They are reassigned on each qualifying
     * onActivityResult and read later by the worker thread that call starts.
     */
    private Map<String, String> params;
    /**
     * Created in onCreate on the main thread, so the runnables the timer posts through it execute
     * there.
     */
    private Handler mHandler1;
    /**
     * Request code matched in onRequestPermissionsResult; a grant under this code launches the
     * scanner.
     */
    private final static int REQ_CODE_PERMISSION = 0X1111;
    /**
     * Drives the periodic restart check; cancelled in onDestroy.
     */
    public Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moc_index_bottom);
        mContext = this;
        // The translucent status flag only exists from KitKat, so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏,这样才能让 ContentView 向上,
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // findViewById returns null when the layout has no such id, so every badge update below
        // checks for null before writing.
        mAllUnReadMsg = (TextView) findViewById(R.id.all_unread_number1);
        try {
            // Slots 1 to 3 are fetched only when getMoc_isxs is true, and slots 4 and 5 only when
            // getMoc_iskf is true. A group that is switched off keeps whatever its slot already
            // holds, and that value still enters the sum below.
            if (SharePreferenceManager.getMoc_isxs()) {
                Getyxrl();
                Getwtb();
                Getddzl();
            }
            if (SharePreferenceManager.getMoc_iskf()) {
                Getkfdhll();
                Getkfyxyx();
            }
            // Slots 6 to 8 are fetched for every user. All eight requests complete asynchronously,
            // so the sum below reads what earlier responses stored, not the results of these
            // calls.
            Getgzsq();
            Getdhfgzbg();
            Getqjsh();
            // The stored reminder string is a JSON array. Each element has a count and an _id
            // whose value is itself a JSON string holding subType. Any parse failure jumps to the
            // empty catch, which skips the rest of the loop and the slot sum, so count stays at
            // the partial total reached so far.
            JSONArray jsonArray = new JSONArray(SharePreferenceManager.getMocdaiban());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int count1 = jsonObject.getInt("count");
                String sid = jsonObject.getString("_id");
                // _id is parsed a second time because its value is a string, not a nested object.
                // Example: the entry {"count":3,"_id":"{\"subType\":2}"} yields subType 2 with
                // count 3.
                JSONObject mSubObject = new JSONObject(sid);
                int subType = mSubObject.getInt("subType");

                // Each entry's count is passed through mDaibanType.Getcount, and the returned
                // value is what gets added.
                count1 = mDaibanType.Getcount(subType, count1);
                count = count + count1;
            }
            // Adds the eight per-category slots from preferences. Example: reminders that sum to
            // 3, plus stored slots 2, 0, 1, 0, 0, 4, 0, 1, give a total of 11.
            count = count + SharePreferenceManager.getMoccount1() + SharePreferenceManager.getMoccount2() + SharePreferenceManager.getMoccount3()
                    + SharePreferenceManager.getMoccount4() + SharePreferenceManager.getMoccount5() + SharePreferenceManager.getMoccount6()
                    + SharePreferenceManager.getMoccount7() + SharePreferenceManager.getMoccount8();

        } catch (Exception e) {

        }

        // Only a positive total changes the badge: 1 to 99 is shown as the number and 100 or more
        // as "99+". A zero total leaves the badge as the layout defines it.
        if (count > 0 && mAllUnReadMsg != null) {
            if (count > 0) {
                mAllUnReadMsg.setVisibility(View.VISIBLE);
                if (count < 100) {
                    mAllUnReadMsg.setText("" + count);
                } else {
                    mAllUnReadMsg.setText("99+");
                }
            } else {
                mAllUnReadMsg.setVisibility(View.GONE);
            }
        }
        // initModule must run before the controller is built around the view. The controller is
        // then registered for both clicks and page changes.
        mMainView = (Moc_MainView) findViewById(R.id.main_view);
        mMainView.initModule();
        mMainController = new Moc_MainController(mMainView,this);
        mMainView.setOnClickListener(mMainController);
        mMainView.setOnPageChangeListener(mMainController);
        // Reads the display metrics to store the screen width in pixels in preferences through
        // setMocheadwidth.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SharePreferenceManager.setMocheadwidth(dm.widthPixels);
        try {
            // A stored index of "1" opens the pending-work tab. getMocbottomindex returning null
            // throws, and the catch leaves the home tab.
            if (SharePreferenceManager.getMocbottomindex().equals("1")) {
                mMainController.showDaibanTab();
            }
        } catch (Exception e) {

        }
        mHandler1 = new Handler();
        mTimer = new Timer();
        // A TimerTask runs on the Timer's own background thread. It therefore only posts to
        // mHandler1, and the preference check and the restart both happen on the main thread.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler1.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The restart happens only while the stored index is "1". Any other
                            // value, including the "3" set in onSaveInstanceState, skips the
                            // cycle. A null index throws into the empty catch, which also skips
                            // it.
                            if (SharePreferenceManager.getMocbottomindex().equals("1")) {
                                refresh();
                            }
                        } catch (Exception e) {

                        }

                    }
                });

            }
        };
        // The first check runs 10000 ms after creation and then every 130000 ms. Each restart
        // finishes this instance and starts a new one. The new instance's onCreate schedules its
        // own timer, and this one is cancelled in onDestroy.
        mTimer.schedule(mTimerTask, 10000, 130000);
    }

    // 更新待办提醒标
    private void refreshUI() {
        // Runs a new thread that requests the reminder group and recomputes the badge from the
        // reply, using the same steps as GetgroupRemind1.
        try {
            new Thread() {
                public void run() {

                    try {
                        // execute with a callback queues the request, so this thread ends right
                        // after handing it off and the reply arrives in onResponse.
                        OkHttpUtils
                                .get()
                                .url("https://erp.tourcorp.example/common/remind/groupRemind")
                                .id(101)
                                .build()
                                .execute(new MyStringCallback() {
                                    public void onError(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int iCode = jsonObject.getInt("code");
                                            // Only replies with a code of 700 or more are
                                            // processed. Anything lower is dropped without
                                            // touching stored state.
                                            if (iCode >= 700) {
                                                String reminders = jsonObject.getString("data");

                                                // When the reply's data equals the stored reminder
                                                // string, nothing is reset and the badge keeps its
                                                // current value.
                                                if (!reminders.equals(SharePreferenceManager.getMocdaiban()) && (!reminders.equals(null))) {//如果从网络获取的数据不等于本地保存的数据才需处理
                                                    // count restarts from zero so that the new total
                                                    // replaces the previous one instead of adding to it.
                                                    count = 0;//初始化
                                                    //保存待办提醒内容
                                                    SharePreferenceManager.setMocdaiban(reminders);
                                                    JSONArray jsonArray = new JSONArray(reminders);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                        int count1 = jsonObject1.getInt("count");
                                                        String sid = jsonObject1.getString("_id");
                                                        JSONObject mSubObject = new JSONObject(sid);
                                                        int subType = mSubObject.getInt("subType");
                                                        // Uses this class's Getcount. For example, an entry
                                                        // with subType 12 and count 4 adds 4, while one with
                                                        // subType 10 adds 0.
                                                        count1 = Getcount(subType, count1);
                                                        count = count + count1;
                                                    }
                                                    // These calls refresh the stored slots for the next
                                                    // computation. The sum two lines down still reads
                                                    // whatever the slots hold at this moment.
                                                    if (SharePreferenceManager.getMoc_isxs()) {
                                                        Getyxrl();
                                                        Getwtb();
                                                        Getddzl();
                                                    }
                                                    if (SharePreferenceManager.getMoc_iskf()) {
                                                        Getkfdhll();
                                                        Getkfyxyx();
                                                    }
                                                    Getgzsq();
                                                    Getdhfgzbg();
                                                    Getqjsh();
                                                    count = count + SharePreferenceManager.getMoccount1() + SharePreferenceManager.getMoccount2() + SharePreferenceManager.getMoccount3()
                                                            + SharePreferenceManager.getMoccount4() + SharePreferenceManager.getMoccount5() + SharePreferenceManager.getMoccount6()
                                                            + SharePreferenceManager.getMoccount7() + SharePreferenceManager.getMoccount8();
                                                    // Unlike onCreate, a zero total here hides the
                                                    // badge.
                                                    if (mAllUnReadMsg != null) {
                                                        if (count > 0) {
                                                            mAllUnReadMsg.setVisibility(View.VISIBLE);
                                                            if (count < 100) {
                                                                mAllUnReadMsg.setText("" + count);
                                                            } else {
                                                                mAllUnReadMsg.setText("99+");
                                                            }
                                                        } else {
                                                            mAllUnReadMsg.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    } catch (Exception e) {
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    // 只统计下列待办类型的数量，其余类型计为0
    public int Getcount(int subType, int count) {
        // Returns count unchanged when subType is one of the listed cases and 0 otherwise.
        // Examples: Getcount(12, 4) returns 4, Getcount(10, 4) returns 0, and Getcount(30, 0)
        // returns 0.
        switch (subType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
            case 27:
            case 30:
                break;
            default:
                count = 0;
        }
        return count;
    }

    /**
     * Delegates to FragmentActivity.getSupportFragmentManager, so callers using this spelling get
     * the same manager.
     */
    public FragmentManager getSupportFragmentManger() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onPause() {
        // JCoreInterface is told of the pause before the superclass runs, and of the resume first
        // thing in onResume, which keeps the two notifications paired around the lifecycle.
        JCoreInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JCoreInterface.onResume(this);
        // The pending-work list is rebuilt from the stored reminders on every resume, before
        // super.onResume. onCreate must have created mMainController first.
        mMainController.refreshDaibanList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further runs of the timer task once this instance is gone; otherwise the timer
        // thread would keep posting restart checks.
        mTimer.cancel();
    }

    /**
     * Posts the update through ThreadUtil.runInUiThread, so callers on other threads can use it.
     * Because count is final, the runnable captures the caller's value. A value of zero or less
     * hides the badge, 1 to 99 shows the number, and 100 or more shows "99+".
     */
    public void setUnReadMsg(final int count) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAllUnReadMsg != null) {
                    if (count > 0) {
                        mAllUnReadMsg.setVisibility(View.VISIBLE);

                        if (count < 100) {
                            mAllUnReadMsg.setText("" + count);
                        } else {
                            mAllUnReadMsg.setText("99+");
                        }
                    } else {
                        mAllUnReadMsg.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void startCaptureActivityForResult() {
        // The bundle passed under SETTING_BUNDLE configures the capture screen: beep and vibration
        // on, exposure off, and a full-screen scan area with hint text. The flashlight and
        // orientation bytes are passed as given. The result comes back to onActivityResult under
        // request code 61680.
        Intent intent = new Intent(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);
        bundle.putBoolean("NEED_VIBRATION", true);
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0);
        bundle.putByte("ORIENTATION_MODE", (byte) 2);
        bundle.putBoolean("SCAN_AREA_FULL_SCREEN", true);
        bundle.putBoolean("KEY_NEED_SCAN_HINT_TEXT", true);
        intent.putExtra("SETTING_BUNDLE", bundle);
        startActivityForResult(intent, 61680);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code is handled; any other code falls through the switch and does
            // nothing beyond the superclass call.
            case REQ_CODE_PERMISSION: {
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功，可以拍照
                    startCaptureActivityForResult();
                } else {
                    //申请失败，可以继续向用户解释。
                    Toast.makeText(this, "You must agree the camera permission request before you use the code scan function"
                            , Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code above 3002, including the scanner's 61680, is treated as a scan result.
        // A null data intent throws NullPointerException into the empty catch, so nothing is sent.
        if (requestCode > 3002) {
            try {
                String sCode = data.getStringExtra("SCAN_RESULT");
                params = new HashMap<String, String>();
                // The stored token and the scanned text are sent together as form fields.
                params.put("token", SharePreferenceManager.getMoctoken());
                params.put("code", sCode);
                // submitPostDataCookie returns its result directly, so it blocks. It runs on a new
                // thread because Android forbids network I/O on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {

                            String strUrlPath = "https://erp.tourcorp.example/common/user/setLoginByQRCode";
                            String strResult = HttpUtils.submitPostDataCookie(strUrlPath, params, "utf-8",1);
                            // The reply is only printed; no preferences or views change after the
                            // post.
                            System.out.print(strResult);
                        } catch (Exception e) {

                        }
                    }
                }.start();
            } catch (Exception e) {

            }
        }
        // Code 3001 stores "1" as the bottom index and restarts, so the new instance opens the
        // pending-work tab in onCreate. Code 3002 matches neither branch.
        if (requestCode == 3001){
            SharePreferenceManager.setMocbottomindex("1");
            refresh();
        }
    }

    /**
     * Finishes this instance and starts a fresh one, so the badge, tab choice, timer and fetches
     * are all rebuilt by onCreate rather than updated in place.
     */
    private void refresh(){
        finish();
        Intent intent = new Intent(this,Moc_MainActivity_bottom.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is not passed to the superclass, so the default back handling is never
        // started from here; the method only logs and returns false. Every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }


    // 获取线索分配消息
    public int Getyxrl1() {
        // OkHttp variant of Getyxrl that writes the same field and slot 1. The call only queues
        // the request, so the reply updates icount1 later.
        OkHttpUtils
                .get()
                .url("https://io.tourcorp.example/icorder/distribute/intention_recieve")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                icount1 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount1(icount1);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
        // Returns icount1 as it stands when the request is queued, which is the value from an
        // earlier reply or 0.
        return icount1;
    }

    /**
     * Fetches slot 1 with android-async-http. The reply arrives later, and only a code of 700 or
     * more stores its count in icount1 and slot 1.
     */
    public void Getyxrl() {
        // false keeps the library's default SSL socket factory; 80 and 443 are the HTTP and HTTPS
        // ports.
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        // PersistentCookieStore keeps cookies in the app's shared preferences, so cookies saved by
        // earlier responses are sent with this request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://io.corp.example/icorder/distribute/intention_recieve", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String decodes the body with the platform default charset.
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        icount1 = jsonObject.getInt("count");
                        SharePreferenceManager.setMoccount1(icount1);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Nothing is stored on failure, so the cached count keeps its last value.
            }
        });
    }

    // 获取异常保险订单数
    public int Getwtb1() {
        // Same pattern as Getyxrl1, for icount2 and slot 2. The return below is the value before
        // this reply arrives.
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/common/order/getInsuranceUnnormalOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                icount2 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount2(icount2);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        return icount2;
    }

    /**
     * Fetches slot 2. As with every fetch here, a parse error or a code below 700 leaves icount2
     * and slot 2 unchanged.
     */
    public void Getwtb() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.corp.example/common/order/getInsuranceUnnormalOrder", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        icount2 = jsonObject.getInt("count");
                        SharePreferenceManager.setMoccount2(icount2);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    // 获取过期订单数
    public int Getddzl1() {
        // Same pattern as Getyxrl1, for icount3 and slot 3.
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/common/order/getExpireTimeOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                icount3 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount3(icount3);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        return icount3;
    }

    /**
     * Fetches slot 3. A reply without an integer count throws into the empty catch, and the slot
     * keeps its previous value.
     */
    public void Getddzl() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.corp.example/common/order/getExpireTimeOrder", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        icount3 = jsonObject.getInt("count");
                        SharePreferenceManager.setMoccount3(icount3);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    // 获取官网订单数
    public int Getkfdhll1() {
        // Same pattern as Getyxrl1, for icount4 and slot 4.
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/intentionCustomer/MobileOrder/getMobileOrderList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                icount4 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount4(icount4);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        return icount4;
    }

    /**
     * Fetches slot 4. onCreate and the reminder callbacks call it only when getMoc_iskf is true.
     */
    public void Getkfdhll() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.corp.example/intentionCustomer/MobileOrder/getMobileOrderList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        icount4 = jsonObject.getInt("count");
                        SharePreferenceManager.setMoccount4(icount4);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    //获取市场领用
    public int Getkfyxyx1() {
        // Same pattern as Getyxrl1, for icount5 and slot 5.
        OkHttpUtils
                .get()
                .url("https://io.tourcorp.example/icorder/ccr/MarketingClaimList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                icount5 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount5(icount5);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        return icount5;
    }

    /**
     * Fetches slot 5, under the same getMoc_iskf condition as Getkfdhll.
     */
    public void Getkfyxyx() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://io.corp.example/icorder/ccr/MarketingClaimList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        icount5 = jsonObject.getInt("count");
                        SharePreferenceManager.setMoccount5(icount5);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    //获取印章申请
    public void Getgzsq1() {
        // OkHttp variant of Getgzsq. It stores the same slot-6 count and the same list string.
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/common/OaApi/getStampList?AccountID=" + SharePreferenceManager.getMocaccountId())
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                String datadb = jsonObject.getString("data");
                                JSONArray arrdata = new JSONArray(datadb);
                                int iarr = arrdata.length();
                                SharePreferenceManager.setMoccount6(iarr);
                                SharePreferenceManager.setMocgzsq(datadb);//保存印章申请工作申请列表数据
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Fetches a list with the account id appended to the query. Slot 6 gets the array's length,
     * and the raw data string is stored with setMocgzsq for the list itself. Example: data holding
     * two objects sets slot 6 to 2.
     */
    public void Getgzsq() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.tourcorp.example/common/OaApi/getStampList?AccountID=" + SharePreferenceManager.getMocaccountId(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        String datadb = jsonObject.getString("data");
                        // data is re-parsed as an array only to count it. An empty array stores 0,
                        // and a non-array value throws before either preference is written.
                        JSONArray arrdata = new JSONArray(datadb);
                        int iarr = arrdata.length();
                        SharePreferenceManager.setMoccount6(iarr);
                        SharePreferenceManager.setMocgzsq(datadb);//保存印章申请工作申请列表数据
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    //获取工作汇报
    public void Getdhfgzbg1() {
        // OkHttp variant of Getdhfgzbg, writing the same slot-7 count and list string.
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/common/OaApi/getReportList?AccountID=" + SharePreferenceManager.getMocaccountId())
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                String datadb = jsonObject.getString("data");
                                JSONArray arrdata = new JSONArray(datadb);
                                int iarr = arrdata.length();
                                SharePreferenceManager.setMoccount7(iarr);
                                SharePreferenceManager.setMocdhfgzbg(datadb);
                            }

                        } catch (Exception e) {
                        }


                    }
                });
    }

    /**
     * Same shape as Getgzsq: slot 7 gets the array length and the raw data string is stored with
     * setMocdhfgzbg.
     */
    public void Getdhfgzbg() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.tourcorp.example/common/OaApi/getReportList?AccountID=" + SharePreferenceManager.getMocaccountId(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        String datadb = jsonObject.getString("data");
                        JSONArray arrdata = new JSONArray(datadb);
                        int iarr = arrdata.length();
                        SharePreferenceManager.setMoccount7(iarr);
                        SharePreferenceManager.setMocdhfgzbg(datadb);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

//获取请假记录

    public void Getqjsh1() {
        // OkHttp variant of Getqjsh. It posts the id under the key AccountID and stores data
        // directly in slot 8.
        OkHttpUtils
                .post()
                .addParams("AccountID", SharePreferenceManager.getMocaccountId() + "")
                .url("https://crm.tourcorp-cn.example:9443/holiday/holiday/MyAuditList.ashx")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                int datadb = jsonObject.getInt("data");

                                SharePreferenceManager.setMoccount8(datadb);
                            }

                        } catch (Exception e) {
                        }


                    }
                });
    }

    /**
     * Posts the account id as a form field under the key AccountId. Here data is already an
     * integer count, so it goes straight into slot 8 with no array parsing.
     */
    public void Getqjsh() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        params.put("AccountId", SharePreferenceManager.getMocaccountId() + "");
        myClient.post("https://crm.tourcorp.example/holiday/holiday/MyAuditList.ashx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        int datadb = jsonObject.getInt("data");
                        SharePreferenceManager.setMoccount8(datadb);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Requests the reminder group and recomputes the badge with the same steps as refreshUI,
     * without starting a thread of its own.
     */
    public void GetgroupRemind1() {
        OkHttpUtils
                .get()
                .url("https://erp.tourcorp.example/common/remind/groupRemind")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int iCode = jsonObject.getInt("code");
                            if (iCode >= 700) {
                                String reminders = jsonObject.getString("data");
                                if (!(reminders.equals(SharePreferenceManager.getMocdaiban())) && (!reminders.equals(null))) {//如果从网络获取的数据不等于本地保存的数据才处理
                                    count = 0;//初始化
                                    //保存待办提醒内容
                                    SharePreferenceManager.setMocdaiban(reminders);
                                    // Same entry format as in onCreate. A malformed entry aborts
                                    // the loop after setMocdaiban has already saved the new
                                    // string, so a later identical reply will not be processed
                                    // again.
                                    JSONArray jsonArray = new JSONArray(reminders);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        int count1 = jsonObject1.getInt("count");
                                        String sid = jsonObject1.getString("_id");
                                        JSONObject mSubObject = new JSONObject(sid);
                                        int subType = mSubObject.getInt("subType");
                                        count1 = Getcount(subType, count1);
                                        count = count + count1;
                                    }
                                    if (SharePreferenceManager.getMoc_isxs()) {
                                        Getyxrl();
                                        Getwtb();
                                        Getddzl();
                                    }
                                    if (SharePreferenceManager.getMoc_iskf()) {
                                        Getkfdhll();
                                        Getkfyxyx();
                                    }
                                    Getgzsq();
                                    Getdhfgzbg();
                                    Getqjsh();

                                    count = count + SharePreferenceManager.getMoccount1() + SharePreferenceManager.getMoccount2() + SharePreferenceManager.getMoccount3()
                                            + SharePreferenceManager.getMoccount4() + SharePreferenceManager.getMoccount5() + SharePreferenceManager.getMoccount6()
                                            + SharePreferenceManager.getMoccount7() + SharePreferenceManager.getMoccount8();

                                    if (mAllUnReadMsg != null) {
                                        if (count > 0) {
                                            mAllUnReadMsg.setVisibility(View.VISIBLE);
                                            if (count < 100) {
                                                mAllUnReadMsg.setText("" + count);
                                            } else {
                                                mAllUnReadMsg.setText("99+");
                                            }
                                        } else {
                                            mAllUnReadMsg.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Requests the reminder group but stores the reply the way Getdhfgzbg does: the array length
     * goes to slot 7 and the raw data goes through setMocdhfgzbg. The two methods therefore share
     * those slots, and whichever reply arrives last is what remains.
     */
    public void GetgroupRemind() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        myClient.get("https://erp.tourcorp.example/common/remind/groupRemind", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int iCode = jsonObject.getInt("code");
                    if (iCode >= 700) {
                        String datadb = jsonObject.getString("data");
                        JSONArray arrdata = new JSONArray(datadb);
                        int iarr = arrdata.length();
                        SharePreferenceManager.setMoccount7(iarr);
                        SharePreferenceManager.setMocdhfgzbg(datadb);
                    }
                } catch (Exception e) {
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 保存最新的cookie，防止掉线
     */
    protected void saveCookie(AsyncHttpClient client) {
        // Replaces the client's cookie store with a new PersistentCookieStore on mContext. Stores
        // built on the same context read the same persisted cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(cookieStore);
    }

    /**
     * 获取cookie
     */
    protected List<Cookie> getCookie() {
        // Returns the cookies currently persisted in shared preferences for this context.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
        return cookies;
    }

    /**
     * 清除cookie
     */
    public void clearCookie() {
        // Clears the persisted cookies, which affects every later request whose client uses a
        // PersistentCookieStore on this context.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        cookieStore.clear();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Pairs with onSaveInstanceState: a "3" left there while the pending tab was showing is
        // turned back into "1" when the activity starts again. Unlike onCreate, no try surrounds
        // this check, so the stored index must not be null here.
        if (SharePreferenceManager.getMocbottomindex().equals("3")) {
            SharePreferenceManager.setMocbottomindex("1");
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // While the marker is "3", the timer's check for "1" fails, so no restart fires between
        // saving state and the next onStart. onCreate's tab check fails in the same way.
        if (SharePreferenceManager.getMocbottomindex().equals("1")) {
            SharePreferenceManager.setMocbottomindex("3");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
