/*
 * Shows a paged, pull-to-refresh list of dynamic posts loaded from a web service, and opens a
 * circle's page or a user's page when those parts of a post are tapped. onCreate sets up the
 * window, the adapter and two main-thread handlers, then starts DynamicAsyncTask for page 0. That
 * task posts a request on a background thread, and parseMediaJSON turns each returned item into a
 * DynamicBean. Each bean is posted to myfollowHandler for adding to dynamicList, and a final
 * message tells that handler to refresh the adapter. Scrolling to the end raises pagenum and
 * fetches the next page. A pull-down clears the list and starts again from page 0. Tapping a
 * circle name runs CircleAsyncTask, whose parse hands the result to circlehandler to start
 * CircleShowActivity; initLocation, onLocationChanged and initBehavior share latitude and
 * longitude.
 */
package com.garviro.cyvod.net.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.DynamicAdapter;
import com.garviro.cyvod.net.bean.CircleBean;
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

/**
 * Implements AMapLocationListener so that initLocation can register this activity as the receiver
 * of location results.
 */
public class MyFollowActivity extends AppCompatActivity implements AMapLocationListener {
    public static final String TAG = "MyFollowActivity";
    /**
     * Content type used for the request bodies of both async tasks.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Base address of the web service; SubSearchDynamic, SearchCirclePost and RecordBehavior are
     * appended to it to form each endpoint.
     */
    private static final String APIURL = "http://api.service.example/WebService.asmx/";
    RecyclerView recyclerMyfollow;
    SwipeRefreshLayout mRefeshLayout;
    ImageView ivBack;


    /**
     * The field has the same name as its class. In expressions it means this instance, while in
     * type positions such as new DynamicAdapter.onClickMyCircleView() the name still resolves to
     * the class.
     */
    DynamicAdapter DynamicAdapter;
    /**
     * Reused for every item in parseMediaJSON; each bean is copied to a final local before being
     * posted, because the next iteration overwrites this field.
     */
    DynamicBean mBeans;
    /**
     * Holds the last circle parsed by parseCircleJSON. It is written on a background thread and
     * read on the main thread by circlehandler.
     */
    CircleBean circleBeans;

    /**
     * Screen width in pixels minus 10, passed to the adapter for sizing images.
     */
    int width;

    String url;
    /**
     * Prefix joined to the relative avatar, image and share-image paths returned by the service.
     */
    String cyvodurl = "http://www.service.example/";
    //动态数组
    ArrayList<DynamicBean> dynamicList = new ArrayList<>();

    //分页的页数
    private int pagenum = 0;
    //分页的条目
    private int pagesize = 7;


    /**
     * 刷新加载使用的Handler
     */
    Handler handler = new Handler();

    /**
     * Request parameters filled by initBehavior for the RecordBehavior call.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * 判断是不是正在加载中
     */
    boolean isLoading;
    private String userid;
    private String eventid;
    private String purposeid;
    private String clienttype;
    private String interfaceCircleName;
    private String interfacereleaseid;


    /**
     * Created in onCreate, so it runs on the main thread; it receives list additions and the
     * completion message from the background parse.
     */
    Handler myfollowHandler;

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 经纬度
     */
    Double latitude;
    /**
     * Both stay null until onLocationChanged receives a successful fix; initBehavior then sends
     * them as the text "null".
     */
    Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 21 on, the status and navigation bars are made transparent and the layout
        // extends behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_follow);

        //计算recyclerView中图片的宽度
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives a width of 1070.
        width = outMetrics.widthPixels - 10;

        // Has to run before the lines below, which use recyclerMyfollow.
        initView();

