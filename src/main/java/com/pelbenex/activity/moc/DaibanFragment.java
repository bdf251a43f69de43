/*
 * Shows a list of pending items in a fragment, built from a JSON string and eight counters read
 * from SharePreferenceManager, and opens Moc_daibanwebActivity for the tapped row. onCreate
 * inflates the root view once and sizes it, and onCreateView reuses that view. onCreateView finds
 * the list, no-data and loading views, fills the list through getRootview and attaches a touch
 * listener that slides the top bar through onScroll and onScrollReset. The right nav icon calls
 * getRootview1, which rebuilds the same rows behind a loading view. Each row is a HashMap whose
 * "dburltype" picks the URL opened on click, and myArrayList, tcount and the stored mocdaiban1
 * snapshot are shared by getRootview, getRootview1 and the background refreshUI.
 */
package com.pelbenex.activity.moc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbenex.R;
import com.pelbenex.activity.fragment.BaseFragment;
import com.pelbenex.utils.SharePreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the inflated root view across view re-creation, so onCreate must have run and filled
 * mRootView before onCreateView is called.
 */
public class DaibanFragment extends BaseFragment {
    private View mRootView;
    private Activity mContext;
    /**
     * Set to true in onCreate and not read by the code here.
     */
    protected boolean isCreate = false;
    private SimpleAdapter mySimpleAdapter;
    /**
     * Rows backing the current adapter; each builder replaces it with a new list before parsing,
     * so rows never accumulate across rebuilds.
     */
    private ArrayList<HashMap<String, String>> myArrayList = null;
    /**
     * Only appended to in refreshUI, alongside myArrayList; it is never assigned a list here.
     */
    private ArrayList<HashMap<String, String>> myArrayList1 = null;
    ListView myListView;
    private RecyclerView recycler;
    private RecyclerViewHeader recyclerHeader;
    private RelativeLayout relativeLayoutTop;
    private RelativeLayout relativeLayoutTop1;
    private RelativeLayout lvnodata;
    private LinearLayout lvloading;
    /**
     * Sum over all JSON entries of the count after mapping through DaibanType.Getcount, rebuilt
     * from zero on each parse; refreshUI shows it as a badge.
     */
    private int tcount = 0;
    private DaibanView mDaibanView;
    private TextView mAllUnReadMsg;
    private Map<String, String> params;
    private ViewPropertyAnimator animatetop;
    private ViewPropertyAnimator animatebottom;
    private RelativeLayout mrlay;
    /**
     * Source of the per-subType title and the count mapping used by every row builder.
     */
    private DaibanType mDaibanType = new DaibanType();
    private ImageView ivew;
    private Dialog dialog;
    /**
     * True while the top bar is in its resting place; onScroll and onScrollReset flip it so each
     * animation starts only once per direction.
     */
    private boolean ismove = true;
    /**
     * Activity whose mTimer the row click in getRootview cancels; set by the one-argument
     * constructor or, failing that, from getActivity in onCreate.
     */
    public Moc_MainActivity_bottom mContextbottom;

    public DaibanFragment() {
    }

