/*
 * Shows one topic's summary in a list header and a paged list of its discussions, both fetched
 * from a JSON web service. onCreate reads the topic id and title from intent extras and the user
 * id from shared preferences, builds the views, and starts two AsyncTasks. Each task posts with
 * OkHttp on a background thread, and its parse method passes results back to the main thread
 * through a Handler (dynaHandler, topichandler or followhandler), which updates views and fields.
 * Scrolling to the last item fetches the next page. Pull-to-refresh clears the list and starts
 * again from page 0. The follow button flips followstate before sending its request, and
 * followhandler reads that flag to word its result.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.CircleShowAdapter;
import com.garviro.cyvod.net.adapter.TopicAdapter;
import com.garviro.cyvod.net.bean.TopicBean;
import com.garviro.cyvod.net.bean.TopicDiscussionBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicActivity extends AppCompatActivity {
    /**
     * Base address of the web service; each task appends a method name such as
     * SearchTopicDiscussion, SearchTopicShow or SetTopicTitleFollow.
     */
    private static final String APIURL = "http://api.topicsite.example/WebService.asmx/";
    private String interfaceCircleName;
    /**
     * Last TopicBean built by parsesearchtopictitleJSON; topichandler reads it, so the header
     * shows the last array element when several are returned.
     */
    TopicBean tmBeans;
    /**
     * Bean being filled inside the parseTitleJSON loop; it is replaced for each array element
     * before being added to that page's list.
     */
    TopicDiscussionBean mBeans;
    /**
     * Value of "d" from the latest follow reply; FollowAsyncTask also returns it, so a failed
     * request returns the previous call's value.
     */
    String result;
    //话题模块界面控件
    TextView tvTotleTitle;
    TextView tvTitle;
    TextView tvFollow;
    TextView tvDescription;
    TextView tvTopicCount;
    TextView tvTopicFolowCount;
    TextView tvTopicInfromation;
    LinearLayout llTopicDescription;
    /**
     * Prefix joined to the relative image paths in responses, for discussion images, avatars and
     * share images.
     */
    String cyvodurl = "http://www.topicsite.example/";
    View headerView;
    Button btDiscuss;
    ImageView ivBack;
    SwipeRefreshLayout mRefeshLayout;
    RecyclerView recyclerView;
    String topicid;
    String topictitle;
    String userid;
    public static final String TAG = "TopicActivity";
    Boolean click = false;//标识展示详情是否隐藏
    /**
     * Running total of vertical scroll (sum of every dy), which drives the toolbar's opacity.
     */
    private int mDistanceY;
    private Toolbar mToolbar;
    //请求参数
    private int pagenum = 0;
    private int pagesize = 5;
    /**
     * Delays each load-more request by 1000 ms.
     */
    private Handler handlershow = new Handler();
    /**
     * Stops the scroll listener from scheduling a second load-more while one is waiting in
     * handlershow.
     */
    boolean isLoading;//是否正在加载数据
    /**
     * True means the user follows the topic or has just tapped to follow it; set by topichandler
     * from the server and by the follow click, and read by followhandler.
     */
    boolean followstate;
    TopicAdapter topicAdapter;
    CircleShowAdapter circlemoreAdapter;
    Handler dynaHandler;//获取动态信息进行UI更新Handler
    Handler topichandler;//获取话题信息进行UI更新Handler
    Handler followhandler;
    /**
     * Backing list handed to topicAdapter; it is changed only on the main thread, by dynaHandler
     * appending pages and by onRefresh clearing it.
     */
    ArrayList<TopicDiscussionBean> topicdiscussionList = new ArrayList<>();
    /**
     * Collects every TopicBean parsed from summary responses; only tmBeans is read for display.
     */
    ArrayList<TopicBean> searchtopicList = new ArrayList<>();
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //接口回传过来的数据
    private String interfacereleaseid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明状态栏和导航栏
        if(Build.VERSION.SDK_INT>20) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_topic);

        // The "id" key is null when no user id is stored, and the request bodies then send the
        // text "null".
        SharedPreferences sp = this.getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        userid = sp.getString("id", null);

        // Callers must supply extras with "topicid" and "topictitle"; getExtras returns null
        // without extras, and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        topicid=bundle.getString("topicid");
        topictitle=bundle.getString("topictitle");
        Log.e("TopicTitle", "话题title" + topictitle);
        Log.e("topicid", "话题ID" + topicid);
        // initView must come first because later steps use recyclerView, mToolbar and tvTitle.
        initView();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        // The adapter must exist before initRefresh and setHeaderView, which both use it.
        topicAdapter = new TopicAdapter(getApplicationContext(), topicdiscussionList, android.R.attr.width);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(topicAdapter);
        // initRefresh sets a LinearLayoutManagerWrapper and attaches the adapter again, replacing
        // the manager set just above.
        initRefresh();
        // Builds the header TextViews that topichandler writes, so it runs before the summary task
        // is started.
        setHeaderView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //判断RecyclerView滑动时的距离
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: if the toolbar bottom is at 200 px and the list has scrolled 100 px,
                // scale is 0.5 and alpha 127, so the toolbar is half-opaque blue. Past 200 px the
                // gradient drawable is used and the title shows.
                mDistanceY += dy;
                //设置Toolbar的透明度：当滑动到黑色区域的时候，这时候Toolbar全部不透明，开始距离为0
                int toolHeight = mToolbar.getBottom();
                if (mDistanceY <= toolHeight) {
                    //当前的距离与Toolbar高度的比例
                    float scale = (float) mDistanceY / toolHeight;
                    float alpha = scale * 255;
                    //设置mToolbar的透明度
                    mToolbar.setBackgroundColor(Color.argb((int) alpha, 57, 174, 255));
                    tvTitle.setText("");
                } else {
                    mToolbar.setBackgroundResource(R.drawable.background_gradient);
                    tvTitle.setText(topictitle);
                }
            }
        });
        // The adapter reports a header tap with a releaseid, which is passed to
        // UserInformationActivity as the "releaseid" extra.
        topicAdapter.setonClickMyHeadView(new TopicAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid,int id) {
                Log.e(TAG, "releaseid:" + releaseid + "id:" + id);
                interfacereleaseid=releaseid;
                //从RecyclerView里面得到的releaseid
                Intent intent=new Intent(TopicActivity.this, UserInformationActivity.class);
                intent.putExtra("releaseid",interfacereleaseid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //获取动态更新信息，用来更新加载过来的UI
        dynaHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    topicdiscussionList.addAll((List<TopicDiscussionBean>) msg.obj);
                    topicAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    Log.e(TAG, "TopicActivity:" + topicAdapter.getItemCount());
                    topicAdapter.notifyItemRemoved(topicAdapter.getItemCount() - 1);
                }
            }
        };
            // what == 1 fills the header from tmBeans; what == 0 means the service returned an
            // empty array, so the user is told the topic does not exist and the screen closes.
            topichandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Log.e(TAG, "TopicActivity111:" + tmBeans.TopicTitle);
                        tvTotleTitle.setText(tmBeans.TopicTitle);
                        // An empty TopicContent shows a "no details" placeholder instead of a
                        // blank description.
                        if (tmBeans.TopicContent.equals("")) {
                            tvDescription.setText("暂无详情");
                        } else {
                            tvDescription.setText(tmBeans.TopicContent);
                        }
                        tvTopicFolowCount.setText(tmBeans.TopicFollowCounts);
                        tvTopicCount.setText(tmBeans.DiscussionCounts);
                        // Status "0" shows the narrower follow label (width 170) and "1" the wider
                        // unfollow label (width 220); any other value leaves the button and
                        // followstate unchanged.
                        if (tmBeans.TopicFollowStatus.equals("0")) {
                            ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                            para.height = 80;
                            para.width = 170;
                            tvFollow.setText("+关注");
                            tvFollow.setLayoutParams(para);

                            followstate = false;
                        } else if (tmBeans.TopicFollowStatus.equals("1")) {
                            ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                            para.height = 80;
                            para.width = 220;
                            tvFollow.setText("取消关注");
                            tvFollow.setLayoutParams(para);
                            followstate = true;

                        }
                    } else if (msg.what == 0) {
                        Toast.makeText(getApplicationContext(), "不存在该话题相关信息，您可以自主发起该话题", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            };
            // followstate was already flipped by the click, so false here means the user asked to
            // unfollow and true means follow. On what == 0 only a toast is shown, and the label
            // set by the click stays.
            followhandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (!followstate) {
                        if (msg.what == 0) {
                            Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "关注失败");
                        } else if (msg.what == 1) {
                            Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                            ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                            para.height = 80;
                            para.width = 170;
                            tvFollow.setText("+关注");
                            followstate = false;
                            Log.e(TAG, "关注成功");
                        }
                    } else {
                        if (msg.what == 0) {
                            Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                        } else if (msg.what == 1) {
                            Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                            ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                            para.height = 80;
                            para.width = 220;
                            tvFollow.setText("取消关注");
                            followstate = true;
                        }
                    }
                }
            };
            // execute() queues both tasks on AsyncTask's serial executor, so the discussion page
            // request runs before the topic summary request.
            new  TopicTitleDiscussionAsyncTask().execute();
            new SearchTopicTitleAsyncTask().execute();
        }

        /**
         * Inflated against the RecyclerView for its layout params but not attached; it is handed
         * to the adapter at the end.
         */
        private void setHeaderView (RecyclerView view){
            headerView = LayoutInflater.from(this).inflate(R.layout.view_topic_show_head, view, false);
            tvTotleTitle = headerView.findViewById(R.id.tv_topic_show_name);
            tvFollow = headerView.findViewById(R.id.tv_topic_follow);
            tvTopicCount = headerView.findViewById(R.id.tv_topic_count);
            tvTopicFolowCount = headerView.findViewById(R.id.tv_topic_follow_count);
            tvDescription = headerView.findViewById(R.id.tv_topic_show_description);
            llTopicDescription = headerView.findViewById(R.id.ll_topic_show_description);
            tvTopicInfromation = headerView.findViewById(R.id.tv_topic_infromation);
            tvTopicInfromation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the description panel and swaps the link text between collapse and
                    // show-details.
                    if (!click) {
                        llTopicDescription.setVisibility(View.VISIBLE);
                        click = true;
                        tvTopicInfromation.setText("收起");
                    } else {
                        llTopicDescription.setVisibility(View.GONE);
                        click = false;
                        tvTopicInfromation.setText("话题详情>");

                    }
                }
            });
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen by the button's current text: the label and followstate
                    // flip at once, before the request is sent. The request carries only title and
                    // user id, and followhandler words the reply from followstate.
                    if (tvFollow.getText().toString().equals("+关注")) {
                        ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                        para.height = 80;
                        para.width = 220;
                        tvFollow.setText("取消关注");
                        tvFollow.setLayoutParams(para);
                        followstate = true;
                    } else {
                        ViewGroup.LayoutParams para = tvFollow.getLayoutParams();
                        para.height = 80;
                        para.width = 170;
                        tvFollow.setText("+关注");
                        tvFollow.setLayoutParams(para);
                        followstate = false;
                    }
                    new FollowAsyncTask().execute();

                }
            });
            topicAdapter.setHeaderView(headerView);
        }

        private void initRefresh () {
            mRefeshLayout = findViewById(R.id.layout_topic_show_refresh);
            mRefeshLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            //下拉刷新
            mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Clears and redraws before resetting pagenum, so the new first page is not
                    // appended below old rows.
                    topicdiscussionList.clear();
                    topicAdapter.notifyDataSetChanged();
                    // pagenum must be 0 before execute, because doInBackground reads it when the
                    // request is built.
                    pagenum = 0;//分页加载的时候每次下拉刷新是重新进行设置0
                    new TopicTitleDiscussionAsyncTask().execute();
                    new SearchTopicTitleAsyncTask().execute();
                    pagenum = 0;
                    // Stops the spinner right away; dynaHandler also stops it when the page
                    // arrives.
                    mRefeshLayout.setRefreshing(false);
                }
            });
            //上拉加载
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(topicAdapter);
            //滑动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.e("test：", "CircleShowActivityonScrolled");
                    int lastVisableItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last item is visible. Example: with 5 items, last visible
                    // position 4 gives 4 + 1 == 5.
                    if (lastVisableItemPosition + 1 == topicAdapter.getItemCount()) {
                        Log.e("test：", "CircleShowActivity执行加载……" + lastVisableItemPosition);
                        boolean isRefreshing = mRefeshLayout.isRefreshing();
//下拉刷新的时候不执行上拉加载流程
                        if (isRefreshing) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    topicAdapter.notifyDataSetChanged();
                                }
                            });
                            return;
                        }
                        // isLoading is cleared inside the Runnable just after the task starts, not
                        // when data arrives, so scrolling can schedule the next page before the
                        // current one lands.
                        if (!isLoading) {
                            isLoading = true;
                            //此处是模拟加载数据延迟进行状态
                            handlershow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //重新进行地址接口加载
                                    pagenum++;
                                    new TopicTitleDiscussionAsyncTask().execute();
                                    Log.e("test", "加载更多完成！");
                                    isLoading = false;
                                    //RecyclerView.Adapter#notifyDataSetChanged()`之类的，
                                    // 也会执行`RecyclerView.OnScrollListener#onScrolled()
                                }
                            }, 1000);
                        }
                    }
                }
            });
        }

        private void initView () {
            recyclerView = findViewById(R.id.recycler_topic_show);
            tvTitle = findViewById(R.id.tv_topic_title);
            mToolbar = findViewById(R.id.toolbar);
            //拉伸Toolbar，保证左边和右边能全部显示。
            mToolbar.setContentInsetsRelative(0, 0);
            btDiscuss = findViewById(R.id.bt_topic_discuss);
            btDiscuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the topic id and title on to the publish screen as extras.
                    Intent intent = new Intent(TopicActivity.this, TopicDiscussionPublishActivity.class);
                    Bundle discussbndle = new Bundle();
                    discussbndle.putString("topicid", topicid);
                    discussbndle.putString("topictitle", topictitle);
                    intent.putExtras(discussbndle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            ivBack = findViewById(R.id.iv_topic_back);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        /**
         * Runs on the background thread from TopicTitleDiscussionAsyncTask. The response's "d"
         * field is itself a JSON array encoded as a string, so it is parsed twice.
         */
        private void parseTitleJSON (String responseData){
            try {
                JSONObject jsonObject1 = new JSONObject(responseData);
                String value = jsonObject1.getString("d");
                JSONArray jsonArray = new JSONArray(value);
                List<TopicDiscussionBean> parsed = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    List<String> murls = new ArrayList<String>();
                    mBeans = new TopicDiscussionBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mBeans.TopicDiscussionId = jsonObject.getString("TopicDiscussionId");
                    mBeans.TopicId = jsonObject.getString("TopicId");
                    mBeans.TopicTitle = jsonObject.getString("TopicTitle");
                    mBeans.TopicUserName = jsonObject.getString("UserName");
                    mBeans.TopicUserID = jsonObject.getString("UserId");
                    // Images holds paths separated by "|", each prefixed with cyvodurl; example:
                    // "a.jpg|b.jpg" gives two full URLs. A null or empty value adds one null entry
                    // instead.
                    if (!jsonObject.isNull("Images") && !jsonObject.getString("Images").equals("")) {
                        if (jsonObject.getString("Images").toString().contains("|")) {
                            String[] urls = jsonObject.getString("Images").toString().split("\\|");
                            for (String s : urls) {
                                String murl = cyvodurl + s;
                                Log.e(TAG, "----1111--murl" + murl);
                                murls.add(murl);
                                mBeans.TopicDiscussionImages.add(murl);
                            }
                        } else {
                            Log.e(TAG, "----11---------" + jsonObject.getString("Images"));
                            mBeans.TopicDiscussionImages.add(cyvodurl + jsonObject.getString("Images"));
                        }
                    } else {
                        Log.e(TAG, "===================没有图片没有图片没有图片没有图片");
                        mBeans.TopicDiscussionImages.add(null);
                    }
                    // Opens a connection to the avatar URL and keeps it only if getURL still
                    // reports the same address, ignoring case. Any exception falls back to the
                    // default image; a different address leaves TopicUserHead as the bean set it.
                    if (!jsonObject.getString("imageName").equals("")) {
                        try {
                            URL pictureUrl = new URL(cyvodurl + jsonObject.getString("imageName"));
                            URLConnection uc = pictureUrl.openConnection();
                            InputStream in = uc.getInputStream();
                            if ((cyvodurl + jsonObject.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                                mBeans.TopicUserHead = cyvodurl + jsonObject.getString("imageName");
                            }
                            in.close();
                        } catch (Exception ex) {
                            mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                        }
                    } else {
                        mBeans.TopicUserHead = cyvodurl + "NewWeb/img/default.png";
                    }
                    mBeans.TopicDiscussionContent = jsonObject.getString("DiscussionContents");
                    mBeans.TopicDiscussionComment = jsonObject.getString("commentnum");
                    mBeans.TopicDiscussionLike = jsonObject.getString("likenum");
                    mBeans.TopicUpLoadTime = jsonObject.getString("ReleaseTime");
                    mBeans.Tag = jsonObject.getString("Tag");
                    mBeans.ShareId = jsonObject.getString("ShareId");
                    mBeans.ShareTitle = jsonObject.getString("ShareTitle");
                    mBeans.ShareImage = cyvodurl + jsonObject.getString("ShareImage");
                    mBeans.ShareUrl = jsonObject.getString("ShareUrl");
                    mBeans.ShareCommentContent = jsonObject.getString("ShareCommentContent");
                    Log.e(TAG, "话题标题：" + mBeans.ShareTitle);
                    // Beans are collected in a local list and sent in one message, so
                    // topicdiscussionList is changed only on the main thread.
                    parsed.add(mBeans);
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = parsed;
                dynaHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the background thread from SearchTopicTitleAsyncTask and reports through
         * topichandler, since views cannot be touched here.
         */
        private void parsesearchtopictitleJSON (String responseData){
            try {
                JSONObject jsonObject1 = new JSONObject(responseData);
                String value = jsonObject1.getString("d");
                Log.e("动态信息获取Topicvalue22：", value);
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element replaces tmBeans, so after the loop it holds the last element.
                    tmBeans = new TopicBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    tmBeans.TopicId = jsonObject.getString("TopicId");
                    tmBeans.CircleId = jsonObject.getString("CircleId");
                    tmBeans.TopicTitle = jsonObject.getString("TopicTitle");
                    tmBeans.TopicContent = jsonObject.getString("TopicContent");
                    tmBeans.CircleName = jsonObject.getString("CircleName");
                    tmBeans.Contents = jsonObject.getString("Contents");
                    tmBeans.DiscussionCounts = jsonObject.getString("DiscussionCounts");
                    tmBeans.TopicFollowStatus = jsonObject.getString("followTopicstatus");
                    tmBeans.TopicFollowCounts = jsonObject.getString("TopicFollowcounts");
                    Log.e("话题id信息获取：", tmBeans.TopicId);
                    Log.e(TAG, "mBeans.TopicTitle" + tmBeans.TopicTitle);
                    searchtopicList.add(tmBeans);
                    //此时无法在这里使用notifyDatasetchange，只能用Handler
                }
                // Only the exact text "[]" counts as not found (what 0); any other array sends
                // what 1, and the header is filled from tmBeans.
                if (value.equals("[]")) {
                    Message msg = new Message();
                    msg.what = 0;
                    topichandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    topichandler.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Success requires "d" to equal True wrapped in literal quote characters, i.e. a
         * JSON-encoded string; any other value sends what 0. A parse error sends no message.
         */
        private void parseFollowJSON (String responseData){
            try {
                Log.e(TAG, "resu1:");
                JSONObject jsonObject1 = new JSONObject(responseData);
                result = jsonObject1.getString("d");
                Log.e("result:111", result);
                Log.e("resultdataJson:", responseData);
                Message msg = new Message();
                Log.e("result:", result);
                if (result.equals("\"True\"")) {
                    Log.e(TAG, "result:----------true");
                    msg.what = 1;
                    followhandler.sendMessage(msg);
                } else {
                    Log.e(TAG, "result:----------false");
                    msg.what = 0;
                    followhandler.sendMessage(msg);
                }
                Log.e(TAG, "resu2:");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts the follow toggle for the current title and user; the UI result arrives through
         * followhandler, not onPostExecute.
         */
        class FollowAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                Log.e("参数：", "TopicTitle:" + topictitle + ", UserId:" + userid + "");
                // JSONObject.quote escapes the values; String.valueOf turns a null title or user
                // id into the text "null".
                String json = "{\"info\":{\"TopicTitle\":" + JSONObject.quote(String.valueOf(topictitle)) + ",\"UserId\":" + JSONObject.quote(String.valueOf(userid)) + "}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(APIURL + "SetTopicTitleFollow")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply or an IOException sends no message, so followhandler never
                    // runs and the label keeps the state set by the click.
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        parseFollowJSON(responseData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }
        }

        /**
         * Fetches the topic summary; results reach the UI through topichandler, and the returned
         * list is not used by onPostExecute.
         */
        class SearchTopicTitleAsyncTask extends AsyncTask<String, Void, List<TopicBean>> {

            @Override
            protected List<TopicBean> doInBackground(String... params) {
                //构造JSON格式请求体
                String json = "{\"info\":{\"UserId\":" + JSONObject.quote(String.valueOf(userid)) + ",\"TopicTitle\":" + JSONObject.quote(String.valueOf(topictitle)) + "}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(APIURL + "SearchTopicShow")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        parsesearchtopictitleJSON(responseData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return searchtopicList;
            }

            protected void onPostExecute(List<TopicBean> result) {
                super.onPostExecute(result);

            }
        }

        /**
         * Fetches one page of discussions for pagenum; parseTitleJSON sends the rows to
         * dynaHandler, and the returned list is not used by onPostExecute.
         */
        class TopicTitleDiscussionAsyncTask extends AsyncTask<String, Void, List<TopicDiscussionBean>> {

            @Override
            protected List<TopicDiscussionBean> doInBackground(String... params) {
                // pagenum is read here, on the background thread, when the task runs; example:
                // pagenum 2 sends {"info":{"PageNo":"2","PageSize":"5","TopicTitle":"…"}}.
                String num = String.valueOf(pagenum);
                //构造JSON格式请求体
                String json = "{\"info\":{\"PageNo\":\"" + num + "\",\"PageSize\":\"" + pagesize + "\",\"TopicTitle\":" + JSONObject.quote(String.valueOf(topictitle)) + "}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(APIURL+"SearchTopicDiscussion")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        parseTitleJSON(responseData);
                        Log.e(TAG, responseData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return topicdiscussionList;
            }

            protected void onPostExecute(List<TopicDiscussionBean> result) {
                super.onPostExecute(result);
            }
        }
    }