        // userid is null when no "id" was stored, and the request bodies then carry the text
        // "null" as the user id.
        userid = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE).getString("id", null);

        // initRefresh later replaces this layout manager with its own; the scroll listener reads
        // that second one.
        recyclerMyfollow.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        //初始化Adapter
        DynamicAdapter = new DynamicAdapter(getApplicationContext(), dynamicList, width);
        recyclerMyfollow.setAdapter(DynamicAdapter);

        // Runs after the adapter is created because it attaches DynamicAdapter to the list again.
        initRefresh();

        DynamicAdapter.setOnClickMyCircleView(new DynamicAdapter.onClickMyCircleView() {
            @Override
            public void myTextViewClicl(String circleName, int id) {

                // The task reads the circle name from this field on its background thread, so the
                // field must be set before execute.
                interfaceCircleName = circleName;
                CircleAsyncTask circleAsyncTask = new CircleAsyncTask();
                circleAsyncTask.execute();

            }
        });


        // Opens the poster's profile, passing releaseid as an extra; the id argument is only
        // logged.
        DynamicAdapter.setonClickMyHeadView(new DynamicAdapter.onClickMyHeadView() {
            @Override
            public void myHandTextViewClicl(String releaseid, int id) {
                Log.e(TAG, "releaseid:" + releaseid + "id:" + id);
                interfacereleaseid = releaseid;
                Intent intent1 = new Intent(MyFollowActivity.this, UserInformationActivity.class);
                intent1.putExtra("releaseid", interfacereleaseid);
                startActivity(intent1);

            }
        });

        // Because parseMediaJSON posts every list addition before it sends the message, and the
        // queue runs them in order, all beans of a page are already in dynamicList when what == 1
        // arrives. A what of 0 (empty page) is ignored.
        myfollowHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    DynamicAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    DynamicAdapter.notifyItemRemoved(DynamicAdapter.getItemCount() - 1);//移除加载更多的状态
                } else {

                }
            }
        };
        //执行异步任务
        DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
        // First load, for page 0.
        dynamicAsyncTask.execute();

        // Replaces the Handler made by the field initializer. It builds the bundle from
        // circleBeans, the last element of the circle response.
        circlehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Intent intent = new Intent(MyFollowActivity.this, CircleShowActivity.class);
                    Bundle bundle = new Bundle();
                    //设定值
                    bundle.putString("circleid", circleBeans.CircleId);
                    bundle.putString("circlename", circleBeans.Circlename);
                    bundle.putString("circledes", circleBeans.CircleDescription);
                    Log.e(TAG, "CircleStatus:" + circleBeans.CircleStatus);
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
                    startActivity(intent);
                }
            }
        };


    }


    /**
     * 初始化刷新数据
     */
    private void initRefresh() {
        // Has to run inside initRefresh before the listeners below are set on it.
        mRefeshLayout = findViewById(R.id.layout_myfollow_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        //设置下拉刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and pagenum reset before the task starts, so page 0 is not
                // appended to old rows.
                dynamicList.clear();
                DynamicAdapter.notifyDataSetChanged();
                //清空当前页数
                pagenum = 0;

                // The spinner is turned off straight after the task starts, not when its data
                // arrives.
                DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
                dynamicAsyncTask.execute();
                //刷新动画消失，设置为false
                mRefeshLayout.setRefreshing(false);
            }
        });

        //创建线性布局
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());


        //给recyclerView设置布局管理器
        recyclerMyfollow.setLayoutManager(layoutManager);
//设置适配器，不能少
        recyclerMyfollow.setAdapter(DynamicAdapter);

