/*
 * Drives the login screen. It checks the typed credentials, logs in to the ERP backend and chains
 * follow-up session and profile requests. It then sorts the user into role flags and signs the
 * same user in to the JMessage IM service before opening the main tab screen. Nearly every result
 * is written through SharePreferenceManager rather than returned, so other screens read the stored
 * token, ids, avatar, counts and role flags after this controller has run. The click handler
 * creates the shared loading dialog that the asynchronous callbacks later hide or dismiss, so it
 * must run before any of them. Two parallel request chains exist: postString nests OkHttpUtils
 * callbacks, while loginToErp, which the login button starts, uses AsyncHttpClient with a
 * persistent cookie store and hands control on through setRpcSession, fetchUserInfo and
 * fetchMyInfoAndLogin.
 */
package com.pelbenex.controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.pelbenex.R;
import com.pelbenex.activity.FinishRegisterActivity;
import com.pelbenex.activity.LoginActivity;
import com.pelbenex.activity.MainActivity;
import com.pelbenex.activity.moc.DaibanType;
import com.pelbenex.activity.moc.Moc_MainActivity_bottom;
import com.pelbenex.activity.moc.MyStringCallback;
import com.pelbenex.activity.moc.http.Utils;
import com.pelbenex.activity.moc.http.publicway;
import com.pelbenex.application.JGApplication;
import com.pelbenex.database.UserEntry;
import com.pelbenex.utils.DialogCreator;
import com.pelbenex.utils.HandleResponseCode;
import com.pelbenex.utils.SharePreferenceManager;
import com.pelbenex.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the login screen's buttons. One instance holds the state of a
 * login attempt in its fields, which the nested callbacks read and overwrite long after onClick
 * has returned.
 */
public class LoginController implements View.OnClickListener {

    /**
     * The owning login activity. It supplies the typed user id and password and is the Context for
     * toasts, dialogs and every PersistentCookieStore created here. It is also the screen that is
     * finished once a login succeeds.
     */
    private LoginActivity mContext;
    /**
     * IM user name and password handed to JMessageClient. The ERP flows overwrite them with the
     * stored uid and a constant string just before the IM step, so login() uses whatever was
     * assigned last.
     */
    private String musername;
    private String mpwd;
    /**
     * ERP session token taken from the login response. fetchUserInfo reads this field instead of
     * taking a parameter, so it must be assigned before setRpcSession starts the rest of the
     * chain.
     */
    private String token;
    /**
     * Holds the last validated user name and password under the same keys the login request sends.
     * It is rebuilt on every login click.
     */
    private Map<String, String> params;
    private SharedPreferences sharedPreferences;
    /**
     * Loading dialog, created fresh on every click. The callbacks of a running login close this
     * field, not a captured copy, so a second click replaces the dialog that earlier callbacks
     * will close.
     */
    private Dialog dialog;
    private DaibanType mDaibanType = new DaibanType();

    /**
     * Set to true by the label loops and never cleared in this class. The persisted flag written
     * through setMoc_isxs is the value that is reset on each login.
     */
    private boolean isXS = false;//是否销售(标识号1~999)
    private boolean isKF = false;//是否客服(标识号3000~3999)

    /**
     * The five counters hold the last counts received by the matching Get methods below. They
     * start at 0, and each one changes only when a reply with code 700 or more carries a count.
     */
    private int icount1 = 0;//销售的远程人力
    private int icount2 = 0;//销售的未完成订票
    private int icount3 = 0;//销售的订单制作
    private int icount4 = 0;//客服的待回复订单
    private int icount5 = 0;//客服的营销邮箱

    /**
     * Keeps only the activity. No request is made until onClick runs.
     */
    public LoginController(LoginActivity loginActivity) {
        mContext = loginActivity;
    }

