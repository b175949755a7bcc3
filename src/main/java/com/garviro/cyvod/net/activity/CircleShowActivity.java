/*
 * Shows one circle's page: a header with the circle's name, description, counts, follow button
 * and, for the creator of a private circle, its password, above a paged list of posts from a web
 * service. onCreate reads the circle's data from the launching intent and the user id from shared
 * preferences, builds the list and header, then starts two background tasks: one asks whether the
 * user was removed from the circle, the other fetches the first page of posts. Each task posts a
 * body built by buildInfoJson, parses the reply's "d" field, and reports to the UI thread through
 * a Handler. The follow button flips its label at once, calls the follow service, and uploads a
 * behavior record with the coordinates from a single AMap fix.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleShowAdapter;
import com.garviro.cyvod.net.bean.DynamicBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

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

public class CircleShowActivity extends AppCompatActivity implements AMapLocationListener{
    public static final String TAG = "CircleShowActivity";

    /**
     * Base of every service endpoint; each request appends a method name such as SearchDynamic or
     * SetCircleFollow.
     */
    private static final String APIURL = "http://api.circleapp.example/WebService.asmx/";
    private static final MediaType JSON= MediaType.parse("application/json; charset=utf-8");

    TextView tvCircleName;
    TextView tvCircleDes;
    TextView tvCount;   //关注人数
    TextView tvFollow;
    TextView tvTopicCount;  //话题：*个
    TextView tvDynamicCount;    //动态：*篇
    TextView tvDongtaiTitle;
    TextView tvHuatiTitle;
    TextView tvCircleCreater;
    TextView tvPasswordShow;    //密码：.....
    TextView tvCreaterTitle;
    TextView tvList;
    TextView tvTest1;
    private String clienttype;
    /**
     * Rows shown by the adapter; parseMediaJSON fills it by posting to dynaHandler, so rows are
     * added on the main thread even though fetching runs in the background.
     */
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();
    /**
     * Bean being filled by the current pass of parseMediaJSON; each reply row gets a fresh
     * instance.
     */
    DynamicBean mBeans;
    /**
     * handler words the follow result, dynaHandler refreshes the list after a page is parsed,
     * Cancelhandler swaps in the removed-user layout. All three are created in onCreate before the
     * tasks start, so replies always find them set.
     */
    private Handler dynaHandler,handler,Cancelhandler;
    View headerView;
    RecyclerView recyclerView;
    CircleShowAdapter circlemoreAdapter;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Last "d" value from the follow service, also the return value of FollowAsyncTask.
     */
    String result;
    /**
     * Prefix for relative paths from the service, e.g. the image path "a.jpg" becomes cyvodurl +
     * "a.jpg".
     */
    String cyvodurl = "http://www.circleapp.example/";
    String url;
    /**
     * Set while a delayed "load more" is pending, so scroll events at the bottom schedule only
     * one.
     */
    boolean isLoading;
    /*-------------传值参数----------*/
    String circleid;
    String circlename;
    String circledes;
    String status;  //关注状态
    String count;   //关注人数
    String userid;  //获取userid
    String username;
    String topicCount;
    String dynamicCount;
    String circleCreater;   //圈子创建者
    String demandCount;     //供需数量
    String passwordTag; //密码标志，0是有密码。
    String createPassword;
    String createrId;
    /**
     * Filled by onLocationChanged; they stay null until a fix arrives, and initBehavior then sends
     * the text "null".
     */
    Double latitude;
    Double longitude;
    ImageView ivPublicTag;      //是否公开

    String cancelvalue;

    /*----回退----*/
    ImageView ivBack;
    ImageView ivBackFollow;     //被移出圈子界面的返回键
    /**
     * Main-thread handler used to delay "load more" by one second.
     */
    private Handler handlershow = new Handler();
    /**
     * Zero-based page index sent as PageNo; reset to 0 by pull-to-refresh and raised by one each
     * time the bottom of the list is reached.
     */
    private int pagenum = 0;
    private int pagesize = 5;
    private String interfacereleaseid;
    /**
     * Reused for every behavior upload; each call overwrites the same six keys, so it holds only
     * the latest values.
     */
    HashMap<String,String> params=new HashMap<>();

    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    LinearLayout llPasswordCreater;     //创建者密码布局
    ImageView ivChangePassword;         //修改密码

    /**
     * Set by the follow click just before initBehavior reads them.
     */
    private String eventid;
    private String purposeid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // On Lollipop and newer the content is laid out behind transparent status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //根据上面设置是否对状态栏单独设置颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_circle_show);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Null when no id was stored; the tasks then send the text "null" as UserId.
        userid = preferences.getString("id", null);        //获取userid
        // The launching intent has to carry these extras: setHeaderView calls equals on createrId,
        // passwordTag, circleid and status, so a missing one throws there.
        Bundle bundle = this.getIntent().getExtras();
        circleid = bundle.getString("circleid");
        circlename = bundle.getString("circlename");
        circledes = bundle.getString("circledes");
        status = bundle.getString("circlestatus");
        count = bundle.getString("count");
        topicCount = bundle.getString("topicCount");
        dynamicCount = bundle.getString("dynamicCount");
        demandCount = bundle.getString("demandCount");
        Log.e(TAG, "CircleShowActivitydemandCount"+demandCount);
        circleCreater = bundle.getString("circleCreater");
        passwordTag = bundle.getString("passwordTag");
        createrId = bundle.getString("createrId");
        createPassword = bundle.getString("createPassword");

        // initView must run first; it finds recyclerView, which the next lines and initRefresh
        // use.
        initView();

        // Starts one location request now, so coordinates can arrive before the follow button is
        // tapped.
        initLocation();

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        Log.e(TAG, "res:" + followstate);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // The adapter is given dynamicList, the same list that later fetches add to and refresh
        // clears.
        circlemoreAdapter = new CircleShowAdapter(getApplicationContext(), dynamicList, android.R.attr.width);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circlemoreAdapter);

        // Tapping a row's user header opens UserInformationActivity with that row's release id.
        circlemoreAdapter.setonClickMyHeadView(new CircleShowAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid, int id) {
                Log.e(TAG, "releaseid:" + releaseid + "id:" + id);
                interfacereleaseid = releaseid;
                Intent intent = new Intent(CircleShowActivity.this, UserInformationActivity.class);
                intent.putExtra("releaseid", interfacereleaseid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        
        // Needs circlemoreAdapter already built, because the refresh and scroll listeners notify
        // it.
        initRefresh();

        // Runs after the adapter exists, since it ends by handing the header to the adapter.
        setHeaderView(recyclerView);

        // The click has already flipped the label and followstate before the request, so
        // followstate here tells which action was sent: false an unfollow, true a follow. what 1
        // means success, 0 failure; on failure only a toast is shown and the label stays as
        // flipped.
        handler=new Handler(){        //处理关注/取消关注的结果
            @Override
            public void handleMessage(Message msg) {
                if (followstate == false) {
                    if (msg.what==0){
                        Toast.makeText(getApplicationContext(),"取消关注失败",Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"关注失败");
                    }else if (msg.what==1){
                        Toast.makeText(getApplicationContext(),"取消关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 190;
                        tvFollow.setText("+关注");
                        followstate = false;
                        Log.e(TAG, "关注成功");
                    }
                }else {
                    if (msg.what==0){
                        Toast.makeText(getApplicationContext(),"关注失败",Toast.LENGTH_SHORT).show();
                    }else if (msg.what==1){
                        Toast.makeText(getApplicationContext(),"关注成功",Toast.LENGTH_SHORT).show();
                        ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                        params.height = 110;
                        params.width = 250;
                        tvFollow.setText("取消关注");
                        followstate = true;
                    }
                }
            }
        };

        // what 1 comes from parseMediaJSON after it posted one Runnable per row to this same
        // handler; the queue runs them in order, so every row is in dynamicList before the notify.
        dynaHandler=new Handler(){        //用于判断是否获得动态信息
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1) {
                    circlemoreAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "CircleShowActivityItem:" + circlemoreAdapter.getItemCount());
                    circlemoreAdapter.notifyItemRemoved(circlemoreAdapter.getItemCount() - 1);
                }
            }
        };


        // what 1 means the service listed this user as removed; the whole screen is replaced by a
        // layout whose only action is going back. what 0 leaves the page as is.
        Cancelhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    setContentView(R.layout.activity_canceled_user_show);
                    ivBackFollow = (ImageView)findViewById(R.id.iv_back_follow);

                    ivBackFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        };

        // execute uses AsyncTask's default serial executor, so the removal check finishes before
        // the first page fetch begins.
        NoAttentionAsyncTask task3 = new NoAttentionAsyncTask();
        task3.execute();
        DynamicAsyncTask task = new DynamicAsyncTask();
        task.execute();

    }

    private void setHeaderView(RecyclerView view) {
        // Inflated with the RecyclerView only for layout parameters (attach false); the adapter
        // places it as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_circle_show_head, view, false);
        tvCircleName = (TextView)headerView.findViewById(R.id.tv_circle_show_name);
        tvCircleDes = (TextView)headerView.findViewById(R.id.tv_circle_show_description);
        tvCount = (TextView)headerView.findViewById(R.id.tv_circle_show_follow_count);
        tvFollow = (TextView)headerView.findViewById(R.id.tv_circle_follow);
        tvTopicCount = (TextView)headerView.findViewById(R.id.tv_circle_show_topic_count);  //显示多少话题数
        tvDynamicCount = (TextView)headerView.findViewById(R.id.tv_circle_show_dynamic_count);      //显示多少动态数
        tvDongtaiTitle = (TextView)headerView.findViewById(R.id.tv_dongtai);
        tvHuatiTitle = (TextView)headerView.findViewById(R.id.tv_huati);
        tvCircleCreater = (TextView)headerView.findViewById(R.id.tv_circle_creater1);
        ivPublicTag = (ImageView)headerView.findViewById(R.id.iv_circle_private);
        tvPasswordShow = (TextView)headerView.findViewById(R.id.tv_password_show);
        ivChangePassword = (ImageView)headerView.findViewById(R.id.iv_change_password);
        llPasswordCreater = (LinearLayout)headerView.findViewById(R.id.ll_password_creater);

        // Opens ChangeCirclePasswordActivity with the current password and the circle and creator
        // ids.
        ivChangePassword.setOnClickListener(new View.OnClickListener() {        //更改创建者的密码
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CircleShowActivity.this,ChangeCirclePasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("password",createPassword);
                bundle.putString("circleid",circleid);
                bundle.putString("createrid",createrId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        //当前者不是创建者，或当前圈子不是私密圈子的时候，隐藏密码布局.
        if (createrId.equals(userid) && passwordTag.equals("0")){   //为创建者，且为私密圈
            ivChangePassword.setVisibility(View.VISIBLE);
            // Only for the creator of a private circle does the private marker open the list of
            // this circle's followers.
            ivPublicTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CircleShowActivity.this,CircleFollowListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleid",circleid);
                    bundle.putString("createrid",createrId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            llPasswordCreater.setVisibility(View.VISIBLE);
            tvPasswordShow.setText("圈子密码为："+createPassword);
        }else {
            ivChangePassword.setVisibility(View.GONE);
            llPasswordCreater.setVisibility(View.GONE);
        }
        if (passwordTag.equals("0")) {    //若为私密圈，显示’圈子创建者‘，否则不显示
            tvCircleCreater.setText("圈子创建者："+circleCreater);
        }
        // INVISIBLE hides the marker but keeps its space in the header.
        if (passwordTag.equals("1")) {    //如果是公开，隐藏×
            ivPublicTag.setVisibility(View.INVISIBLE);
        }else {
            ivPublicTag.setVisibility(View.VISIBLE);
        }

        // The circle with id "183" shows a demand count in place of posts and hides the topic
        // count; e.g. demandCount "4" gives "供需：" followed by "4个".
        if (circleid.equals("183")) {
            tvDongtaiTitle.setText("供需：");
            tvDynamicCount.setText(demandCount + "个");
            tvHuatiTitle.setVisibility(View.GONE);
            tvTopicCount.setVisibility(View.GONE);
        }else {
            tvTopicCount.setText(topicCount + "个");
            tvDynamicCount.setText(dynamicCount + "篇，");
        }
        tvCount.setText(count + "人，");    //显示关注人数
        tvCircleName.setText(circlename);   //显示圈子名称
        tvCircleDes.setText(circledes);
        // status "0" shows the follow label, "1" the unfollow label; any other value leaves the
        // button and followstate as they were. Widths are raw pixels: 190 for "+关注", 250 for
        // "取消关注".
        if(status.equals("0")){
            ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
            params.height = 110;
            params.width = 190;
            tvFollow.setText("+关注");
            tvFollow.setLayoutParams(params);
            followstate = false;
        }else if(status.equals("1")){
            ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
            params.height = 110;
            params.width = 250;
            tvFollow.setText("取消关注");
            tvFollow.setLayoutParams(params);
            followstate = true;
        }
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击“+关注”时改成“取消关注”，否则改回“+关注”，然后请求接口
                if (tvFollow.getText().toString().equals("+关注")){
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 250;
                    tvFollow.setText("取消关注");
                    tvFollow.setLayoutParams(params);
                    followstate = true;
                }else {
                    ViewGroup.LayoutParams params = tvFollow.getLayoutParams();
                    params.height = 110;
                    params.width = 190;
                    tvFollow.setText("+关注");
                    tvFollow.setLayoutParams(params);
                    followstate = false;
                }
                //请求接口
                FollowAsyncTask followAsyncTask = new FollowAsyncTask();
                followAsyncTask.execute();
                //行为上传

                eventid = "68";
                purposeid = "68";
                initBehavior();
            }
        });

        // Handed over only after every header view and listener is set up.
        circlemoreAdapter.setHeaderView(headerView);
    }

    /**
     * Pull-to-refresh reloads page 0, and scrolling to the last item loads the next page after a
     * one-second delay.
     */
    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_circle_show_refresh);
        //初始化刷新布局
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Empties the list, resets to page 0 and refetches; the spinner is cleared at once and
        // again when dynaHandler gets the new page.
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dynamicList.clear();
                circlemoreAdapter.notifyDataSetChanged();
                pagenum = 0;
                DynamicAsyncTask task = new DynamicAsyncTask();
                task.execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

        // This manager is the one the scroll listener queries, so it must stay the RecyclerView's
        // layout manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(circlemoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "CircleShowActivityonScrolled");
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // The bottom is reached when the last visible position is the final adapter item,
                // e.g. with 6 items the last visible position 5 gives 5 + 1 == 6.
                if (lastVisibleItem + 1 == circlemoreAdapter.getItemCount()) {   //判断是否滚动到底部
                    Log.e("test：", "CircleShowActivity执行加载……" + lastVisibleItem);
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While the refresh spinner shows, no page is loaded; the notify is posted so
                    // it runs outside the scroll callback, where RecyclerView rejects adapter
                    // changes.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                circlemoreAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    // isLoading is cleared right after the task is started, not when it ends, so
                    // it only blocks repeats during the one-second delay.
                    if (!isLoading) {
                        isLoading = true;
                        handlershow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Raised on the main thread before the task reads pagenum in
                                // doInBackground.
                                pagenum++;
                                //在这里调用服务器的接口，获取数据
                                DynamicAsyncTask task = new DynamicAsyncTask();
                                task.execute();
                                Log.e("test", "加载更多完成！");
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * Binds the list and the back button from the activity layout; header views are bound later in
     * setHeaderView.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_circle_show);
        //返回键。
        ivBack = (ImageView)findViewById(R.id.iv_show_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on DynamicAsyncTask's background thread. The reply's "d" field holds a JSON array as a
     * string, so it is parsed a second time. If any row lacks a key, getString throws, the loop
     * stops, rows already posted are still added, and the finishing message is not sent.
     */
    private void parseMediaJSON(String responseData) {

        Message msg=new Message();
        try {
            JSONObject dataJson = new JSONObject(responseData);
            String result1 = dataJson.getString("d");
            JSONArray jsonArray = new JSONArray(result1);

            for (int i = 0; i < jsonArray.length() ; i++) {
                List<String> murls = new ArrayList<String>();

                mBeans = new DynamicBean();

                JSONObject mediaList = jsonArray.getJSONObject(i);

                mBeans.DynamicId = mediaList.getString("DynamicId");

                mBeans.DynamicUserName = mediaList.getString("UserName");   //用户名称

                mBeans.DynamicUserID = mediaList.getString("UserId");   //用户id

                // Images holds one path or several joined by "|", e.g. "a.jpg|b.jpg" gives
                // cyvodurl + "a.jpg" and cyvodurl + "b.jpg"; the pipe is escaped because split
                // takes a regex.
                if (!mediaList.isNull("Images") && !mediaList.getString("Images").isEmpty()) {    //获得发布的图片

                    if (mediaList.getString("Images").toString().contains("|")) {

                        String[] urls = mediaList.getString("Images").toString().split("\\|");
                        for (String s : urls) {
                            String murl = cyvodurl + s;
                            Log.e(TAG, "----1111--murl"+murl);
                            murls.add(murl);
                            mBeans.DynamicImages.add(murl);
                        }
                    }else   {
                        Log.e(TAG, "----11---------"+mediaList.getString("Images"));
                        mBeans.DynamicImages.add(cyvodurl + mediaList.getString("Images"));
                    }
                }else if(mediaList.getString("Images") == null){
                    Log.e(TAG,"===================没有图片没有图片没有图片没有图片");
                    mBeans.DynamicImages.add(null);
                }

                // An empty imageName uses the default avatar without any network call.
                if (mediaList.getString("imageName").equals("")) {
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                } else {
                    // Opens the avatar URL here on the background thread; any exception, including
                    // an HTTP error status that makes getInputStream throw, falls back to the
                    // default avatar.
                    try {
                        URL url = new URL(cyvodurl + mediaList.getString("imageName"));

                        URLConnection uc = url.openConnection();
                        //打开连接，访问头像地址
                        InputStream in = uc.getInputStream();

                        //最终地址与请求地址一致时才使用该头像
                        if ((cyvodurl + mediaList.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                            mBeans.DynamicUserHead = cyvodurl + mediaList.getString("imageName");
                        }
                        in.close();

                    } catch (Exception ex) {
                        mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                }

                mBeans.DynamicCircleName = mediaList.getString("CircleName");   //圈子 名称

                mBeans.DynamicContent = mediaList.getString("Contents");    //显示文字内容

                mBeans.DynamicFujian = (mediaList.getString("Fujian"));     //附件

                mBeans.DynamicComment = (mediaList.getString("commentnum"));    //评论数量

                mBeans.DynamicLike = (mediaList.getString("likenum"));  //点赞数量

                mBeans.DynamicUpLoadTime = mediaList.getString("ReleaseTime");  //上传时间

                mBeans.ShareId = mediaList.getString("ShareId");

                mBeans.Tag = mediaList.getString("Tag");

                mBeans.ShareTitle = mediaList.getString("ShareTitle");

                // The prefix is added even when ShareImage is empty, giving the bare cyvodurl.
                mBeans.ShareImage = cyvodurl + mediaList.getString("ShareImage");

                mBeans.ShareUrl = mediaList.getString("ShareUrl");

                mBeans.ShareCommentContent = mediaList.getString("ShareCommentContent");

                mBeans.DynamicReport = mediaList.getString("reportnum");

                mBeans.TopicId = mediaList.getString("TopicId");

                mBeans.TopicTitle = mediaList.getString("TopicTitle");

                Log.e(TAG, "举报数：" + mBeans.DynamicReport);

                // Copied into a final local because the Runnable runs later on the main thread,
                // after mBeans already points at the next row.
                final DynamicBean bean = mBeans;
                dynaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dynamicList.add(bean);
                    }
                });
                Log.e("动态信息获取：", mBeans.DynamicUserHead );
            }

            // Queued behind every row Runnable posted above, so dynaHandler sees the whole page.
            msg.what=1;
            dynaHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * True while the button shows "取消关注"; set by setHeaderView from status, flipped by the click,
     * read by handler.
     */
    boolean followstate;//请求，或改变
    /**
     * Runs on FollowAsyncTask's background thread. Success is only when "d" equals "True" with the
     * quote characters included, e.g. a d value of "\"True\"" sends what 1; any other value sends
     * 0. A parse error sends nothing, so no toast appears.
     */
    private void parseFollowJSON(String responseData) {

        try {
            Log.e(TAG, "resu1:");
            JSONObject dataJson = new JSONObject(responseData);
            result = dataJson.getString("d");
            Log.e("result:111", result);
            Log.e("resultdataJson:", responseData);

            Message msg = new Message();
            Log.e("result:", result);
            if (result.equals("\"True\"")) {
                Log.e(TAG, "result:----------true");
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                Log.e(TAG, "result:----------false");
                msg.what = 0;
                handler.sendMessage(msg);
            }
            Log.e(TAG, "resu2:");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析被移出用户的查询结果，结果非空时显示被移出界面
     * @param responseData
     */
    private void parseCancelJSON(String responseData){
        try {
            JSONObject dataJson = new JSONObject(responseData);
            cancelvalue = dataJson.getString("d");

            Message msg = new Message();
            // Only the exact text "[]" counts as not removed; any other string, even "[ ]", shows
            // the removed-user layout.
            if(cancelvalue.equals("[]")){
                msg.what = 0;
                Cancelhandler.sendMessage(msg);
            }else {
                msg.what = 1;
                Cancelhandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches page pagenum of size pagesize for this circle, e.g. pagenum 2 sends
     * {"info":{"PageNo":"2","PageSize":"5","CircleId":...}}. Rows reach the list through
     * parseMediaJSON's posts, not through onPostExecute; a failed response or IOException adds
     * nothing and sends no message.
     */
    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {

        @Override
        protected List<DynamicBean> doInBackground(String... strings) {
            String Url = APIURL + "SearchDynamic";
            String page = String.valueOf(pagenum);
            String data = buildInfoJson(new String[]{"PageNo", "PageSize", "CircleId"},
                    new String[]{page, String.valueOf(pagesize), String.valueOf(circleid)});
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, data);
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if(response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                    Log.e(TAG,responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list itself; onPostExecute does nothing with it.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> lists) {
            super.onPostExecute(lists);
        }
    }

    /**
     * Calls SetCircleFollow with circle and user ids for both follow and unfollow; a null userid
     * goes out as the text "null" through String.valueOf.
     */
    class FollowAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            Log.e("参数：", "CircleId:" + circleid + ", UserId:" + userid);
            String Url = APIURL + "SetCircleFollow";
            String data = buildInfoJson(new String[]{"CircleId", "UserId"},
                    new String[]{String.valueOf(circleid), String.valueOf(userid)});
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, data);
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if(response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseFollowJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the call failed, this is the result of an earlier call, or null.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * 查询当前用户是否已被移出该圈子
     */
    class NoAttentionAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * When the response fails or throws, no message is sent and the normal page stays.
         */
        @Override
        protected String doInBackground(String... strings) {
            String Url = APIURL + "SearchCanceledUser";
            String data = buildInfoJson(new String[]{"CircleId", "UserId"},
                    new String[]{String.valueOf(circleid), String.valueOf(userid)});
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, data);
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if(response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCancelJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return cancelvalue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Pairs keys with values by index inside an "info" object, so values must be at least as long
     * as keys, e.g. ({"CircleId","UserId"},{"7","u1"}) gives
     * {"info":{"CircleId":"7","UserId":"u1"}}. A JSONException is rethrown as
     * IllegalStateException.
     */
    private static String buildInfoJson(String[] keys, String[] values) {
        try {
            JSONObject info = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                info.put(keys[i], values[i]);
            }
            return new JSONObject().put("info", info).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests one high-accuracy fix with this activity as the listener; setOnceLocationLatest
     * asks for the latest fix within the first seconds.
     */
    private void initLocation(){
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();


    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a usable fix; otherwise the previous coordinates, possibly
            // null, are kept.
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }


    /**
     * Uploads the follow click with the current event and purpose ids, user id and coordinates;
     * null coordinates are sent as "null" because of string concatenation. Both callbacks are
     * empty, so success and failure are ignored.
     */
    private void initBehavior(){
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);

        Log.e(TAG, "经纬度circleshow" + latitude + "," + longitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
