/*
 * Shows a paged feed of posts beneath a header of the user's counts and check-in day figures, and
 * opens circle, topic and profile screens from that header and the feed. Each web call is a JSON
 * POST made with OkHttp inside an AsyncTask. The response is parsed on that background thread, and
 * the results go through shared fields and Message objects to Handlers created on the main thread,
 * which update the views. The user id comes from stored preferences or, failing that, from a local
 * broadcast, and every request sends it. Because the Handlers only run after onCreateView returns,
 * the tasks can be started before the adapter and header views they write to are assigned.
 */
package com.garviro.cyvod.net.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.activity.CircleMoreActivity;
import com.garviro.cyvod.net.activity.CircleMyActivity;
import com.garviro.cyvod.net.activity.CircleShowActivity;
import com.garviro.cyvod.net.activity.MyInformationActivity;
import com.garviro.cyvod.net.activity.TopicListActivity;
import com.garviro.cyvod.net.activity.UserInformationActivity;
import com.garviro.cyvod.net.adapter.DynamicAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.bean.UserChecksBean;
import com.garviro.cyvod.net.bean.UserPostBean;
import com.garviro.cyvod.net.utils.BroadCastManager;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends Fragment implements AMapLocationListener {

    /**
     * Media type given to every POST body built in this class, so the service reads the infoJson
     * output as JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Base address of the web service; each request appends a method name such as SearchDynamic or
     * ContinuousDays to it.
     */
    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    /**
     * Log tag used by most Log.e calls in this class.
     */
    public static final String TAG = "DynamicFragment";

    /**
     * Zero-based page index sent as PageNo; pull-to-refresh resets it to 0 and the scroll listener
     * adds 1 just before each extra page request.
     */
    private int pagenum = 0;
    /**
     * Page size sent as PageSize, so each SearchDynamic call asks for 5 items.
     */
    private int pagesize = 5;

    /**
     * Set by LocalReceiver from the "yonghuid" extra; it becomes userid when no id is stored in
     * preferences.
     */
    String orderid;

    /**
     * Id sent with every request. It is read from the "info" preferences key "id" in onCreateView
     * and initBehavior, or copied from orderid. A null value reaches infoJson and is sent as the
     * text "null".
     */
    String userid;
    /**
     * Written by parseJSON on a background thread and read by userhandler on the main thread to
     * load the header avatar.
     */
    String headurl;
    String user;
    String userType;
    View header;
    View view;
    private String interfaceTopicId;

    LinearLayout llNear;
    LinearLayout llTopic;
    LinearLayout llMyCircle;
    LinearLayout llCircleMore;
    LinearLayout llNull;
    ImageView ivLoign;
    TextView tvLogin;
    private ImageView ivMyStar;

    /**
     * The four handlers below carry results from the background parsers to the header views; what
     * 0 means an empty result and what 1 means data is present.
     */
    Handler handlerUserPost;
    Handler handlerUserChecks;
    Handler handlerCumulativeDays;
    Handler handlerMaxContinuousDays;


    /**
     * Scratch reference that parseMediaJSON points at each new item as it fills it; the finished
     * items are kept in a local list, not here.
     */
    DynamicBean mBeans;
    CircleBean circleBeans;
    UserPostBean UPBeans;
    UserChecksBean UCBeans;
    DynamicAdapter dynamicAdapter;
    LocalBroadcastManager broadcastManager;
    private RecyclerView recyclerView;
    private LocalReceiver mReceiver;
    private TextView tvCumulativeDays;
    private TextView tvContinuousDays;
    private TextView tvDynamicCount;
    private TextView tvTopicCount;
    private TextView tvMaxContinuousDays;

    /**
     * Guards the scroll listener so only one delayed page load is pending at a time; it is cleared
     * as soon as the task is launched, not when its data arrives.
     */
    boolean isLoading;

    /**
     * Backing list handed to every DynamicAdapter built here. Items are appended only by
     * dynaHandler on the main thread and removed only by the refresh listener.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
    /**
     * Reused request map for initBehavior; each call overwrites the same six keys before posting.
     */
    HashMap<String, String> params = new HashMap<>();


    SwipeRefreshLayout mRefeshLayout;
    Handler dynaHandler;
    Handler userhandler;
    Handler uiHandler;
    /**
     * Used only to delay the next page load by 1000 ms after the list bottom is reached.
     */
    private Handler handler = new Handler();

    private String interfaceCircleName;
    private String interfacereleaseid;

    /**
     * Set by the header click listeners just before initBehavior sends them as EventId and
     * PurposeId.
     */
    private String eventid;
    private String purposeid;
    /**
     * Holds the last "d" string read by the user stats parsers; the three day-count tasks all
     * write it.
     */
    private String value;

    /**
     * Replaced with a new client on each initLocation call; the fix arrives in onLocationChanged.
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Both lists gain entries on every fetch and are what the stats tasks return; their
     * onPostExecute methods do not read them.
     */
    private List<UserPostBean> userpostList=new ArrayList<>();
    private List<UserChecksBean> userChecksBeanList=new ArrayList<>();

    private Handler circlehandler = new Handler();
    private String clienttype;
    String url;
    /**
     * Null until the first successful location fix; initBehavior turns them into strings, so
     * before a fix the text "null" is sent.
     */
    Double latitude;
    Double longitude;
    /**
     * Site root placed in front of the relative avatar, image and share image paths found in
     * responses.
     */
    String cyvodurl = "http://www.service.example/";
    String username;

    /**
     * Order matters: the recycler is found, location starts, the stored id is read, the receiver
     * is registered and all handlers are created before the branch that starts network tasks. That
     * branch loads everything when an id is stored, only the feed when a broadcast id is already
     * held, and otherwise shows the login-needed panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_dynamic_new, null);
        initView();

        // Starts a location fix early so coordinates may already be set when a header click
        // records a behavior event.
        initLocation();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // A missing key yields null, which selects the orderid or no-login branch below.
        userid = sharedPreferences.getString("id", null);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        try{
            // Listens for the app-wide "tell_fragment_id" action that delivers a user id after
            // this view exists; onDestroy unregisters the same receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("tell_fragment_id");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after parseCircleJSON found at least one circle. circleBeans then holds the last
        // array element, and its fields are copied under fixed bundle keys into a
        // CircleShowActivity launch.
        circlehandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(getContext(), CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid", circleBeans.CircleId);
                    bundle.putString("circlename", circleBeans.Circlename);
                    bundle.putString("circledes", circleBeans.CircleDescription);
                    Log.e("DynamicFragment","CircleStatus:"+circleBeans.CircleStatus);
                    bundle.putString("circlestatus", circleBeans.CircleStatus);
                    bundle.putString("count", circleBeans.CircleFollowCount);
                    bundle.putString("topicCount", circleBeans.CircleTopicCount);
                    bundle.putString("dynamicCount", circleBeans.CircleDynamicCount);
                    bundle.putString("demandCount", circleBeans.DemandCount);
                    bundle.putString("circleCreater", circleBeans.CircleCreater);
                    bundle.putString("passwordTag", circleBeans.PasswordTag);
                    bundle.putString("createrId", circleBeans.CreaterId);
                    bundle.putString("createPassword", circleBeans.CreatePassword);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        };
        // Handles the message posted by loadData after a broadcast id arrives: hides the no-login
        // panel, adopts orderid as userid, fetches page pagenum and builds a fresh adapter. It
        // then calls initRefresh and setHeaderView, which attach that adapter and header; the feed
        // result is queued behind this handler, so the adapter exists before dynaHandler runs.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                        llNull = (LinearLayout) view.findViewById(R.id.ll_circle_nologin);
                    llNull.setVisibility(View.GONE);
                    userid=orderid;
                    DynamicAsyncTask dynamic = new DynamicAsyncTask();
                    dynamic.execute();
                    dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);
                    initRefresh();
                    setHeaderView(recyclerView);
                }
            }
        };
        // Receives one parsed page in msg.obj, appends it to the shared list, redraws and stops
        // the refresh spinner. Pages append in arrival order, so each page must be fully parsed
        // before it is sent.
        dynaHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    dynamicList.addAll((List<DynamicBean>) msg.obj);
                    dynamicAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "DynamicFragmentItem:" + dynamicAdapter.getItemCount());
                    dynamicAdapter.notifyItemRemoved(dynamicAdapter.getItemCount() - 1);
                }
            }

            ;
        };
        // Updates the header name and avatar once parseJSON has run. what 0 means the user record
        // was empty, so the default image is loaded at 100x100 with Picasso's memory and network
        // caching skipped. what 1 and 2 load headurl at 200x200.
        userhandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) {
                    tvLogin.setText(username);
                    Picasso.with(getActivity()).load(headurl).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE).resize(100, 100).into(ivLoign);
                    ivLoign.setBackgroundResource(R.drawable.head_default);
                } else if (msg.what == 1 || msg.what == 2) {
                    Log.e(TAG, "username:" + username);
                    {
                        tvLogin.setText(username);
                        Picasso.with(getActivity()).load(headurl).resize(200, 200).into(ivLoign);
                    }

                }
            }

            ;
        };
        // Shows topic and dynamic counts from the last parsed UserPostBean and picks a star level
        // from postcount. Bands are below 50 to 0, 50-99 to 1, 100-199 to 2, 200-399 to 3, 400-799
        // to 4 and 800 or more to 5; for example 150 posts gives level 2.
        handlerUserPost=new Handler(){
            @Override
            public void handleMessage(Message msg) {

                if (msg.what==1) {

                    tvTopicCount.setText(UPBeans.UserTopicCount);
                    tvDynamicCount.setText(UPBeans.UserDynamicCount);
                    // A postcount that is not a whole number makes parseInt throw
                    // NumberFormatException here on the main thread.
                    int count=Integer.parseInt(UPBeans.UserPostCount);
                    if (count<50){
                        // The image shown for each level depends on the drawable set on this view
                        // in the header layout.
                        ivMyStar.getDrawable().setLevel(0);
                    }
                    else if (50<=count&&count<=99){
                        ivMyStar.getDrawable().setLevel(1);
                    }
                    else if (100<=count&&count<=199){
                        ivMyStar.getDrawable().setLevel(2);
                    }
                    else if (200<=count&&count<=399){
                        ivMyStar.getDrawable().setLevel(3);
                    }
                    else if (400<=count&&count<=799){
                        ivMyStar.getDrawable().setLevel(4);
                    }
                    else if (800<=count){
                        ivMyStar.getDrawable().setLevel(5);
                    }

                }
            }
        };

        // Shows the current consecutive-day figure from parseUserChecksJSON, or "0" when the
        // service returned an empty array.
        handlerUserChecks=new Handler(){
            @Override
            public void handleMessage(Message msg) {
               if (msg.what==0){
                   tvContinuousDays.setText("0");
               }
               else if (msg.what==1){
                   tvContinuousDays.setText((String) msg.obj);
               }
            }
        };
        // Same pattern for the cumulative-day figure from parseCumulativeDaysJSON.
        handlerCumulativeDays=new Handler(){
            @Override
            public void handleMessage(Message msg) {

                if (msg.what==0){
                    tvCumulativeDays.setText("0");
                }
                else if (msg.what==1){
                    tvCumulativeDays.setText((String) msg.obj);

                }
            }
        };
        // Same pattern for the longest-streak figure from parseMaxContinuousDaysJSON.
        handlerMaxContinuousDays=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==0){
                    tvMaxContinuousDays.setText("0");
                }
                else if (msg.what==1){
                    tvMaxContinuousDays.setText((String) msg.obj);
                }
            }
        };

        // Stored id path: starts the feed, post counts, profile and three day-count requests in
        // parallel, then attaches the adapter and header. The header views the handlers write to
        // exist before any handler runs, because their messages wait for this method to return.
        if (userid != null) {
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
            Log.e(TAG, "dynamicList:" + dynamicList);
            dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);
            DynamicAsyncTask dynamic = new DynamicAsyncTask();
            dynamic.execute();
            UserPostAsyncTask userpost = new UserPostAsyncTask();
            userpost.execute();
            FHeadAsyncTask fHeadAsyncTask = new FHeadAsyncTask();
            fHeadAsyncTask.execute();
            UserChecksAsyncTask userChecksAsyncTask = new UserChecksAsyncTask();
            userChecksAsyncTask.execute();
            CumulativeDaysAsyncTask cumulativeDaysAsyncTask=new CumulativeDaysAsyncTask();
            cumulativeDaysAsyncTask.execute();
            MaxContinuousDaysAsyncTask maxContinuousDaysAsyncTask=new MaxContinuousDaysAsyncTask();
            maxContinuousDaysAsyncTask.execute();
            initRefresh();
            setHeaderView(recyclerView);

            // Tapping a circle name in a feed item stores the name in a field that CircleAsyncTask
            // reads on its background thread, then fetches that circle; circlehandler opens it.
            dynamicAdapter.setOnClickMyCircleView(new DynamicAdapter.onClickMyCircleView() {
                @Override
                public void myTextViewClicl(String name, int id) {
                    Log.e(TAG, "name:" + name + "id:" + id);
                    interfaceCircleName = name;
                    CircleAsyncTask circleTask = new CircleAsyncTask();
                    circleTask.execute();

                }
            });
            // Tapping a poster's avatar opens their profile, passing the item's release id under
            // the "releaseid" extra.
            dynamicAdapter.setonClickMyHeadView(new DynamicAdapter.onClickMyHeadView() {
                @Override
                public void myHandTextViewClicl(String releaseId, int id) {
                    Log.e(TAG, "releaseid:" + releaseId + "id:" + id);
                    interfacereleaseid = releaseId;
                    Intent intent1=new Intent(getContext(), UserInformationActivity.class);
                    intent1.putExtra("releaseid",interfacereleaseid);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent1);

                }
            });
        } else if (orderid != null) {
            // Broadcast id already held: only the feed task runs here; the stats tasks run only in
            // the stored-id branch and on pull-to-refresh.
            userid = orderid;
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
            DynamicAsyncTask dynamic = new DynamicAsyncTask();
            dynamic.execute();
            dynamicAdapter = new DynamicAdapter(getContext(), dynamicList, android.R.attr.width);
            dynamicAdapter.setHasStableIds(true);
            setHeaderView(recyclerView);
        } else {
            llNull = (LinearLayout) view.findViewById(R.id.ll_circle_nologin);
            llNull.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Posts what 1 to uiHandler, which reloads using the orderid field set just before this call.
     */
    private void loadData(String string) {
        Message msg=new Message();
        msg.what=1;
        uiHandler.sendMessage(msg);


    }

    /**
     * Receives the id broadcast. A missing "yonghuid" extra stores null, and uiHandler then copies
     * that null into userid.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderid = intent.getStringExtra("yonghuid");
            loadData(orderid);
        }
    }

    /**
     * Unregisters with the same activity and receiver used for registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();

    }

    /**
     * Wires pull-to-refresh and bottom-of-list paging and attaches dynamicAdapter to the recycler,
     * so dynamicAdapter must already be assigned when this is called.
     */
    private void initRefresh() {

        mRefeshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_circle_refresh);

        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {

            }

        });

        // A refresh empties the shared list, returns to page 0 and reruns all six requests. The
        // spinner is turned off at once, and dynaHandler turns it off again when the first page
        // arrives.
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                dynamicList.clear();
                dynamicAdapter.notifyDataSetChanged();
                pagenum = 0;
                DynamicAsyncTask dynamic = new DynamicAsyncTask();
                dynamic.execute();
                UserPostAsyncTask userpost = new UserPostAsyncTask();
                userpost.execute();
                FHeadAsyncTask fHeadAsyncTask = new FHeadAsyncTask();
                fHeadAsyncTask.execute();
                UserChecksAsyncTask userChecksAsyncTask = new UserChecksAsyncTask();
                userChecksAsyncTask.execute();
                CumulativeDaysAsyncTask cumulativeDaysAsyncTask=new CumulativeDaysAsyncTask();
                cumulativeDaysAsyncTask.execute();
                MaxContinuousDaysAsyncTask maxContinuousDaysAsyncTask=new MaxContinuousDaysAsyncTask();
                maxContinuousDaysAsyncTask.execute();
                mRefeshLayout.setRefreshing(false);

            }
        });
        // Kept final so the scroll listener can ask it for the last visible position.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dynamicAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is due when the last visible position is the adapter's last index;
                // for example with 6 adapter items, position 5 gives 5 + 1 = 6 and triggers a
                // load.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == dynamicAdapter.getItemCount()) {
                    Log.e("test：", "DynamicFragment执行加载……" + lastVisibleItemPosition);

                    // While a refresh is in progress the list is only redrawn and no page is
                    // requested, so a page is not added while the list is being refilled from page
                    // 0.
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                dynamicAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        // pagenum is incremented here on the main thread before the task reads it
                        // on its background thread, so the request asks for the following page.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pagenum = pagenum + 1;
                                DynamicAsyncTask dynamic = new DynamicAsyncTask();
                                dynamic.execute();
                                Log.e("test", "加载更多完成！");
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initView() {

        recyclerView = view.findViewById(R.id.recycler_dynamic_circle);
    }

    /**
     * Fetches page pagenum of size pagesize for userid with DynamicType "1". Items reach the list
     * only through parseMediaJSON and dynaHandler; a failed call or non-success status adds
     * nothing and sends no message.
     */
    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {

        @Override
        protected List<DynamicBean> doInBackground(String... strings) {


            // pagenum is read when the background work starts, not when the task was created.
            String pnum = String.valueOf(pagenum);
            String json = infoJson("PageNo", pnum, "PageSize", String.valueOf(pagesize), "UserId", userid, "DynamicType", "1");


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(APIURL + "SearchDynamic").post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list reference; onPostExecute does not use it, because delivery
            // happens through dynaHandler.
            return dynamicList;

        }

        @Override
        protected void onPostExecute(List<DynamicBean> dynamicBeans) {
            super.onPostExecute(dynamicBeans);
        }

    }

    /**
     * The response is an object whose "d" field is a string holding a JSON array, so it is parsed
     * twice. Every element becomes a DynamicBean in a local list that is sent as one message. Any
     * element missing a key read with getString throws, and the catch drops the whole page without
     * sending a message.
     */
    private void parseMediaJSON(String responseData) {
        try {

            JSONObject dataJson = new JSONObject(responseData);
            String value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            List<DynamicBean> loaded = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final List<String> murls = new ArrayList<>();
                mBeans = new DynamicBean();

                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jasonObject:" + jasonObject);
                mBeans.DynamicId = jasonObject.getString("DynamicId");
                mBeans.DynamicUserName = jasonObject.getString("UserName");
                mBeans.DynamicUserID = jasonObject.getString("UserId");
                Log.e(TAG, "用户ID:" + mBeans.DynamicUserID);
                // An empty imageName gives the poster the default avatar under the site root.
                if (jasonObject.getString("imageName").equals("")) {
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";

                } else {
                    // 检查头像地址能否打开，打不开时使用默认头像
                    try {
                        // This connection runs on the task's background thread. The avatar path is
                        // used only when the final URL after any redirect equals the requested
                        // one, ignoring case; otherwise DynamicUserHead keeps whatever value
                        // DynamicBean starts with. Any exception, such as an unreachable address,
                        // falls back to the default avatar.
                        URL url = new URL(cyvodurl + jasonObject.getString("imageName"));
                        URLConnection uc = url.openConnection();
                        InputStream in = uc.getInputStream();
                        String picName1 = cyvodurl + jasonObject.getString("imageName");
                        String picName2 = uc.getURL().toString();
                        if (picName1.equalsIgnoreCase(picName2)) {
                            mBeans.DynamicUserHead = cyvodurl + jasonObject.getString("imageName");

                        }
                        in.close();
                    } catch (Exception e) {
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";

                    }

                }
                // isNull is true both for a JSON null and for a missing key; only a non-empty
                // string adds images.
                if (!jasonObject.isNull("Images") && !jasonObject.getString("Images").isEmpty()) {

                    if (jasonObject.getString("Images").toString().contains("|")) {
                        // Images holds relative paths joined by "|", which is escaped because
                        // split takes a regular expression; "a.jpg|b.jpg" gives two entries, each
                        // with cyvodurl in front.
                        String[] urls = jasonObject.getString("Images").toString().split("\\|");
                        for (String url : urls) {
                            String murl = cyvodurl + url;
                            Log.e(TAG, "------bbb---------" + murl);
                            murls.add(murl);
                            mBeans.DynamicImages.add(murl);

                        }
                    } else {
                        // A single path without a separator becomes one image.
                        mBeans.DynamicImages.add(cyvodurl + jasonObject.getString("Images"));
                    }

                } else {
                    // When the key is absent, getString throws and the page is dropped; when it
                    // holds JSON null, the item simply gets no images.
                    jasonObject.getString("Images");
                }

                Log.e(TAG, "动态内容：" + jasonObject.getString("Contents"));

                Log.e(TAG, "附件内容：" + jasonObject.getString("Fujian"));
                mBeans.DynamicFujian = jasonObject.getString("Fujian");
                mBeans.Tag = jasonObject.getString("Tag");
                mBeans.DynamicCircleName = jasonObject.getString("CircleName");
                mBeans.DynamicContent = jasonObject.getString("Contents");
                mBeans.DynamicComment = jasonObject.getString("commentnum");
                mBeans.DynamicLike = jasonObject.getString("likenum");
                mBeans.DynamicUpLoadTime = jasonObject.getString("ReleaseTime");
                mBeans.ShareId = jasonObject.getString("ShareId");
                mBeans.ShareTitle = jasonObject.getString("ShareTitle");
                // The site root is always put in front, so an empty ShareImage yields the bare
                // root address.
                mBeans.ShareImage = cyvodurl + jasonObject.getString("ShareImage");
                mBeans.ShareUrl = jasonObject.getString("ShareUrl");
                mBeans.ShareCommentContent = jasonObject.getString("ShareCommentContent");
                mBeans.DynamicReport = jasonObject.getString("reportnum");
                mBeans.TopicId = jasonObject.getString("TopicId");
                mBeans.TopicTitle = jasonObject.getString("TopicTitle");
                Log.e(TAG, "举报数：" + mBeans.DynamicReport);
                loaded.add(mBeans);

            }
            // The page goes to the main thread as one message, so dynamicList is changed only on
            // the main thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = loaded;
            dynaHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the header against the recycler without attaching it, binds the stat views the
     * handlers write to and wires the four navigation buttons before giving the header to the
     * adapter. Each call replaces these view fields, so later handler messages update only the
     * newest header.
     */
    private void setHeaderView(RecyclerView view) {

        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_circle_head, view, false);
        ImageView personal = (ImageView) header.findViewById(R.id.iv_personal_information);
        tvLogin = (TextView) header.findViewById(R.id.tv_circle_login);
        ivLoign = (ImageView) header.findViewById(R.id.civ_circle_user_use_head);

        tvDynamicCount = (TextView) header.findViewById(R.id.tv_circle_user_show_dynamic_count);
        tvTopicCount = (TextView) header.findViewById(R.id.tv_circle_user_show_topic_count);
        tvCumulativeDays = (TextView) header.findViewById(R.id.tv_cumulative_days);
        tvContinuousDays = (TextView) header.findViewById(R.id.tv_continuous_days);
        tvMaxContinuousDays=(TextView) header.findViewById(R.id.tv_maxcontinuous_days);
        ivMyStar = (ImageView) header.findViewById(R.id.iv_circle_user_view_my_star);

        llMyCircle = (LinearLayout) header.findViewById(R.id.ll_my_circle);
        llNear = (LinearLayout) header.findViewById(R.id.ll_near);
        llCircleMore = (LinearLayout) header.findViewById(R.id.ll_circle_more);
        llTopic = (LinearLayout) header.findViewById(R.id.ll_topic);


        // Opens the user's own circles and then records event 65. initLocation restarts a fix, but
        // initBehavior sends the coordinates at once, so it uses an earlier fix or "null".
        llMyCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自己圈内容
                if (userid != null) {
                    Intent intent = new Intent(getContext(), CircleMyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    eventid = "65";
                    purposeid = "65";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only shows a toast for a logged-in user; no request is made.
        llNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //周边内容
                if (userid != null) {
                    Toast.makeText(getContext(), "附近搜索功能更新中，请稍后再试……", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the circle list with the user id and records event 67 the same way as the
        // own-circle button.
        llCircleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多内容
                if (userid != null) {
                    Intent intent = new Intent(getContext(), CircleMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("myid", userid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    eventid = "67";
                    purposeid = "67";
                    initLocation();
                    initBehavior();
                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the topic list; the id check only decides between opening it and the login toast.
        llTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userid != null) {
                    Intent intent=new Intent(getContext(), TopicListActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), "请先登录！！！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The adapter receives the header here, which is why dynamicAdapter must be built before
        // setHeaderView is called.
        dynamicAdapter.setHeaderView(header);
        // Long-pressing the own avatar opens the user's profile editor; returning false leaves the
        // touch unconsumed.
        ivLoign.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(getContext(), MyInformationActivity.class);
                startActivity(intent);
                return false;
            }
        });


    }

    /**
     * Builds the request body from alternating key and value arguments nested under "info"; for
     * example ("UserId", "7") gives {"info":{"UserId":"7"}}. The loop condition skips a trailing
     * key with no value. String.valueOf turns a null value into the text "null", and a
     * JSONException from put becomes an IllegalStateException.
     */
    private static String infoJson(String... pairs) {
        try {
            JSONObject info = new JSONObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                info.put(pairs[i], String.valueOf(pairs[i + 1]));
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs on FHeadAsyncTask's background thread: posts the id to SearchUserInfo and lets
     * parseJSON set username and headurl and message userhandler. The returned name is not used by
     * the task.
     */
    private String getLogin() {
        String json = infoJson("UserId", userid);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request requestFlow = new Request.Builder().url(APIURL + "SearchUserInfo").post(body).build();

        try {
            Response responseFlow = client.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();

                parseJSON(responseData);
                Log.e(TAG, "异步获取用户信息:responseData:" + responseData);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return username;
    }

    /**
     * A "d" value of exactly "[]" selects the default avatar and sends what 0. Otherwise each
     * element sets username, userType and headurl and sends what 2 for an empty imageName or what
     * 1 for a present one. A parse failure sends nothing, leaving the header text and image as
     * they were.
     */
    private void parseJSON(String responseData) {

        try {

            JSONObject dataJson = new JSONObject(responseData);
            user=dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(user);
            Message msg = new Message();
            if (user.equals("[]")){
                headurl=cyvodurl+"NewWeb/img/default.png";
                Log.e(TAG,"-----------------该用户无头像----------");
                msg.what = 0;
                userhandler.sendMessage(msg);
            }
            else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                username = jasonObject.getString("UserName");
                userType = jasonObject.getString("UserType");

                if (jasonObject.getString("imageName").isEmpty()) {
                    msg.what = 2;
                    userhandler.sendMessage(msg);
                    headurl = cyvodurl + "NewWeb/img/default.png";

                } else {
                    headurl = cyvodurl+jasonObject.getString("imageName");
                    msg.what = 1;
                    userhandler.sendMessage(msg);
                }


            }
        }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Wraps getLogin so the profile request runs off the main thread; the header is updated
     * through userhandler, not onPostExecute.
     */
    class FHeadAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return getLogin();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    /**
     * Wraps getComment so the post-count request runs off the main thread; handlerUserPost applies
     * the result.
     */
    class UserPostAsyncTask extends AsyncTask<String, Void, List<UserPostBean>> {

        @Override
        protected List<UserPostBean> doInBackground(String... strings) {
            return getComment();

        }

        @Override
        protected void onPostExecute(List<UserPostBean> userPostBeen) {
            super.onPostExecute(userPostBeen);

        }
    }

    /**
     * Posts the id to SearchUserPost and parses the reply; the returned list grows with every
     * call.
     */
    private List<UserPostBean> getComment() {

        String json = infoJson("UserId", userid);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request requestFlow = new Request.Builder().url(APIURL + "SearchUserPost").post(body).build();

        try {
            Response responseFlow = client.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData1 = responseFlow.body().string();
                parseUserPostJSON(responseData1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userpostList;
    }

    /**
     * Each element replaces UPBeans and sends what 1, so handlerUserPost shows whichever bean was
     * last assigned when it runs. An empty array sends nothing, so the counts and star keep their
     * previous values.
     */
    private void parseUserPostJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                UPBeans = new UserPostBean();

                JSONObject jasonObject = jsonArray.getJSONObject(i);
                UPBeans.UserPostCount = jasonObject.getString("postcount");
                UPBeans.UserTopicCount = jasonObject.getString("topiccount");
                UPBeans.UserDynamicCount = jasonObject.getString("dynamiccount");



                userpostList.add(UPBeans);
                Message msg = new Message();
                msg.what = 1;
                handlerUserPost.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the tapped circle by name, passing userid as MyStatus; it returns null because
     * circlehandler does the navigation.
     */
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {

        @Override
        protected List<CircleBean> doInBackground(String... strings) {

            String json = infoJson("MyStatus", userid, "CircleName", interfaceCircleName);
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder().url(APIURL + "SearchCirclePost").post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
    /**
     * Every element overwrites circleBeans, so the last match is opened. Navigation happens only
     * for a non-empty array, and a missing key aborts parsing before the message is sent.
     */
    private void parseCircleJSON(String responseData) {

        try {

            JSONObject dataJson = new JSONObject(responseData);
            String value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();

                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jasonObject.optString("CircleId"));

                circleBeans.CircleId = jasonObject.getString("CircleId");
                circleBeans.Circlename = jasonObject.getString("CircleName");
                circleBeans.CircleDescription = jasonObject.getString("Description");
                circleBeans.CircleStatus = jasonObject.getString("followstatus");
                Log.e(TAG,"CircleStatus:==="+circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jasonObject.getString("counts");
                circleBeans.DemandCount = jasonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jasonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jasonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jasonObject.getString("CircleCreater");

                circleBeans.PasswordTag = jasonObject.getString("PasswordTag");
                circleBeans.CreaterId = jasonObject.getString("CreaterId");
                circleBeans.CreatePassword = jasonObject.getString("CreatePassword");
            }
            if (jsonArray.length() > 0) {
                Message msg = new Message();
                msg.what = 1;
                circlehandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Builds a new location client each call, asking for one high-accuracy fix; the fix is
     * reported to onLocationChanged on this fragment.
     */
    public void initLocation(){
        // 高德地图的定位服务
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //只定位一次，并取最近的定位结果
        mLocationOption.setOnceLocation(true);
        // With one-shot mode, this asks for the most recent fix rather than waiting, so the 2000
        // ms interval above does not repeat.
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();


    }

    /**
     * Only error code 0 updates the coordinates; other codes and a null result just log, keeping
     * the previous values.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());

            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Sends a behavior record with the event set by the caller. userid is reread from preferences
     * here, so an id that came only from the broadcast is replaced by the stored value, which may
     * be null. The callbacks are empty, so the result is neither checked nor retried.
     */
    private void initBehavior() {
      SharedPreferences sharedPreferences = getContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sharedPreferences.getString("id", null);

        initLocation();
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);

        params.put("ClientType", clienttype);
        // String concatenation turns a coordinate that is still null into the text "null".
        params.put("Longitude", ""+longitude);
        params.put("Latitude", ""+latitude);

        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                }
            }

        );

    }
    /**
     * Wraps getnumber so the consecutive-day request runs off the main thread; handlerUserChecks
     * applies the result.
     */
    class UserChecksAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {

        @Override
        protected List<UserChecksBean> doInBackground(String... strings) {
            return getnumber();

        }

        @Override
        protected void onPostExecute(List<UserChecksBean> userPostBeen) {
            super.onPostExecute(userPostBeen);
        }
    }

    /**
     * Posts the id to ContinuousDays; the figure reaches the header only through
     * parseUserChecksJSON's message.
     */
    private List<UserChecksBean> getnumber() {

        String json = infoJson("UserId", userid);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request requestFlow = new Request.Builder().url(APIURL + "ContinuousDays").post(body).build();

        try {
            Response responseFlow = client.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData1 = responseFlow.body().string();
                parseUserChecksJSON(responseData1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }

    private void parseUserChecksJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message msg = new Message();
            // An exactly empty array shows "0". Otherwise the "number" of the last element is
            // shown; for [{"number":"3"},{"number":"5"}] the header shows 5.
            if (value.equals("[]")){
                msg.what = 0;
                handlerUserChecks.sendMessage(msg);
            } else{
                for (int i = 0; i < jsonArray.length(); i++) {
                    UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    UCBeans.number = jasonObject.getString("number");
                    userChecksBeanList.add(UCBeans);

                }
                msg.what = 1;
                msg.obj = UCBeans.number;
                handlerUserChecks.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps getcumulativeday so the cumulative-day request runs off the main thread.
     */
    class CumulativeDaysAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {

        @Override
        protected List<UserChecksBean> doInBackground(String... strings) {
            return getcumulativeday();

        }

        @Override
        protected void onPostExecute(List<UserChecksBean> userPostBeen) {
            super.onPostExecute(userPostBeen);


        }
    }

    /**
     * Posts the id to CumulativeDays and hands the reply to parseCumulativeDaysJSON.
     */
    private List<UserChecksBean> getcumulativeday() {

        String json = infoJson("UserId", userid);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request requestFlow = new Request.Builder().url(APIURL + "CumulativeDays").post(body).build();
        try {
            Response responseFlow = client.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData1 = responseFlow.body().string();
                parseCumulativeDaysJSON(responseData1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }
    /**
     * Same shape as parseUserChecksJSON, but it stores "number" as CumulativeDays and messages
     * handlerCumulativeDays. The last element's value is the one shown.
     */
    private void parseCumulativeDaysJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);

            Message msg = new Message();
            if (value.equals("[]")){
                msg.what = 0;
                handlerCumulativeDays.sendMessage(msg);
            }
            else{
                for (int i = 0; i < jsonArray.length(); i++) {
                    UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    UCBeans.CumulativeDays = jasonObject.getString("number");
                    userChecksBeanList.add(UCBeans);
                }
                msg.what = 1;
                msg.obj = UCBeans.CumulativeDays;
                handlerCumulativeDays.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps getday so the longest-streak request runs off the main thread.
     */
    class MaxContinuousDaysAsyncTask extends AsyncTask<String, Void, List<UserChecksBean>> {

        @Override
        protected List<UserChecksBean> doInBackground(String... strings) {
            return getday();

        }

        @Override
        protected void onPostExecute(List<UserChecksBean> userPostBeen) {
            super.onPostExecute(userPostBeen);


        }
    }

    /**
     * Posts the id to MaxContinuousDays and hands the reply to parseMaxContinuousDaysJSON.
     */
    private List<UserChecksBean> getday() {

        String json = infoJson("UserId", userid);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request requestFlow = new Request.Builder().url(APIURL + "MaxContinuousDays").post(body).build();
        try {
            Response responseFlow = client.newCall(requestFlow).execute();
            if (responseFlow.isSuccessful()) {
                String responseData1 = responseFlow.body().string();
                parseMaxContinuousDaysJSON(responseData1);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return userChecksBeanList;
    }
    /**
     * Reads the "continous_day" key as spelled in the response. An empty array shows "0",
     * otherwise the last element's value is shown, and a missing key sends no message.
     */
    private void parseMaxContinuousDaysJSON(String responseData) {
        try {
            JSONObject dataJson = new JSONObject(responseData);
            value = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            Message msg = new Message();
            if (value.equals("[]")){
                msg.what = 0;
                handlerMaxContinuousDays.sendMessage(msg);
            }
            else{
                for (int i = 0; i < jsonArray.length(); i++) {

                    UCBeans = new UserChecksBean();
                    JSONObject jasonObject = jsonArray.getJSONObject(i);
                    UCBeans.MaxContinuousDays = jasonObject.getString("continous_day");
                    userChecksBeanList.add(UCBeans);
                }
                msg.what = 1;
                msg.obj = UCBeans.MaxContinuousDays;
                handlerMaxContinuousDays.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