//设置recyclerView的滚动监听，加载更多
        recyclerMyfollow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动时候的状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //当滑动的时候调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging condition: with 7 items and last visible position 6, 6 + 1 == 7, so the
                // end has been reached.
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一条显示的位置
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                //当前最后一条id+1 是否等于总条目
                if (lastVisibleItem + 1 == DynamicAdapter.getItemCount()) {
                    //判断是否正在刷新，如果是，那就true，因为在刷新也是会调用滑动监听的
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    if (isRefreshing) {
                        // Posted so the notification runs after the scroll callback, since
                        // RecyclerView does not allow adapter notifications during one.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                DynamicAdapter.notifyDataSetChanged();
                            }
                        });

                        return;
                    }

                    //没有刷新，并且不在加载中
                    if (!isLoading) {
                        // Set before the delayed run and cleared right after execute. It therefore
                        // only blocks repeat triggers during the 1000 ms delay, not while the
                        // request is in flight.
                        isLoading = true;
                        Log.e(TAG, "loding.................");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "" + pagenum);
                                //当前页的数目+1
                                pagenum++;

                                //执行异步任务
                                DynamicAsyncTask dynamicAsyncTask = new DynamicAsyncTask();
                                dynamicAsyncTask.execute();
                                isLoading = false;
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Must run before anything uses recyclerMyfollow or ivBack.
        recyclerMyfollow = findViewById(R.id.recycler_myfollowlist);
        ivBack = findViewById(R.id.iv_myfollow_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image simply closes this activity.
                finish();
            }
        });


    }

    /**
     * Runs on the DynamicAsyncTask background thread. It expects an object whose "d" value is a
     * string holding a JSON array, with one object per post.
     */
    private void parseMediaJSON(String jsonData) {
        try {

            JSONObject jsonObjectCircle = new JSONObject(jsonData);
            // getString throws when "d" is missing, and the outer catch then drops the page
            // without sending any message.
            String d = jsonObjectCircle.getString("d");
            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {

                ArrayList<String> murls = new ArrayList<>();
                mBeans = new DynamicBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e(TAG, "jasonObject:" + jasonObject);
                mBeans.DynamicId = jasonObject.getString("DynamicId");
                mBeans.DynamicUserName = jasonObject.getString("UserName");
                mBeans.DynamicUserID = jasonObject.getString("UserId");
                Log.e(TAG, "用户ID:" + mBeans.DynamicUserID);
                // An empty imageName gets the default avatar path.
                if (jasonObject.getString("imageName").equals("")) {
                    mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                } else {

                    // Opens the avatar address on this background thread. The address is used only
                    // when the final URL equals the requested one, ignoring case, so a redirect
                    // leaves the field unassigned here; any exception falls back to the default
                    // avatar.
                    try {
                        //头像地址可以访问且没有被重定向时才使用
                        URL url = new URL(cyvodurl + jasonObject.getString("imageName"));
                        URLConnection uc = url.openConnection();
                        InputStream in = uc.getInputStream();
                        if ((cyvodurl + jasonObject.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                            mBeans.DynamicUserHead = (cyvodurl + jasonObject.getString("imageName"));
                        }
                        in.close();
                    } catch (Exception e) {
                        try {
                            mBeans.DynamicUserHead = cyvodurl + "NewWeb/img/default.png";
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                // When Images is null or empty no images are added. An example with "|":
                // "a.jpg|b.jpg" splits into two entries, cyvodurl + "a.jpg" and cyvodurl +
                // "b.jpg".
                if (!jasonObject.isNull("Images") && !jasonObject.getString("Images").isEmpty()) {
                    if (jasonObject.getString("Images").toString().contains("|")) {
                        // The bar is escaped because split takes a regular expression, in which a
                        // bare bar is alternation.
                        String fu[] = jasonObject.getString("Images").toString().split("\\|");
                        for (String murl : fu) {

                            murl = (cyvodurl + murl);
                            Log.e(TAG, "------bbb---------" + murl);
                            murls.add(murl);
                            mBeans.DynamicImages.add(murl);
                        }
                    } else {
                        mBeans.DynamicImages.add((cyvodurl + jasonObject.getString("Images")));
                    }
                } else {
                    jasonObject.getString("Images");
                }

                Log.e(TAG, "动态内容：" + jasonObject.getString("Contents"));
                Log.e(TAG, "附件内容：" + jasonObject.getString("Fujian"));

                // Each getString throws JSONException for a missing key, which aborts the rest of
                // the page. Beans already posted stay in the list, but no completion message is
                // sent.
                mBeans.DynamicFujian = jasonObject.getString("Fujian");

                mBeans.Tag = jasonObject.getString("Tag");
                mBeans.DynamicCircleName = jasonObject.getString("CircleName");
                mBeans.DynamicContent = jasonObject.getString("Contents");
                mBeans.DynamicComment = jasonObject.getString("commentnum");
                mBeans.DynamicLike = jasonObject.getString("likenum");
                mBeans.DynamicUpLoadTime = jasonObject.getString("ReleaseTime");

                mBeans.ShareId = jasonObject.getString("ShareId");
                mBeans.ShareTitle = jasonObject.getString("ShareTitle");
                // The prefix is added unconditionally, so an empty ShareImage yields just the base
                // address.
                mBeans.ShareImage = cyvodurl + jasonObject.getString("ShareImage");
                mBeans.ShareUrl = jasonObject.getString("ShareUrl");
                mBeans.ShareCommentContent = jasonObject.getString("ShareCommentContent");
                mBeans.DynamicReport = jasonObject.getString("reportnum");

                mBeans.TopicId = jasonObject.getString("TopicId");
                mBeans.TopicTitle = jasonObject.getString("TopicTitle");

                Log.e(TAG, "举报数：" + mBeans.DynamicReport);

                // The bean is added on the main thread because dynamicList backs the adapter.
                final DynamicBean bean = mBeans;
                myfollowHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dynamicList.add(bean);
                    }
                });
            }

            Message message = new Message();

            //没有数据时发送0，否则发送1
            if (d.equals("[]")) {
                message.what = 0;
            } else {
                message.what = 1;
            }
            myfollowHandler.sendMessage(message);//发送消息
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //获取圈子信息
    private Handler circlehandler = new Handler();

    /**
     * Called on the CircleAsyncTask background thread. The loop overwrites circleBeans, so with
     * several circles the last one is shown.
     */
    private void parseCircleJSON(String jsonData) {

        try {

            JSONObject jsonObjectCircle = new JSONObject(jsonData);
            String d = jsonObjectCircle.getString("d");
            JSONArray jsonArray = new JSONArray(d);
            for (int i = 0; i < jsonArray.length(); i++) {
                circleBeans = new CircleBean();
                JSONObject jasonObject = jsonArray.getJSONObject(i);
                Log.e("动态信息获取：", jasonObject.toString());
                circleBeans.CircleId = jasonObject.getString("CircleId");
                circleBeans.Circlename = jasonObject.getString("CircleName");
                circleBeans.CircleDescription = jasonObject.getString("Description");
                circleBeans.CircleStatus = jasonObject.getString("followstatus");
                Log.e(TAG, "CircleStatus:===" + circleBeans.CircleStatus);
                circleBeans.CircleFollowCount = jasonObject.getString("counts");
                circleBeans.DemandCount = jasonObject.getString("demandcounts");
                circleBeans.CircleTopicCount = jasonObject.getString("topiccounts");
                circleBeans.CircleDynamicCount = jasonObject.getString("dynamiccounts");
                circleBeans.CircleCreater = jasonObject.getString("CircleCreater");


                circleBeans.PasswordTag = jasonObject.getString("PasswordTag");
                circleBeans.CreaterId = jasonObject.getString("CreaterId");
                circleBeans.CreatePassword = jasonObject.getString("CreatePassword");


            }
            // An empty array, like a parse error, returns without a message, so nothing opens.
            if (jsonArray.length() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Message message = new Message();
        message.what = 1;
        // Sent only after a successful parse of at least one circle.
        circlehandler.sendMessage(message);
        //发送消息

    }


    /**
     * Loads one page of posts for the current user; the UI is updated through myfollowHandler
     * rather than onPostExecute.
     */
    class DynamicAsyncTask extends AsyncTask<String, Void, List<DynamicBean>> {
        @Override
        protected List<DynamicBean> doInBackground(String... strings) {

            // The same user id is sent as both UserId and MyStatus.
            String MyStatus = userid;

            // pagenum is read when the task runs, so the increment made before execute in the
            // scroll listener applies.
            String strpageno = String.valueOf(pagenum);

            // For example, pagenum 2 produces
            // {'info':{'PageNo':'2','PageSize':'7','UserId':...,'DynamicType':'1','MyStatus':...}},
            // with values in single quotes.
            String MeidasJSONStr = "{'info':{'PageNo':'" + strpageno + "','PageSize':'" + pagesize + "','UserId':'" + userid + "'," +
                    "'DynamicType':'1','MyStatus':'" + MyStatus + "'}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, MeidasJSONStr);
            Request request = new Request.Builder()
                    .url(APIURL + "SubSearchDynamic")
                    .post(body).build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success response or an IOException leaves the list unchanged and sends no
                // message.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the shared list itself; the result is not used by onPostExecute.
            return dynamicList;
        }

        @Override
        protected void onPostExecute(List<DynamicBean> circleBeans) {
            super.onPostExecute(circleBeans);
        }


    }

    /**
     * Looks up one circle by name for the current user and hands it to circlehandler through
     * parseCircleJSON.
     */
    class CircleAsyncTask extends AsyncTask<String, Void, List<CircleBean>> {
        @Override
        protected List<CircleBean> doInBackground(String... strings) {

            //圈子名称来自动态内容，构造请求体时需要转义
            String MeidasJSONStr;
            try {
                JSONObject info = new JSONObject();
                // String.valueOf turns a null id or name into the text "null" instead of failing.
                info.put("MyStatus", String.valueOf(userid));
                info.put("CircleName", String.valueOf(interfaceCircleName));
                MeidasJSONStr = new JSONObject().put("info", info).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning here skips the request when the body cannot be built.
                return null;
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, MeidasJSONStr);
            Request request = new Request.Builder()
                    .url(APIURL + "SearchCirclePost")
                    .post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseCircleJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns null; the result reaches the UI only through circlehandler.
            return null;
        }


    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置为首次定位等待GPS取到定位结果
        mLocationOption.setOnceLocationLatest(true);

        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix; only then are the coordinates stored for
        // initBehavior.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                //定位失败:
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            // A null result only logs, leaving any earlier coordinates in place.
            Log.e(TAG, "经纬度------------------null");
        }
    }

    /**
     * Sends a RecordBehavior event with the user id, fixed event and purpose ids, the client type
     * and the last known coordinates.
     */
    private void initBehavior() {
        //应用推荐事件的记录接口
        userid = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE).getString("id", null);
        eventid = "88";
        purposeid = "88";
        clienttype = "android";
        url = APIURL + "RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // String concatenation turns a null coordinate into the text "null".
        params.put("Longitude", "" + longitude);
        params.put("Latitude", "" + latitude);
        Log.e(TAG, "经纬度,zztlist来了" + latitude + "," + longitude);

        // Both callbacks are empty, so the outcome of the request is ignored.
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
