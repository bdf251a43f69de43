/*
 * Signs in, then runs a chain of asynchronous requests, each started from an earlier one's
 * response handler: login, session registration with the token, user info, then both the reminder
 * list and the user's own info. The label numbers in the last reply set the isXS and isKF flags,
 * which decide which of the five count requests are sent. Each count method stores its parsed
 * count in an icount field and in SharePreferenceManager. Results are read from there, not from
 * return values, because the requests finish after the methods return.
 */
package com.pelbenex.activity.moc;

import com.pelbenex.utils.SharePreferenceManager;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Okhttp {
    private OkHttpClient okHttpClient;
    private Request request;
    private RequestBody requestBody;
    /**
     * Set from the login reply and sent again as a form field by the next two requests in the
     * chain.
     */
    private String token;
    private String result = "";

    /**
     * Role flags taken from the label numbers in the getMyInfo reply; they choose which count
     * requests postString sends.
     */
    private boolean isXS = false;
    private boolean isKF = false;

    /**
     * The last count parsed by the matching Get method; each starts at 0.
     */
    private int icount1 = 0;
    private int icount2 = 0;
    private int icount3 = 0;
    private int icount4 = 0;
    private int icount5 = 0;

    //登录post请求(获取token,头像)
    public String postString(String uname, String upassword){
        // uname and upassword are sent as the userName and pwd form fields, and the method goes on
        // without waiting for the reply.
        OkHttpUtils.post()
                .url("https://erp.tourco.example/common/user/login")
                .addParams("userName", uname)
                .addParams("pwd", upassword)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A login reply without data.token or data.TinyPhoto throws inside this
                        // try, and no further request in the chain is started.
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String code=jsonObject.getString("code");
                            String data = jsonObject.getString("data");
                            JSONObject jsonObjectdata=new JSONObject(data);
                            token =jsonObjectdata.getString("token");
                            String TinyPhoto = jsonObjectdata.getString("TinyPhoto");
                            SharePreferenceManager.setMocheadpic(TinyPhoto);
                            SharePreferenceManager.setMoctoken(token);
                            // Each next request starts inside the previous success handler, so the
                            // chain always runs in this order.
                            OkHttpUtils.post()
                                    .url("https://rpc.tourco.example/login/SetLoginSessionID")
                                    .addParams("token", token)
                                    .build()
                                    .execute(new MyStringCallback() {
                                        public void onError(Request request, Exception e) {

                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            OkHttpUtils.post()
                                                    .url("https://intentioncustomer.tourco.example/getUserInfo")
                                                    .addParams("token", token)
                                                    .build()
                                                    .execute(new MyStringCallback() {
                                                        public void onError(Request request, Exception e) {

                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {

                                                            // The reminder list and getMyInfo are started
                                                            // together, so their replies may arrive in either
                                                            // order.
                                                            Getdb();
                                                            OkHttpUtils.get()
                                                                    .url("https://erp.tourco.example/common/user/getMyInfo")
                                                                    .id(101)
                                                                    .build()
                                                                    .execute(new MyStringCallback() {
                                                                        public void onError(Request request, Exception e) {

                                                                        }

                                                                        @Override
                                                                        public void onResponse(String response, int id) {
                                                                            try{
                                                                                JSONObject jsonObjectdbjs=new JSONObject(response);
                                                                                String codedbjs = jsonObjectdbjs.getString("code");
                                                                                String datadbjs = jsonObjectdbjs.getString("data");
                                                                                JSONObject jsonObjectdatadbjs=new JSONObject(datadbjs);
                                                                                String Label = jsonObjectdatadbjs.getString("Label");

                                                                                // Label holds a JSON array of objects that each
                                                                                // carry a numeric labelNo.
                                                                                JSONArray jsonArrayLabel = new JSONArray(Label);
                                                                                // Both stored flags are cleared before the scan, so
                                                                                // only labels in this reply can turn them on.
                                                                                SharePreferenceManager.setMoc_isxs(false);
                                                                                SharePreferenceManager.setMoc_iskf(false);
                                                                                for(int i=0;i<jsonArrayLabel.length();i++){
                                                                                    JSONObject jb = jsonArrayLabel.getJSONObject(i);
                                                                                    int labelNo = jb.getInt("labelNo");
                                                                                    // Ranges are checked separately: labelNo 500 sets
                                                                                    // isXS and 3500 sets isKF, while 0, 1000 and 4000
                                                                                    // set neither.
                                                                                    if(labelNo > 0 && labelNo < 1000){
                                                                                        isXS = true;
                                                                                        SharePreferenceManager.setMoc_isxs(true);
                                                                                    }
                                                                                    if(labelNo >= 3000 && labelNo < 4000){
                                                                                        isKF = true;
                                                                                        SharePreferenceManager.setMoc_iskf(true);
                                                                                    }
                                                                                }

                                                                                // A user with labels in both ranges gets all five
                                                                                // count requests.
                                                                                if(isXS){
                                                                                    // Each assignment gets the field value at the moment
                                                                                    // of the call, because the method returns before its
                                                                                    // own reply arrives; the handler sets the field
                                                                                    // again later.
                                                                                    icount1 = Getyxrl();
                                                                                    icount2 = Getwtb();
                                                                                    icount3 = Getddzl();
                                                                                }
                                                                                if(isKF){
                                                                                    icount4 = Getkfdhll();
                                                                                    icount5 = Getkfyxyx();
                                                                                }
                                                                            }catch (Exception e){

                                                                            }

                                                                        }
                                                                    });

                                                        }
                                                    });
                                        }
                                    });
                        }catch (Exception e){

                        }
                    }
                });
        // Returns "ok" as soon as the login request is queued, whatever the outcome.
        return "ok";
    }
    //意向认领(订单总数)
    public int Getyxrl(){
        // Asks for one count. Inside the handler, icount1 and the stored count change only for a
        // reply whose code is at least 700, so a lower code or a reply that fails to parse leaves
        // both as they were.
        OkHttpUtils.get()
                .url("https://io.tourco.example/icorder/distribute/intention_recieve")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);//json解析
                            int code = jsonObject.getInt("code");
                            if(code >= 700){
                                icount1 = jsonObject.getInt("count");//订单总数
                                SharePreferenceManager.setMoccount1(icount1);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        // Returns icount1 as it stood when the request was queued.
        return icount1;
    }
    //问题保制(订单总数)
    public int Getwtb(){
        // Same pattern as Getyxrl, writing icount2 and the second stored count.
        OkHttpUtils.get()
                .url("https://erp.tourco.example/common/order/getInsuranceUnnormalOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);//json解析
                            int code = jsonObject.getInt("code");
                            if(code >= 700){
                                icount2 = jsonObject.getInt("count");//订单总数
                                SharePreferenceManager.setMoccount2(icount2);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        return icount2;
    }
    //订单制作(订单总数)
    public int Getddzl(){
        // Same pattern, writing icount3 and the third stored count.
        OkHttpUtils.get()
                .url("https://erp.tourco.example/common/order/getExpireTimeOrder")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);//json解析
                            int code = jsonObject.getInt("code");
                            if(code >= 700){
                                icount3 = jsonObject.getInt("count");//订单总数
                                SharePreferenceManager.setMoccount3(icount3);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        return icount3;
    }
    //客服订单(订单总数)
    public int Getkfdhll(){
        // Same pattern, writing icount4; postString calls this method only when isKF is set.
        OkHttpUtils.get()
                .url("https://erp.tourco.example/intentionCustomer/MobileOrder/getMobileOrderList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);//json解析
                            int code = jsonObject.getInt("code");
                            if(code >= 700){
                                icount4 = jsonObject.getInt("count");//订单总数
                                SharePreferenceManager.setMoccount4(icount4);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        return icount4;
    }
    //意向邮箱(订单总数)
    public int Getkfyxyx(){
        // Same pattern, writing icount5; postString also calls this one only when isKF is set.
        OkHttpUtils.get()
                .url("https://io.tourco.example/icorder/ccr/MarketingClaimList")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);//json解析
                            int code = jsonObject.getInt("code");
                            if(code >= 700){
                                icount5 = jsonObject.getInt("count");//订单总数
                                SharePreferenceManager.setMoccount5(icount5);
                            }
                        }catch (Exception e){

                        }

                    }
                });
        return icount5;
    }

    /**
     * Stores the reply's data field as a raw string when the code is at least 700; no count is
     * taken from it and nothing is returned.
     */
    public void Getdb(){
        OkHttpUtils.get()
                .url("https://erp.tourco.example/common/remind/groupRemind")
                .id(101)
                .build()
                .execute(new MyStringCallback() {
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if(code >= 700){

                                String datadb = jsonObject.getString("data");

                                SharePreferenceManager.setMocdaiban(datadb);
                            }

                        }catch (Exception e){

                        }
                    }
                });
    }
}