    /**
     * Lets the hosting activity hand itself in directly; onCreate falls back to casting
     * getActivity when this constructor was not used.
     */
    public DaibanFragment(Moc_MainActivity_bottom context) {
        mContextbottom = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isCreate = true;
        mContext = getActivity();
        // A fragment that the system re-creates comes back through the no-arg constructor.
        if (mContextbottom == null) {
            mContextbottom = (Moc_MainActivity_bottom) mContext;
        }
        // Any exception here is swallowed, so mRootView, mDaibanView, animatetop and
        // relativeLayoutTop can stay null and fail later in onCreateView or the scroll handlers.
        try {
            LayoutInflater layoutInflater = mContext.getLayoutInflater();
            // Inflated against R.id.main_view only so layout params are generated, with
            // attachToRoot false, so the view is free for onCreateView to return later.
            mRootView = layoutInflater.inflate(R.layout.moc_daiban_fragment, (ViewGroup) mContext.findViewById(R.id.main_view), false);
            mDaibanView = new DaibanView(mRootView, mContext, this);
            mDaibanView.initModule();
            ViewGroup.LayoutParams headpp = mRootView.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height grows with screen width: for widthPixels 1080 it is 1080 * 800 = 864000,
            // divided by 780 gives 1107 in integer math, minus 100 gives 1007 pixels.
            headpp.height = dm.widthPixels * 800 / 780 - 100;
            mRootView.setLayoutParams(headpp);
            params = new HashMap<>();
            relativeLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.relativeLayoutTop);
            // The animator is taken once and reused by onScroll and onScrollReset, so both act on
            // the same relativeLayoutTop.
            animatetop = relativeLayoutTop.animate();
            relativeLayoutTop1 = (RelativeLayout) mRootView.findViewById(R.id.listviewhead);
        } catch (Exception ex) {
        }
    }

    /**
     * Slides the top bar up by 100 pixels over 500 ms; the ismove guard keeps repeated upward
     * swipes from restarting the animation.
     */
    @SuppressLint("NewApi")
    public void onScroll() {
        if (ismove) {
            animatetop.setDuration(500).translationY(-100);
            ismove = false;
        }
    }

    /**
     * Brings the top bar back to offset 0 and also forces its height to 500 pixels; it runs only
     * if onScroll moved the bar before.
     */
    @SuppressLint("NewApi")
    public void onScrollReset() {
        if (!ismove) {
            animatetop.setDuration(500).translationY(0);
            ViewGroup.LayoutParams params = relativeLayoutTop.getLayoutParams();
            params.height = 500;
            relativeLayoutTop.setLayoutParams(params);
            ismove = true;
        }
    }

    /**
     * Must run after myListView is found in onCreateView, since it sets the listener on that view.
     */
    private void setListener() {
        // Swiping up slides the top bar away, swiping down brings it back
        myListView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the latest ACTION_DOWN; only lasty is used to decide the swipe direction.
            private float y;
            private float lasty;
            // True between gestures; lasty is taken only on the first ACTION_DOWN after an
            // ACTION_UP.
            private boolean down = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point is kept until the finger lifts, and ACTION_MOVE adds
                        // nothing to it.
                        y = event.getY();
                        if (down) {
                            lasty = y;
                        }
                        down = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        down = true;
                        // lasty minus the release Y: pressing at 300 and lifting at 400 gives
                        // -100, so the bar is restored; pressing at 400 and lifting at 300 gives
                        // 100, so it slides away; anything within 5 pixels either way does
                        // nothing.
                        if (lasty - event.getY() < -5) {
                            onScrollReset();
                        } else if (lasty - event.getY() > 5) {
                            onScroll();
                        }
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
    }

    /**
     * Rebuilds the rows on a new thread, but only when the stored pending JSON differs from the
     * snapshot in mocdaiban1. It then saves the new string as the snapshot, so an unchanged string
     * leaves the list as it is.
     */
    private void refreshUI() {
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String data = SharePreferenceManager.getMocdaiban();
                        // Comparing against getMocdaiban1 is what makes getRootview's snapshot
                        // matter: after a build, this branch runs again only once the stored
                        // string changes.
                        if (myArrayList.equals(null) || (!data.equals(SharePreferenceManager.getMocdaiban1()))) {
                            myArrayList = new ArrayList<>();
                            SharePreferenceManager.setMocdaiban1(data);
                            JSONArray jsonArray = new JSONArray(data);
                            // Reset before the loop so the badge shows the total of this parse
                            // alone.
                            tcount = 0;
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                int count = jsonObject1.getInt("count");
                                String sid = jsonObject1.getString("_id");
                                JSONObject jsonObjectdata = new JSONObject(sid);
                                int subType = jsonObjectdata.getInt("subType");
                                int type = jsonObjectdata.getInt("type");
                                // Getcount with 1 serves as the filter: a row is added only when
                                // it is positive for this subType. The count is still mapped and
                                // summed below for every entry.
                                if (mDaibanType.Getcount(subType, 1) > 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("itemTitle", mDaibanType.GeTypeName(subType));
                                    // Unlike getRootview, the content text here carries the
                                    // subType number and the row has no "num" or "dburltype" keys.
                                    map.put("itemContent", "待办理" + subType);
                                    map.put("dbtype", type + "");
                                    myArrayList.add(map);
                                    myArrayList1.add(map);
                                }
                                // The raw count is replaced by DaibanType's mapping for the
                                // subType before it is added to tcount.
                                count = mDaibanType.Getcount(subType, count);
                                tcount = tcount + count;
                            }
                            // Badge text caps at "99+": a total of 42 shows "42", 100 or more
                            // shows "99+", and 0 or less hides the badge.
                            mAllUnReadMsg = (TextView) mRootView.findViewById(R.id.all_unread_number1);
                            if (mAllUnReadMsg != null) {
                                if (tcount > 0) {
                                    mAllUnReadMsg.setVisibility(View.VISIBLE);
                                    if (tcount < 100) {
                                        mAllUnReadMsg.setText("" + tcount);
                                    } else {
                                        mAllUnReadMsg.setText("99+");
                                    }
                                } else {
                                    mAllUnReadMsg.setVisibility(View.GONE);
                                }
                            }
                            if (myArrayList.size() > 0) {
                                // Binds itemTitle to R.id.itemTitle and itemContent to
                                // R.id.itemContent; its click handler does nothing.
                                SimpleAdapter mySimpleAdapter = new SimpleAdapter(mContext, myArrayList, R.layout.moc_list_item1, new String[]{"itemTitle", "itemContent",},
                                        new int[]{R.id.itemTitle, R.id.itemContent});
                                myListView.setAdapter(mySimpleAdapter);
                                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    //参数position表示点击的项
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    }
                                });
                                myListView.setVisibility(View.VISIBLE);
                                lvnodata.setVisibility(View.GONE);
                            } else {
                                myListView.setVisibility(View.GONE);
                                lvnodata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or view error ends the run with the list left as it was.
                        e.getMessage();
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }

    /**
     * Binds whatever myArrayList holds with two columns; a click opens Moc_daibanwebActivity with
     * an empty url under request code 3 and shows a toast with the position, title and content.
     */
    public void initView() {
        SimpleAdapter mySimpleAdapter = new SimpleAdapter(mContext, myArrayList, R.layout.moc_list_item1, new String[]{"itemTitle", "itemContent",},
                new int[]{R.id.itemTitle, R.id.itemContent});
        myListView.setAdapter(mySimpleAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 参数position表示点中的项
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the row HashMap itself, so the cast returns the map that was
                // added to myArrayList.
                HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(position);
                String title = map.get("itemTitle");
                String content = map.get("itemContent");
                Intent intent = new Intent(mContext, Moc_daibanwebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "");
                intent.putExtras(bundle);
                // Started through the activity, so the result for code 3 goes to the activity's
                // onActivityResult.
                mContext.startActivityForResult(intent, 3);
                Toast.makeText(mContext, "你选择了第" + position + "个Item，itemTitle的值是：" + title + "itemContent的值是:"
                        + content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is reused across view re-creation, and a view can have only one parent, so it
        // is detached from any earlier container before being returned. removeAllViewsInLayout
        // clears every child of that parent, not only this view.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        // These lookups must come before getRootview, which writes to myListView and lvnodata.
        myListView = (ListView) mRootView.findViewById(R.id.myListView);
        lvnodata = (RelativeLayout) mRootView.findViewById(R.id.daibanidwc);
        lvloading = (LinearLayout) mRootView.findViewById(R.id.daibanidjzz);
        ivew = (ImageView) mRootView.findViewById(R.id.iv_nav_right);
        // The nav icon rebuilds the list through getRootview1, which shows the loading view while
        // it runs.
        ivew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRootview1();
            }
        });
        // Builds the rows first and then attaches the swipe listener, both on the list view found
        // above.
        getRootview();
        setListener();
        return mRootView;
    }

    /**
     * Parses the stored pending JSON into rows, appends one fixed row for each positive preference
     * counter and binds the result. It shows the no-data view when no row was added, and any
     * exception leaves the views as they were.
     */
    public void getRootview() {
        try {
            myArrayList = new ArrayList<>();
            // Saves the current string as the snapshot that refreshUI compares against, so
            // refreshUI skips rebuilding until the stored data changes.
            SharePreferenceManager.setMocdaiban1(SharePreferenceManager.getMocdaiban());
            // Expects an array of objects, each with an int "count" and a string "_id" that itself
            // holds JSON with int "subType" and "type". A missing key throws and stops the whole
            // build.
            JSONArray jsonArray = new JSONArray(SharePreferenceManager.getMocdaiban());
            tcount = 0;
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                int count = jsonObject1.getInt("count");
                String sid = jsonObject1.getString("_id");
                JSONObject jsonObjectdata = new JSONObject(sid);
                int subType = jsonObjectdata.getInt("subType");
                int type = jsonObjectdata.getInt("type");
                // The mapped count is shown in the row's "num" column and added to tcount, even
                // for entries the filter below leaves out.
                count = mDaibanType.Getcount(subType, count);
                if (mDaibanType.Getcount(subType, 1) > 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("itemTitle", mDaibanType.GeTypeName(subType));
                    map.put("itemContent", "待办理");
                    map.put("num", count + "");
                    map.put("subType", subType + "");
                    map.put("dbtype", type + "");
                    // Picks the click target: subType 9 gives "1", subTypes 12, 15, 16 and 27 give
                    // "10", and every other subType gives "11". For example, subType 15 opens
                    // backLogList2 with its type, subType and title.
                    if (subType == 9) {
                        map.put("dburltype", "1");
                    } else if (subType == 12 || subType == 15 || subType == 27||subType == 16) {
                        map.put("dburltype", "10");
                    } else {
                        map.put("dburltype", "11");
                    }
                    myArrayList.add(map);
                }
                // tcount is only summed here; nothing in getRootview displays it.
                tcount = tcount + count;
            }
            // Each getMoccountN that is above zero adds one fixed row with "dbtype" "N" and
            // "subType" "1", in order 1 to 8, after the JSON rows. Counters 1 and 5 both use
            // dburltype "2", so they open the same page.
            if (SharePreferenceManager.getMoccount1() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "意向认领");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount1() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "2");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount2() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "未投保订单");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount2() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                // The click handler has no branch for "4" or "5", so this row and the next open
                // the web activity with an empty url.
                map.put("dburltype", "4");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount3() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "订单暂留过期");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount3() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "5");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount4() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "网络电话认领");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount4() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "3");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount5() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "市场营销意向");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount5() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "2");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount6() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "盖章申请");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount6() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "21");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount7() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "待回复工作汇报");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount7() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "22");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount8() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "请假审核");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount8() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "23");
                myArrayList.add(map);
            }
            // An empty list means no JSON row passed the filter and every counter was zero.
            if (myArrayList.size() > 0) {
                // The from and to arrays pair by index, so itemContent text lands in
                // R.id.itemTitle, itemTitle in R.id.itemContent, and num in
                // R.id.listall_unread_number.
                mySimpleAdapter = new SimpleAdapter(mContext, myArrayList, R.layout.moc_list_item1, new String[]{"itemContent", "itemTitle", "num",},
                        new int[]{R.id.itemTitle, R.id.itemContent, R.id.listall_unread_number});
                myListView.setAdapter(mySimpleAdapter);
                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    //参数position表示点击的项
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition returns the row map built above, so every key set
                        // there can be read back.
                        HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(position);
                        String title = map.get("itemTitle");
                        String dbtype = map.get("dbtype");
                        String dburltype = map.get("dburltype");
                        String subType = map.get("subType");
                        // Stays empty when no dburltype branch below matches.
                        String jsurl = "";
                        // The == tests match because the map values are the same string literals,
                        // which Java interns. A dburltype built at run time, for example by
                        // parsing, would match none of these branches.
                        if (dburltype == "1") {
                            // The title is added to the query unencoded, just as stored in the row
                            // map.
                            jsurl = "https://m.mocportal.example/oldMoc/sqdList.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }
                        if (dburltype == "10") {
                            jsurl = "https://m.mocportal.example/oldMoc/backLogList2.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }

                        if (dburltype == "11") {
                            jsurl = "https://m.mocportal.example/oldMoc/backLogList.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }

                        if (dburltype == "2") {
                            jsurl = "https://m.mocportal.example/oldMoc/claimIntention.html";
                        }
                        if (dburltype == "3") {
                            jsurl = "https://m.mocportal.example/oldMoc/claimPhone.html";
                        }
                        if (dburltype == "21") {
                            jsurl = "https://m.mocportal.example/oldMoc/stampList.html";
                        }
                        if (dburltype == "22") {
                            jsurl = "https://m.mocportal.example/newMoc/#/waitReplyList";
                        }
                        if (dburltype == "23") {
                            jsurl = "https://m.mocportal.example/newMoc/#/checkAskLeave";
                        }
                        // Cancels the bottom activity's timer before leaving; mContextbottom and
                        // its mTimer must both be set, or the click throws before the activity
                        // starts.
                        mContextbottom.mTimer.cancel();
                        // Stored before starting the web activity, so the index is saved even if
                        // the start fails.
                        SharePreferenceManager.setMocbottomindex("3");
                        Intent intent = new Intent(mContext, Moc_daibanwebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", jsurl);
                        bundle.putString("title", title);
                        intent.putExtras(bundle);
                        // Request code 3001 goes to the activity's own onActivityResult, because
                        // the call is made on the activity rather than on the fragment.
                        mContext.startActivityForResult(intent, 3001);
                    }
                });
                // Exactly one of the list and the no-data view is visible after each build.
                myListView.setVisibility(View.VISIBLE);
                lvnodata.setVisibility(View.GONE);
            } else {
                myListView.setVisibility(View.GONE);
                lvnodata.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same build as getRootview, but the loading view lvloading is shown first and hidden at the
     * end, and a row click here does not cancel the bottom activity's timer.
     */
    public void getRootview1() {
        // Shown before the try block and hidden again at its end, also when the build fails.
        lvloading.setVisibility(View.VISIBLE);
        try {
            // Uses the same parse, filter, dburltype mapping and counter rows as getRootview, so a
            // change to one builder has to be repeated in the other.
            myArrayList = new ArrayList<>();
            SharePreferenceManager.setMocdaiban1(SharePreferenceManager.getMocdaiban());
            JSONArray jsonArray = new JSONArray(SharePreferenceManager.getMocdaiban());
            tcount = 0;
            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                int count = jsonObject1.getInt("count");
                String sid = jsonObject1.getString("_id");
                JSONObject jsonObjectdata = new JSONObject(sid);
                int subType = jsonObjectdata.getInt("subType");
                int type = jsonObjectdata.getInt("type");
                count = mDaibanType.Getcount(subType, count);
                if (mDaibanType.Getcount(subType, 1) > 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("itemTitle", mDaibanType.GeTypeName(subType));
                    map.put("itemContent", "待办理");
                    map.put("num", count + "");
                    map.put("subType", subType + "");
                    map.put("dbtype", type + "");
                    if (subType == 9) {
                        map.put("dburltype", "1");
                    } else if (subType == 12 || subType == 15 || subType == 27||subType == 16) {
                        map.put("dburltype", "10");
                    } else {
                        map.put("dburltype", "11");
                    }
                    myArrayList.add(map);
                }
                tcount = tcount + count;
            }
            if (SharePreferenceManager.getMoccount1() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "意向认领");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount1() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "2");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount2() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "未投保订单");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount2() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "4");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount3() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "订单暂留过期");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount3() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "5");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount4() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "网络电话认领");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount4() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "3");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount5() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "市场营销意向");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount5() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "2");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount6() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "盖章申请");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount6() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "21");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount7() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "待回复工作汇报");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount7() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "22");
                myArrayList.add(map);
            }
            if (SharePreferenceManager.getMoccount8() > 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemTitle", "请假审核");
                map.put("itemContent", "认领事项");
                map.put("num", SharePreferenceManager.getMoccount8() + "");
                map.put("subType", "1");
                map.put("dbtype", "N");
                map.put("dburltype", "23");
                myArrayList.add(map);
            }

            // Same column pairing as getRootview: itemContent goes to R.id.itemTitle and itemTitle
            // to R.id.itemContent.
            if (myArrayList.size() > 0) {
                mySimpleAdapter = new SimpleAdapter(mContext, myArrayList, R.layout.moc_list_item1, new String[]{"itemContent", "itemTitle", "num",},
                        new int[]{R.id.itemTitle, R.id.itemContent, R.id.listall_unread_number});
                myListView.setAdapter(mySimpleAdapter);
                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    //参数position表示点击的项
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(position);
                        String title = map.get("itemTitle");
                        String dbtype = map.get("dbtype");
                        String dburltype = map.get("dburltype");
                        String subType = map.get("subType");
                        String jsurl = "";

                        // Same identity tests as in getRootview; they depend on the interned
                        // literals stored in the row maps.
                        if (dburltype == "1") {
                            jsurl = "https://m.mocportal.example/oldMoc/sqdList.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }
                        if (dburltype == "10") {
                            jsurl = "https://m.mocportal.example/oldMoc/backLogList2.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }

                        if (dburltype == "11") {
                            jsurl = "https://m.mocportal.example/oldMoc/backLogList.html?type=" + dbtype + "&subtype=" + subType + "&typeStr=" + title;
                        }

                        if (dburltype == "2") {
                            jsurl = "https://m.mocportal.example/oldMoc/claimIntention.html";
                        }
                        if (dburltype == "3") {
                            jsurl = "https://m.mocportal.example/oldMoc/claimPhone.html";
                        }
                        if (dburltype == "21") {
                            jsurl = "https://m.mocportal.example/oldMoc/stampList.html";
                        }
                        if (dburltype == "22") {
                            jsurl = "https://m.mocportal.example/newMoc/#/waitReplyList";
                        }
                        if (dburltype == "23") {
                            jsurl = "https://m.mocportal.example/newMoc/#/checkAskLeave";
                        }
                        // Only the bottom index is stored before the web activity starts under
                        // code 3001.
                        SharePreferenceManager.setMocbottomindex("3");
                        Intent intent = new Intent(mContext, Moc_daibanwebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", jsurl);
                        bundle.putString("title", title);
                        intent.putExtras(bundle);
                        mContext.startActivityForResult(intent, 3001);
                    }
                });
                myListView.setVisibility(View.VISIBLE);
                lvnodata.setVisibility(View.GONE);
            } else {
                myListView.setVisibility(View.GONE);
                lvnodata.setVisibility(View.VISIBLE);
            }
            // Hidden on the success path here, and in the catch below when the build throws.
            lvloading.setVisibility(View.GONE);
        } catch (Exception e) {
            lvloading.setVisibility(View.GONE);
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void getRootview2() {
    }

    /**
     * Only calls the base class. Codes 3 and 3001 are started through the activity, so they are
     * not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