    /**
     * Reports whether at least one character lies in the CJK ideograph range U+4E00 to U+9FA5.
     * find stops at the first hit, so an empty string gives false. The pattern is compiled again
     * on each call.
     */
    private boolean isContainChinese(String str) {

        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Checks only the first character. It returns true when that is an ASCII letter or digit, and
     * false for an empty string or one starting with, say, an underscore or a Chinese character.
     */
    private boolean whatStartWith(String str) {

        Pattern p = Pattern.compile("^([A-Za-z]|[0-9])");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Accepts the whole string only when it is 4 to 128 characters long and starts with an ASCII
     * letter or digit. The rest may hold letters, digits, underscore, hyphen, at sign or dot. For
     * example, abc fails because the quantifier needs at least three characters after the first,
     * while a_b.c@d passes.
     */
    private boolean whatContain(String str) {

        Pattern p = Pattern.compile("^[0-9a-zA-Z][a-zA-Z0-9_\\-@\\.]{3,127}$");
        Matcher m = p.matcher(str);
        return m.find();
    }


    /**
     * Tells the user the login was rejected. It is called when a login reply's code is below 700.
     * It hides the dialog field rather than dismissing it, so it depends on onClick having created
     * that dialog first.
     */
    public void MocER(){
        ToastUtil.shortToast(mContext, "用户名或密码错误！");
        dialog.hide();
    }

    @Override
    public void onClick(View v) {
        // The dialog is created and shown before the button id is checked. The empty-field checks
        // and the register branch close it at once, while a started login leaves it open for the
        // asynchronous callbacks to close.
        dialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.login_hint));
        // setCanceledOnTouchOutside(true) also turns the dialog cancelable, so
        // setCancelable(false) must come after it. In this order the back key cannot close the
        // dialog while a request runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();

        switch (v.getId()) {

            case R.id.btn_login:
                // Both values come straight from the activity's input fields. Only emptiness is
                // checked before the request.
                String userId = mContext.getUserId_2();
                String password = mContext.getPassword();
                //身份信息的判断
                if (TextUtils.isEmpty(userId)) {
                    // An empty user id stops the login before any request: the dialog closes, a
                    // toast appears and the user name field shakes. TextUtils.isEmpty treats null
                    // the same as an empty string.
                    dialog.dismiss();
                    ToastUtil.shortToast(mContext, "用户名不能为空");
                    v.setEnabled(true);
                    mContext.mLogin_userName.setShakeAnimation();
                    return;
                }
                // Same early exit for an empty password, shaking the password field instead. The
                // user id has already passed its check by this point.
                if (TextUtils.isEmpty(password)) {
                    dialog.dismiss();
                    ToastUtil.shortToast(mContext, "密码不能为空");
                    v.setEnabled(true);
                    mContext.mLogin_passWord.setShakeAnimation();
                    return;
                }

                // A new map on each click, so values from an earlier attempt never linger.
                // loginToErp receives the same two strings directly as arguments.
                params = new HashMap<String, String>();
                params.put("userName", userId);
                params.put("pwd", password);
                // Starts the asynchronous ERP chain and returns at once. The outcome arrives later
                // through callbacks that close the dialog and then either navigate or show a
                // toast.
                loginToErp(userId, password);
                break;
            // Both register buttons clear the password and step registerOrLogin by one, which
            // flips its parity. The IM code reads the parity: odd means sign in, even means
            // register. If the counter was 1, one tap makes it 2, and the next IM step registers
            // instead.
            case R.id.login_register:
            case R.id.new_user:
                mContext.mLogin_passWord.setText("");
                JGApplication.registerOrLogin = JGApplication.registerOrLogin + 1;
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Signs in to, or registers with, JMessage using the musername and mpwd fields, which must be
     * set beforehand. The parity of registerOrLogin picks the action. A successful sign-in caches
     * the password and avatar path, makes sure a local UserEntry exists for the user name and app
     * key, and opens MainActivity.
     */
    private void login() {


        if (JGApplication.registerOrLogin % 2 == 1) {
            //执行登录动作
            final Dialog dialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.login_hint));
            dialog.show();

            JMessageClient.login(musername, mpwd, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    dialog.dismiss();
                    // JMessage reports success with code 0. Any other code keeps the user on the
                    // login screen and appends the server message to the failure toast.
                    if (responseCode == 0) {
                        //密码缓存
                        SharePreferenceManager.setCachedPsw(mpwd);
                        UserInfo myInfo = JMessageClient.getMyInfo();
                        File avatarFile = myInfo.getAvatarFile();
                        // Without an avatar file the cached path is set to null, which overwrites
                        // any path cached for an earlier user.
                        if (avatarFile != null) {
                            SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                        } else {
                            SharePreferenceManager.setCachedAvatarPath(null);
                        }
                        // 获取当前用户的 UserEntry

                        String username = myInfo.getUserName();
                        String appKey = myInfo.getAppKey();

                        UserEntry user = UserEntry.getUser(username, appKey);
                        //本地已有该用户记录时不需要重新创建
                        if (null == user) {
                            UserEntry userEntry = new UserEntry(username, appKey);
                            userEntry.save();
                        }
                        // The activity is finished right after MainActivity is started, so the
                        // back key does not return to the login screen.
                        mContext.goToActivity(mContext, MainActivity.class);
                        ToastUtil.shortToast(mContext, "登陆成功");
                        mContext.finish();
                    } else {
                        // The sign-in dialog is already dismissed at the top of the callback, so
                        // this toast is the only sign of failure.
                        ToastUtil.shortToast(mContext, "登陆失败" + responseMessage);
                    }
                }
            });
        } else {
            //执行注册动作
            JMessageClient.register(musername, mpwd, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        SharePreferenceManager.setRegisterName(musername);
                        SharePreferenceManager.setRegistePass(mpwd);
                        mContext.startActivity(new Intent(mContext, FinishRegisterActivity.class));
                        ToastUtil.shortToast(mContext, "注册成功");
                    } else {
                        HandleResponseCode.onHandle(mContext, i, false);
                    }
                }
            });
        }
    }

    /**
     * Runs the same ERP login as loginToErp but through OkHttpUtils. Each request is nested inside
     * the previous response callback: login, session id, user info, then my-info with the role
     * flags and the IM sign-in. It returns the fixed string ok as soon as the first request is
     * queued, so the return value says nothing about the login result.
     */
    public String postString(final String username, final String pwd) {
        // The bottom tab index is reset to 0 and the to-do flag to false, and the typed
        // credentials are stored, all before any request. They stay stored even if the login then
        // fails.
        SharePreferenceManager.setMocbottomindex("0");
        SharePreferenceManager.setMocIsdaiban("false");
        SharePreferenceManager.setMocuname(username);
        SharePreferenceManager.setMocpwd(pwd);
        OkHttpUtils
                .post()
                .url("https://erp.corp.example/common/user/login")
                .addParams("userName",username)
                .addParams("pwd", pwd)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The reply is parsed before the code is read. A body that is not JSON
                            // throws, and the outer catch ends this path without a toast or
                            // navigation.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // The backend signals failure with a code below 700. For example, 600
                            // shows the wrong-credentials toast through MocER, while 700 or more
                            // goes on to read data.
                            if (code < 700) {
                                MocER();
                            }else {
                                // data, _id, plLevel and position arrive as nested JSON text, so
                                // each is read as a string and parsed again. A missing key throws
                                // JSONException and skips every step that follows.
                                String data = jsonObject.getString("data");
                                JSONObject jsonObjectdata = new JSONObject(data);
                                // Stored in the field so the nested callbacks below can send the
                                // same token to the session and user-info requests.
                                token = jsonObjectdata.getString("token");

                                String TinyPhoto = jsonObjectdata.getString("TinyPhoto");//头像
                                String TelPhone = jsonObjectdata.getString("TelPhone");//手机号
                                String quname = jsonObjectdata.getString("FullName");
                                String _id = jsonObjectdata.getString("_id");
                                String position = jsonObjectdata.getString("position");
                                String plLevel = jsonObjectdata.getString("plLevel");
                                String personID = jsonObjectdata.getString("personID");

                                JSONObject jsonObjectdataid = new JSONObject(_id);
                                // The user id sits under the $id key of the _id object. It becomes
                                // the stored uid, which later requests send as AccountID or userID
                                // and which the IM step uses as the user name.
                                String iid = jsonObjectdataid.getString("$id");//uid
                                SharePreferenceManager.setMocuid(iid);

                                JSONObject jsonObjectplLevel = new JSONObject(plLevel);
                                // The level id is read the same way, from the $id key of plLevel.
                                String splLevel = jsonObjectplLevel.getString("$id");

                                JSONArray JSONArrayposition = new JSONArray(position);

                                // Only the first position's Name is kept. An empty position array
                                // makes getJSONObject(0) throw, which ends this branch.
                                JSONObject positions = JSONArrayposition.getJSONObject(0);

                                String strpositions = positions.getString("Name");//职位

                                SharePreferenceManager.setMoczw(strpositions);
                                SharePreferenceManager.setMocheadpic(TinyPhoto);
                                // The raw photo address is stored as both the head picture and the
                                // cached avatar path. loginToErp instead blanks both when the
                                // address equals its default value.
                                SharePreferenceManager.setCachedAvatarPath(TinyPhoto);
                                SharePreferenceManager.setMocid(iid);
                                SharePreferenceManager.setMocLevelID(splLevel);
                                SharePreferenceManager.setMocpersonID(personID);
                                SharePreferenceManager.setMoccell(TelPhone);
                                SharePreferenceManager.setMocquname(quname);
                                SharePreferenceManager.setMoctoken(token);
                                // The token goes to the session-id request next. Its reply body is
                                // not read; any response moves on to the user-info request.
                                OkHttpUtils
                                        .post()
                                        .url("https://rpc.corp.example/login/SetLoginSessionID")
                                        .addParams("token",token)
                                        .build()
                                        .execute(new MyStringCallback() {
                                            public void onError(Request request, Exception e) {

                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                // The user-info reply is also ignored apart from
                                                // starting the next steps, so the session cookies or
                                                // state it sets are its only effect.
                                                OkHttpUtils
                                                        .post()
                                                        .url("https://intentioncustomer.corp.example/getUserInfo")
                                                        .addParams("token",token)
                                                        .build()
                                                        .execute(new MyStringCallback() {
                                                            public void onError(Request request, Exception e) {

                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                // Getdb starts here without being awaited. Its
                                                                // result reaches preferences independently of the
                                                                // my-info request that follows.
                                                                Getdb();//获取待办
                                                                // The id 101 is only passed back as the id argument
                                                                // of onResponse, which this callback does not use.
                                                                OkHttpUtils
                                                                        .get()
                                                                        .url("https://erp.corp.example/common/user/getMyInfo")
                                                                        .id(101)
                                                                        .build()
                                                                        .execute(new MyStringCallback() {
                                                                            public void onError(Request request, Exception e) {

                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                try {
                                                                                    // The role data comes from data.Label, a JSON array
                                                                                    // given as text, and data.apiToken, which is stored
                                                                                    // for later calls.
                                                                                    JSONObject jsonObjectdbjs = new JSONObject(response);
                                                                                    String code = jsonObjectdbjs.getString("code");
                                                                                    String datadbjs = jsonObjectdbjs.getString("data");
                                                                                    JSONObject jsonObjectdbjs1 = new JSONObject(datadbjs);
                                                                                    String Label = jsonObjectdbjs1.getString("Label");
                                                                                    String apiToken = jsonObjectdbjs1.getString("apiToken");
                                                                                    SharePreferenceManager.setMocapitoken(apiToken);
                                                                                    JSONArray jsonArrayLabel = new JSONArray(Label);

                                                                                    // Only the two boolean role flags are cleared before
                                                                                    // the loop. The integer flags for sales, OP, server,
                                                                                    // server manager and guide are only ever written as
                                                                                    // 1 here.
                                                                                    SharePreferenceManager.setMoc_isxs(false);
                                                                                    SharePreferenceManager.setMoc_iskf(false);
                                                                                    //按标识号区间设置用户角色
                                                                                    for (int i = 0; i < jsonArrayLabel.length(); i++) {
                                                                                        JSONObject labelJSONObject = jsonArrayLabel.getJSONObject(i);
                                                                                        int labelNo = labelJSONObject.getInt("labelNo");
                                                                                        if (labelNo > 0 && labelNo < 1000) {
                                                                                            isXS = true;
                                                                                            SharePreferenceManager.setMoc_isxs(true);
                                                                                            SharePreferenceManager.setMocIsSales(1);
                                                                                        }

                                                                                        if (labelNo >= 1000 && labelNo < 2000) {
                                                                                            SharePreferenceManager.setMocIsOP(1);
                                                                                        }


                                                                                        if (labelNo >= 3000 && labelNo < 4000) {
                                                                                            isKF = true;
                                                                                            SharePreferenceManager.setMoc_iskf(true);
                                                                                            // The if without braces governs only the next
                                                                                            // statement. setMocIsServer(1) therefore runs for
                                                                                            // every label from 3000 to 3999, not just for 3000.
                                                                                            if(labelNo == 3000)
                                                                                                SharePreferenceManager.setMocIsServerManage(1);
                                                                                            SharePreferenceManager.setMocIsServer(1);
                                                                                        }

                                                                                        if(labelNo >=4000 && labelNo <5000){
                                                                                            SharePreferenceManager.setMocIsGuide(1);
                                                                                        }
                                                                                    }
                                                                                    // The login log is sent before the IM step. It runs
                                                                                    // on its own and then queries the message status.
                                                                                    GetloginLog();//上报登录日志

                                                                                    // The IM account reuses the ERP uid as its user
                                                                                    // name, together with the constant password set on
                                                                                    // the next line.
                                                                                    musername = SharePreferenceManager.getMocuid();
                                                                                    mpwd = "IM_PASSWORD_PLACEHOLDER";
                                                                                    if (mpwd != null) {
                                                                                        // An odd registerOrLogin signs in. A failed sign-in
                                                                                        // falls back to register and then sign in again. If
                                                                                        // that second sign-in also fails, one more register
                                                                                        // is tried, and its failure is only reported through
                                                                                        // HandleResponseCode.
                                                                                        if (JGApplication.registerOrLogin % 2 == 1) {
                                                                                            //执行登录动作
                                                                                            JMessageClient.login(musername, mpwd, new BasicCallback() {
                                                                                                @Override
                                                                                                public void gotResult(int responseCode, String responseMessage) {
                                                                                                    // This closes the dialog field, which is the dialog
                                                                                                    // of the latest click.
                                                                                                    dialog.dismiss();
                                                                                                    if (responseCode == 0) {
                                                                                                        //密码缓存
                                                                                                        SharePreferenceManager.setCachedPsw(mpwd);
                                                                                                        UserInfo myInfo = JMessageClient.getMyInfo();
                                                                                                        File avatarFile = myInfo.getAvatarFile();
                                                                                                        if (avatarFile != null) {
                                                                                                            SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                                                                                                        } else {
                                                                                                            SharePreferenceManager.setCachedAvatarPath(null);
                                                                                                        }
                                                                                                        // 获取当前用户的 UserEntry

                                                                                                        String username = myInfo.getUserName();
                                                                                                        String appKey = myInfo.getAppKey();

                                                                                                        UserEntry user = UserEntry.getUser(username, appKey);
                                                                                                        //本地已有该用户记录时不需要重新创建
                                                                                                        if (null == user) {
                                                                                                            UserEntry userEntry = new UserEntry(username, appKey);
                                                                                                            userEntry.save();
                                                                                                        }
                                                                                                        // Waits 2000 ms on a new thread, then opens the
                                                                                                        // bottom-tab main screen and finishes the login
                                                                                                        // activity. The toast and navigation calls are made
                                                                                                        // from that thread.
                                                                                                        new Thread() {
                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                super.run();
                                                                                                                try {
                                                                                                                    Thread.sleep(2000);
                                                                                                                    mContext.goToActivity(mContext, Moc_MainActivity_bottom.class);
                                                                                                                    ToastUtil.shortToast(mContext, "登陆成功");
                                                                                                                    mContext.finish();

                                                                                                                } catch (Exception e) {

                                                                                                                }

                                                                                                            }
                                                                                                        }.start();

                                                                                                    } else {
                                                                                                        // A failed sign-in is followed by registration with
                                                                                                        // the same name and password. A code of 0 leads to a
                                                                                                        // second sign-in.
                                                                                                        JMessageClient.register(musername, mpwd, new BasicCallback() {
                                                                                                            @Override
                                                                                                            public void gotResult(int i, String s) {
                                                                                                                if (i == 0) {
                                                                                                                    JMessageClient.login(musername, mpwd, new BasicCallback() {
                                                                                                                        @Override
                                                                                                                        public void gotResult(int responseCode, String responseMessage) {
                                                                                                                            dialog.dismiss();
                                                                                                                            if (responseCode == 0) {
                                                                                                                                //密码缓存
                                                                                                                                SharePreferenceManager.setCachedPsw(mpwd);
                                                                                                                                UserInfo myInfo = JMessageClient.getMyInfo();
                                                                                                                                File avatarFile = myInfo.getAvatarFile();
                                                                                                                                if (avatarFile != null) {
                                                                                                                                    SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                                                                                                                                } else {
                                                                                                                                    SharePreferenceManager.setCachedAvatarPath(null);
                                                                                                                                }
                                                                                                                                // 获取当前用户的 UserEntry

                                                                                                                                String username = myInfo.getUserName();
                                                                                                                                String appKey = myInfo.getAppKey();

                                                                                                                                UserEntry user = UserEntry.getUser(username, appKey);
                                                                                                                                //本地已有该用户记录时不需要重新创建
                                                                                                                                if (null == user) {
                                                                                                                                    UserEntry userEntry = new UserEntry(username, appKey);
                                                                                                                                    userEntry.save();
                                                                                                                                }
                                                                                                                                new Thread() {
                                                                                                                                    @Override
                                                                                                                                    public void run() {
                                                                                                                                        super.run();
                                                                                                                                        try {
                                                                                                                                            Thread.sleep(2000);
                                                                                                                                            mContext.goToActivity(mContext, Moc_MainActivity_bottom.class);
                                                                                                                                            ToastUtil.shortToast(mContext, "登陆成功");
                                                                                                                                            mContext.finish();
                                                                                                                                        } catch (Exception e) {

                                                                                                                                        }

                                                                                                                                    }
                                                                                                                                }.start();


                                                                                                                            } else {
                                                                                                                                // The last fallback registers again. Success takes
                                                                                                                                // no further step, and a failure code goes to
                                                                                                                                // HandleResponseCode.
                                                                                                                                JMessageClient.register(musername, mpwd, new BasicCallback() {
                                                                                                                                    @Override
                                                                                                                                    public void gotResult(int i, String s) {
                                                                                                                                        if (i == 0) {

                                                                                                                                        } else {
                                                                                                                                            HandleResponseCode.onHandle(mContext, i, false);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });

                                                                                                                            }
                                                                                                                        }
                                                                                                                    });
                                                                                                                } else {
                                                                                                                    HandleResponseCode.onHandle(mContext, i, false);
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                        } else {
                                                                                            //执行注册动作
                                                                                            JMessageClient.register(musername, mpwd, new BasicCallback() {
                                                                                                @Override
                                                                                                public void gotResult(int i, String s) {
                                                                                                    if (i == 0) {

                                                                                                    } else {
                                                                                                        HandleResponseCode.onHandle(mContext, i, false);
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    }


                                                                                } catch (Exception e) {

                                                                                }


                                                                            }
                                                                        });
                                                            }
                                                        });
                                            }
                                        });
                            }
                        } catch (Exception e) {


                        }
                    }

                });
        return "ok";
    }

    //远程人力
    public int Getyxrl() {
        // Requests the count kept in icount1 and stores it as count1 when the reply code is 700 or
        // more. The request is asynchronous, so the returned value is icount1 as it stands when
        // the method is called: the previous reply's count, or 0 before any.
        OkHttpUtils
                .get()
                .url("https://io.corp.example/icorder/distribute/intention_recieve")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // A reply with a code below 700, or without a count key, leaves both
                            // the field and the stored count unchanged.
                            if (code >= 700) {
                                icount1 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount1(icount1);
                            }
                        } catch (Exception e) {
                        }

                    }

                });
        return icount1;
    }

    //销售未完成订票
    public int Getwtb() {
        // Same pattern as Getyxrl for icount2 and count2. The returned number is the field's value
        // before this request completes.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/common/order/getInsuranceUnnormalOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // getInt also accepts a numeric string such as "5", since org.json
                            // converts it. A non-numeric count throws and keeps the old value.
                            if (code >= 700) {
                                icount2 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount2(icount2);
                            }
                        } catch (Exception e) {


                        }

                    }

                });
        return icount2;
    }

    //订单制作
    public int Getddzl() {
        // Same pattern for icount3 and count3, using a different order query. The result is
        // written only from the callback.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/common/order/getExpireTimeOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {
                                icount3 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount3(icount3);
                            }
                        } catch (Exception e) {


                        }

                    }

                });
        return icount3;
    }

    //客服的待回复订单
    public int Getkfdhll() {
        // Same pattern for icount4 and count4. Callers that need the fresh number should read the
        // stored count after the reply, not this return value.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/intentionCustomer/MobileOrder/getMobileOrderList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {
                                icount4 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount4(icount4);
                            }
                        } catch (Exception e) {


                        }

                    }

                });
        return icount4;
    }

    //营销邮箱
    public int Getkfyxyx() {
        // Same pattern for icount5 and count5.
        OkHttpUtils
                .get()
                .url("https://io.corp.example/icorder/ccr/MarketingClaimList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {

                                icount5 = jsonObject.getInt("count");
                                SharePreferenceManager.setMoccount5(icount5);

                            }
                        } catch (Exception e) {

                        }


                    }

                });
        return icount5;
    }

    //获取待办列表
    public void Getdb1() {
        // GET variant of the to-do request, made through OkHttpUtils. It stores the raw data text,
        // not a count, so whoever reads that stored value has to parse it.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/common/remind/groupRemind")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only a code of 700 or more replaces the stored to-do text. Otherwise
                            // the previous text stays.
                            if (code >= 700) {


                                String datadb = jsonObject.getString("data");
                                SharePreferenceManager.setMocdaiban(datadb);

                            }
                        } catch (Exception e) {


                        }


                    }

                });
    }

    //获取待办列表
    private void Getdb() {
        // Same to-do request as Getdb1, but sent as an empty POST through AsyncHttpClient, whose
        // persistent cookie store sends the cookies saved by the login chain. The constructor
        // arguments leave the NoHttpResponseException workaround off and use ports 80 and 443.
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        // saveCookie sets another PersistentCookieStore on the same context, replacing the one set
        // just above. Both read the same persisted cookies, so the request behaves the same.
        saveCookie(myClient);

        RequestParams params = new RequestParams();
        myClient.post("https://erp.corp.example/common/remind/groupRemind", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String json = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // As elsewhere, a code below 700 is treated as no result, and the stored to-do
                    // text is left untouched.
                    if (code >= 700) {
                        String datadb = jsonObject.getString("data");
                        SharePreferenceManager.setMocdaiban(datadb);
                    }

                } catch (Exception e) {


                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });

    }

    //获取盖章申请列表
    public void Getgzsq() {
        // Fetches the stamp-application list for the stored uid. The array length becomes count6,
        // and the raw array text is stored beside it. An empty array stores 0; a data value that
        // is not an array throws and stores nothing.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/common/OaApi/getStampList?AccountID=" + SharePreferenceManager.getMocuid())
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {


                                String datadb = jsonObject.getString("data");
                                // The text is parsed only to count its entries. The string itself
                                // is what gets stored, so later readers parse it again.
                                JSONArray arrdata = new JSONArray(datadb);
                                int iarr = arrdata.length();
                                SharePreferenceManager.setMoccount6(iarr);
                                SharePreferenceManager.setMocgzsq(datadb);

                            }
                        } catch (Exception e) {


                        }


                    }

                });
    }


    //获取工作报告列表
    public void Getdhfgzbg() {
        // Uses the stored account id rather than the uid. loginToErp writes the same value into
        // both, while postString sets only the uid, so after postString this query sends whatever
        // account id was stored earlier.
        OkHttpUtils
                .get()
                .url("https://erp.corp.example/common/OaApi/getReportList?AccountID=" + SharePreferenceManager.getMocaccountId())
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {


                                String datadb = jsonObject.getString("data");
                                JSONArray arrdata = new JSONArray(datadb);
                                int iarr = arrdata.length();
                                // count7 and the report list are written together, so the stored
                                // count always matches the stored array from the same reply.
                                SharePreferenceManager.setMoccount7(iarr);
                                SharePreferenceManager.setMocdhfgzbg(datadb);

                            }
                        } catch (Exception e) {

                        }


                    }

                });
    }


    //获取请假审核
    public void Getqjsh() {


        // A POST carrying AccountID. Unlike the list requests, data is read as an int and stored
        // directly as count8, so a non-numeric data value throws and keeps the old count.
        OkHttpUtils
                .post()
                .addParams("AccountID", SharePreferenceManager.getMocuid())
                .url("https://crm.corp-cn.example:9443/holiday/holiday/MyAuditList.ashx")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code >= 700) {
                                int datadb = jsonObject.getInt("data");
                                SharePreferenceManager.setMoccount8(datadb);
                            }
                        } catch (Exception e) {


                        }


                    }
                });
    }


    //上报登录日志（设备ID、登录用户等），成功后获取信息推送状态
    public void GetloginLog() {


        // Reports the login as GET query parameters: the device's JPush registration id, the
        // stored login name and uid, and fixed deviceType and loginType values. Any response,
        // whatever its content, triggers GetloginMsgStatus, while a network error ends the
        // sequence here.
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:9555/log/loginLog.ashx")
                .addParams("device", JPushInterface.getRegistrationID(mContext))
                .addParams("deviceType", "2")
                .addParams("login", SharePreferenceManager.getMocuname())
                .addParams("loginType", "1")
                .addParams("userID", SharePreferenceManager.getMocuid())
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Called from the response callback, so the status query always starts
                            // after the log request has completed.
                            GetloginMsgStatus();
                        } catch (Exception e) {

                        }
                    }
                });
    }


    //获取信息推送状态
    public void GetloginMsgStatus() {
        // Queries the message status for the stored uid and this device's JPush registration id.
        // The reply is parsed as a JSON object with a msgStatus string.
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:9555/get/getMsgStatus.ashx")
                .addParams("user", SharePreferenceManager.getMocuid())
                .addParams("device", JPushInterface.getRegistrationID(mContext))
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String msgStatus = jsonObject.getString("msgStatus");
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Entry point of the button login. It sends the credentials, stores the profile from the reply
     * and hands the token to setRpcSession, which continues the chain. Each failure point in the
     * chain closes the dialog and shows the generic failure toast. A code below 700 goes through
     * MocER instead.
     */
    private void loginToErp(final String names, final String pwd) {

        // All preference writes here happen before the request, so a failed login still leaves the
        // typed name and password stored.
        SharePreferenceManager.setMocbottomindex("0");
        SharePreferenceManager.setMocIsdaiban("false");
        SharePreferenceManager.setMocuname(names);
        SharePreferenceManager.setMocpwd(pwd);
        SharePreferenceManager.setMocbackapp("y");
        AsyncHttpClient myClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        // Clearing the persisted cookies first means the login request carries no session cookie
        // from an earlier account. The later steps then share the cookies this reply sets.
        myCookieStore.clear();
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        params.put("userName", names);
        params.put("pwd", pwd);
        // Sent as form parameters in a POST. The reply handler runs only after any cookies in the
        // response have been saved to the persistent store.
        myClient.post("https://erp.corp.example/common/user/login", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                // Hands Utils the list of cookies now persisted, which includes those set by this
                // reply.
                Utils.setCookies(getCookie());
                // The session value taken from the headers is stored even when empty. An empty
                // value triggers refreshErpSession, which overwrites it only when its own reply
                // carries a non-empty value.
                SharePreferenceManager.setMocerpsession(publicway.GetMocCookievalue(headers));
                //未拿到会话Cookie时再请求一次
                if (publicway.GetMocCookievalue(headers).equals("")) {
                    refreshErpSession();
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    // Same threshold as in postString: below 700 means rejected credentials, shown
                    // through MocER.
                    if (code < 700) {
                        MocER();
                    }else {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObjectdata = new JSONObject(data);
                        // The token is stored in the field before setRpcSession is called below,
                        // because fetchUserInfo later reads the field.
                        token = jsonObjectdata.getString("token");

                        String TinyPhoto = jsonObjectdata.getString("TinyPhoto");//头像
                        String TelPhone = jsonObjectdata.getString("TelPhone");//手机号
                        String quname = jsonObjectdata.getString("FullName");
                        String _id = jsonObjectdata.getString("_id");
                        String position = jsonObjectdata.getString("position");
                        String plLevel = jsonObjectdata.getString("plLevel");
                        String personID = jsonObjectdata.getString("personID");
                        String Department = jsonObjectdata.getString("Department");

                        JSONObject jsonObjectdataid = new JSONObject(_id);
                        String iid = jsonObjectdataid.getString("$id");//uid
                        SharePreferenceManager.setMocuid(iid);
                        // uid and account id are set to the same value, so Getgzsq and Getdhfgzbg
                        // query the same account after this login.
                        SharePreferenceManager.setMocaccountId(iid);

                        JSONObject jsonObjectplLevel = new JSONObject(plLevel);
                        String splLevel = jsonObjectplLevel.getString("$id");

                        // The department id is nested twice: Department.ID is JSON text whose $id
                        // holds the value stored as depid. A missing Department key throws and
                        // ends the login with the failure toast.
                        JSONObject jsonObjectdatadep = new JSONObject(Department);
                        String sdep = jsonObjectdatadep.getString("ID");
                        JSONObject jsonObjectdatadep1 = new JSONObject(sdep);
                        String sdep1 = jsonObjectdatadep1.getString("$id");

                        SharePreferenceManager.setMocdepid(sdep1);
                        JSONArray JSONArrayposition = new JSONArray(position);
                        // Only the first position is used. An empty array throws into the catch
                        // below.
                        JSONObject positions = JSONArrayposition.getJSONObject(0);
                        String strpositions = positions.getString("Name");//职位
                        SharePreferenceManager.setMoczw(strpositions);
                        //如果用户没有头像，获取到得TinnyPhoto是一个固定地址，应该去掉
                        if (!TinyPhoto.equals("http://pic.corp.example")) {
                            SharePreferenceManager.setMocheadpic(TinyPhoto);
                            SharePreferenceManager.setCachedAvatarPath(TinyPhoto);
                        } else {
                            SharePreferenceManager.setMocheadpic("");
                            SharePreferenceManager.setCachedAvatarPath("");
                        }
                        SharePreferenceManager.setMocid(iid);
                        SharePreferenceManager.setMocLevelID(splLevel);
                        SharePreferenceManager.setMocpersonID(personID);
                        SharePreferenceManager.setMoccell(TelPhone);
                        SharePreferenceManager.setMocquname(quname);
                        SharePreferenceManager.setMoctoken(token);
                        // The last step of this callback. Everything that follows runs inside the
                        // session, user-info and my-info callbacks.
                        setRpcSession(token);
                    }
                } catch (Exception e) {
                    // Any parse failure in the success path, such as a missing key, closes the
                    // dialog and shows the generic failure toast.
                    dialog.dismiss();
                    ToastUtil.shortToast(mContext, "登陆失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // HTTP error statuses and network failures end the attempt in the same way.
                dialog.dismiss();
                ToastUtil.shortToast(mContext, "登陆失败");
            }
        });
    }

    /**
     * Posts to the login URL again with no parameters, so it relies only on the cookies now in the
     * persistent store. It keeps the returned session value only when that value is non-empty, so
     * an empty reply never erases a value stored earlier.
     */
    private void refreshErpSession() {

        AsyncHttpClient myClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);
        RequestParams params = new RequestParams();

        myClient.post("https://erp.corp.example/common/user/login", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Utils.setCookies(getCookie());
                if (!publicway.GetMocCookievalue(headers).equals("")) {
                    SharePreferenceManager.setMocerpsession(publicway.GetMocCookievalue(headers));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Second step of the chain. It sends the token, stores the session value from the reply
     * headers as the RPC token, then calls fetchUserInfo. A failure ends the login with the
     * failure toast.
     */
    private void setRpcSession(String tokens) {

        AsyncHttpClient myClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        params.put("token", tokens);
        myClient.post("https://rpc.corp.example/login/SetLoginSessionID", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Utils.setCookies(getCookie());
                // The cookie value is stored without an empty check, unlike refreshErpSession.
                SharePreferenceManager.setMocRPCtoken(publicway.GetMocCookievalue(headers));
                fetchUserInfo();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.shortToast(mContext, "登陆失败");
            }
        });
    }

    /**
     * Third step of the chain. It sends the token field and stores the header session value as
     * testapp. It then starts three independent requests at once: the to-do list, my-info with the
     * IM sign-in, and the login log. They can complete in any order.
     */
    private void fetchUserInfo() {
        AsyncHttpClient myClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);

        RequestParams params = new RequestParams();
        params.put("token", token);
        // The token comes from the field set in loginToErp. Calling this method on its own would
        // send whatever token the field last held.
        myClient.post("https://io.corp.example/icorder/getUserInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Utils.setCookies(getCookie());
                SharePreferenceManager.setMoctestapp(publicway.GetMocCookievalue(headers));
                Getdb();
                fetchMyInfoAndLogin();
                GetloginLog();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.shortToast(mContext, "登陆失败");
            }
        });
    }

    /**
     * Final step of the chain. It reads the role labels and apiToken, closes the dialog, opens the
     * bottom-tab main screen, finishes the login activity, and then signs in to JMessage using the
     * uid and a constant password.
     */
    private void fetchMyInfoAndLogin() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore);
        saveCookie(myClient);

        RequestParams params = new RequestParams();
        myClient.post("https://erp.corp.example/common/user/getMyInfo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                // The ERP cookies are copied to Utils again, in case this reply refreshed them.
                Utils.setCookies(getCookie());
                try {
                    JSONObject jsonObjectdbjs = new JSONObject(json);
                    // Parsing goes on whatever the code value is. The Label array and apiToken are
                    // what this step uses.
                    String code = jsonObjectdbjs.getString("code");
                    String datadbjs = jsonObjectdbjs.getString("data");
                    JSONObject jsonObjectdbjs1 = new JSONObject(datadbjs);
                    String Label = jsonObjectdbjs1.getString("Label");
                    String apiToken = jsonObjectdbjs1.getString("apiToken");
                    SharePreferenceManager.setMocapitoken(apiToken);
                    JSONArray jsonArrayLabel = new JSONArray(Label);

                    // Only the two boolean role flags are cleared first. The other role flags are
                    // only ever written as 1 in the loop.
                    SharePreferenceManager.setMoc_isxs(false);
                    SharePreferenceManager.setMoc_iskf(false);
                    //按标识号区间设置用户角色
                    for (int irow = 0; irow < jsonArrayLabel.length(); irow++) {
                        JSONObject labelJSONObject = jsonArrayLabel.getJSONObject(irow);
                        int labelNo = labelJSONObject.getInt("labelNo");
                        if (labelNo > 0 && labelNo < 1000) {
                            isXS = true;
                            SharePreferenceManager.setMoc_isxs(true);
                            SharePreferenceManager.setMocIsSales(1);
                        }
                        if (labelNo >= 1000 && labelNo < 2000) {
                            SharePreferenceManager.setMocIsOP(1);
                        }
                        if (labelNo >= 3000 && labelNo < 4000) {
                            isKF = true;
                            SharePreferenceManager.setMoc_iskf(true);
                            // Without braces this if covers only the manager flag. IsServer is set
                            // for every label from 3000 to 3999.
                            if(labelNo == 3000)
                            SharePreferenceManager.setMocIsServerManage(1);
                            SharePreferenceManager.setMocIsServer(1);
                        }

                        if(labelNo >=4000 && labelNo <5000){
                            SharePreferenceManager.setMocIsGuide(1);
                        }
                    }

                    // The dialog is closed and the app moves to the bottom-tab main screen before
                    // the IM sign-in starts, so an IM failure does not keep the user on the login
                    // screen. The IM callbacks below call dismiss on the same dialog again.
                    dialog.dismiss();
                    dialog.hide();
                    mContext.goToActivity(mContext, Moc_MainActivity_bottom.class);
                    ToastUtil.shortToast(mContext, "登陆成功");
                    mContext.finish();
                    // The IM step uses the ERP uid as its user name, as postString does.
                    musername = SharePreferenceManager.getMocuid();
                    mpwd = "IM_PASSWORD_PLACEHOLDER";
                    if (mpwd != null) {
                        // Odd parity signs in and falls back to register and sign-in. Even parity
                        // only registers.
                        if (JGApplication.registerOrLogin % 2 == 1) {
                            //执行登录动作
                            JMessageClient.login(musername, mpwd, new BasicCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage) {
                                    dialog.dismiss();
                                    if (responseCode == 0) {
                                        //密码缓存
                                        SharePreferenceManager.setCachedPsw(mpwd);
                                        UserInfo myInfo = JMessageClient.getMyInfo();
                                        File avatarFile = myInfo.getAvatarFile();
                                        if (avatarFile != null) {
                                            SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                                        } else {
                                            SharePreferenceManager.setCachedAvatarPath(null);
                                        }
                                        // 获取当前用户的 UserEntry

                                        String username = myInfo.getUserName();
                                        String appKey = myInfo.getAppKey();

                                        UserEntry user = UserEntry.getUser(username, appKey);
                                        //本地已有该用户记录时不需要重新创建
                                        if (null == user) {
                                            UserEntry userEntry = new UserEntry(username, appKey);
                                            userEntry.save();
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                try {
                                                    Thread.sleep(2000);

                                                } catch (Exception e) {

                                                }

                                            }
                                        }.start();

                                    } else {
                                        // A failed sign-in is followed by registration with the
                                        // same name and password. A code of 0 leads to a second
                                        // sign-in.
                                        JMessageClient.register(musername, mpwd, new BasicCallback() {
                                            @Override
                                            public void gotResult(int i, String s) {
                                                if (i == 0) {
                                                    JMessageClient.login(musername, mpwd, new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int responseCode, String responseMessage) {
                                                            dialog.dismiss();
                                                            if (responseCode == 0) {
                                                                //密码缓存
                                                                SharePreferenceManager.setCachedPsw(mpwd);
                                                                UserInfo myInfo = JMessageClient.getMyInfo();
                                                                File avatarFile = myInfo.getAvatarFile();
                                                                if (avatarFile != null) {
                                                                    SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                                                                } else {
                                                                    SharePreferenceManager.setCachedAvatarPath(null);
                                                                }
                                                                // 获取当前用户的 UserEntry

                                                                String username = myInfo.getUserName();
                                                                String appKey = myInfo.getAppKey();

                                                                UserEntry user = UserEntry.getUser(username, appKey);
                                                                //本地已有该用户记录时不需要重新创建
                                                                if (null == user) {
                                                                    UserEntry userEntry = new UserEntry(username, appKey);
                                                                    userEntry.save();
                                                                }
                                                                new Thread() {
                                                                    @Override
                                                                    public void run() {
                                                                        super.run();
                                                                        try {
                                                                            Thread.sleep(2000);
                                                                        } catch (Exception e) {

                                                                        }

                                                                    }
                                                                }.start();


                                                            } else {
                                                                // If the second sign-in also fails, one more
                                                                // register is tried, and only its error code is
                                                                // reported.
                                                                JMessageClient.register(musername, mpwd, new BasicCallback() {
                                                                    @Override
                                                                    public void gotResult(int i, String s) {
                                                                        // Success takes no further step here, because the
                                                                        // navigation already happened before the IM sign-in.
                                                                        if (i != 0) {
                                                                            HandleResponseCode.onHandle(mContext, i, false);
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // A failed first registration is reported through
                                                    // HandleResponseCode. The user is already on the
                                                    // main screen at this point.
                                                    HandleResponseCode.onHandle(mContext, i, false);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            //执行注册动作
                            JMessageClient.register(musername, mpwd, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    if (i != 0) {
                                        HandleResponseCode.onHandle(mContext, i, false);
                                    }
                                }
                            });
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                ToastUtil.shortToast(mContext, "登陆失败");
            }
        });
    }

    /**
     * A GET through the cookie-aware client with empty handlers. Its only effects are the request
     * itself and any cookies the reply adds to the persistent store.
     */
    private void fetchIntentionReceive() {
        AsyncHttpClient myClient = new AsyncHttpClient(false, 80, 443);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);

        RequestParams params = new RequestParams();
        myClient.get("https://io.corp.example/icorder/distribute/intention_recieve", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Posts the given id. On any successful reply it stores a fixed account id string and reads
     * nothing from the reply. A failure leaves the stored account id unchanged.
     */
    private void GetOAAccount(String id) {
        AsyncHttpClient myClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        myClient.setCookieStore(myCookieStore); //noinspection deprecation
        saveCookie(myClient);
        RequestParams params = new RequestParams();
        params.put("id", id);
        myClient.post("https://api.corp.example:4443/Dev/DevTest/GetAccountid", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                SharePreferenceManager.setMocaccountId("861");
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }


    // >>>>>>>>>>>  --   cookies  相关   --    >>>>>>>>.>>
    protected void saveCookie(AsyncHttpClient client) {
        // Gives the client a PersistentCookieStore for the activity context. Every instance made
        // this way is backed by the same shared preferences, so cookies set by one request are
        // sent by the next.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(cookieStore);
    }

    protected List<Cookie> getCookie() {
        // Reads the persisted cookies through a fresh store instance. The list covers every cookie
        // saved so far by any client in this class.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        List<Cookie> cookies = cookieStore.getCookies();
        return cookies;
    }

    public void clearCookie() {
        // Erases all persisted cookies, the same step loginToErp takes before its login request.
        // Later requests then go out without a session cookie until a login reply sets one.
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        cookieStore.clear();
    }
    // <<<<<<<<<<---- cookies  相关 --  <<<<<<<<

}
