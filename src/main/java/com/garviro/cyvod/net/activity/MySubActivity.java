/*
 * Shows a paged, vertically scrolling list of media items for a tag passed in by the launching
 * screen. When a user id is stored, it also requests a single location fix and posts a behaviour
 * record. onCreate wires the views, reads the tag from the intent and the user id from the "info"
 * preferences, builds the adapter over mediaList, installs mediaHandler and starts the first
 * MediaSubAsyncTask. Each task posts one page request built from pagenum and pagesize on a
 * background thread, and parseMediaSubJSON hands the parsed rows to mediaHandler, which appends
 * them on the main thread. Pull-to-refresh clears the list and resets pagenum to 0, while
 * scrolling to the last row raises pagenum and starts another task after one second.
 */
package com.garviro.cyvod.net.activity;

import android.content.SharedPreferences;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.IndexMoreMediaAdapter;
import com.garviro.cyvod.net.bean.MediaBean;
import com.garviro.cyvod.net.utils.LinearLayoutManagerWrapper;
import com.garviro.cyvod.net.utils.NetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySubActivity extends AppCompatActivity implements IndexMoreMediaAdapter.OnItemClickListener,
        AMapLocationListener {
    //全局常量
    private static final String TAG = "MySubActivity";
    /**
     * Base address of the web service; each request appends a method name such as SubIndexSortList
     * or RecordBehavior.
     */
    private static final String APIURL = "http://api.media-service.example/WebService.asmx/";
    /**
     * Content type of the page request body built by MediaSubAsyncTask.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //全局变量
    String tagname;
    /**
     * Prefix joined to each item's Image path in parseMediaSubJSON to form the picture address.
     */
    String cyvodurl = "http://www.media-service.example/";
    IndexMoreMediaAdapter adapterIndex;
    String url;
    /**
     * Zero-based page index sent as PageNo; the refresh listener resets it to 0 and each load-more
     * raises it by one.
     */
    private int pagenum = 0;
    /**
     * Number of rows asked for per page, sent as PageSize.
     */
    private int pagesize = 4;
    TextView tvTagname;
    ImageView ivBack;
    /**
     * Set while a delayed load-more is pending, so repeated onScrolled calls at the bottom
     * schedule only one task per wait.
     */
    boolean isLoading;
    /**
     * Created with the activity on the main thread, so the delayed load-more runnable also runs
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Holds the most recently parsed row; parseMediaSubJSON reassigns it for each array element.
     */
    MediaBean mBeans;
    /**
     * Read by the adapter; the background parser hands each page to mediaHandler, which adds the
     * rows on the main thread.
     */
    private List<MediaBean>mediaList = new ArrayList<MediaBean>();
    /**
     * Assigned in onCreate before the first task is started; the background parser sends each page
     * to it.
     */
    Handler mediaHandler;
    View view;
    /**
     * Body fields for the RecordBehavior post, filled by initBehavior.
     */
    HashMap<String,String>params = new HashMap<String,String>();
    private String userid;
    private String clienttype;
    private String purposeid;
    private String eventid;
    Double longitude;//经度
    Double latitude;//纬度
    private AMapLocationClient mlocationClient = null;//定位
    private AMapLocationClientOption mLocationOption = null;//定位
    /**
     * Screen width minus a 10-pixel margin, passed to the adapter.
     */
    int width;
    //控件
    RecyclerView recyclerView;
    SwipeRefreshLayout mRefeshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除 title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 让应用的主体内容占用系统状态栏的空间
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let content draw behind the status and navigation bars, and the
            // transparent colours below make the bars show that content.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //StatusBar就是当前手机最上面的一条 StatusBar颜色设为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // 导航栏颜色也可以正常设置
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_my_sub);

        // initView must run first because it assigns tvTagname, which is used a few lines below.
        initView();
        //获取传递过来的参数
        Bundle extras = getIntent().getBundleExtra("标签名");
        tagname = extras.getString("tagsname");
        Log.e(TAG, "tagName:" + tagname);
        tvTagname.setText(tagname);
        //初始化RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_more_mysub);
        // initRefresh installs another layout manager shortly after, and the scroll listener reads
        // positions from that one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManagerWrapper(getApplicationContext(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        //获取屏幕尺寸
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int mWidth = outMetrics.widthPixels;
        int margin = 10;
        // Example: a 1080-pixel-wide screen gives width 1070.
        width = mWidth - margin;
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("info", MODE_PRIVATE);//拿出userid
        //取出数据
        userid = preferences.getString("id", null);
        //实例化Adapter,OkHttp异步
        Log.e("=========","mediaList:" + mediaList);
        // mediaHandler and the refresh listener change mediaList and then call
        // notifyDataSetChanged on this adapter.
        adapterIndex = new IndexMoreMediaAdapter(getApplicationContext(), mediaList, width);
        adapterIndex.setOnItemClickListener(this);

        // initRefresh needs adapterIndex and recyclerView already set, because it attaches both
        // the adapter and the scroll listener.
        initRefresh();
        //2.初始化handler获取线程中的数据
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //通知适配器更新数据
                        mediaList.addAll((List<MediaBean>) msg.obj);
                        adapterIndex.notifyDataSetChanged();
                        break;
                    case 0:
                        break;
                    default:
                        break;
                }
            }
        };
        // Loads the first page, with pagenum still 0.
        new MediaSubAsyncTask().execute();
        // Event and purpose id are both 34 for this screen; the location and behaviour steps run
        // only when a user id is stored.
        if (userid != null) {
            eventid = "34";//事件id
            purposeid = "34";//目的id
            initLocation();
            initBehavior();
        }
    }

    //实现item 点击事件
    @Override
    public void onItemClick(View view, int position) {
        adapterIndex.setOnItemClickListener(new IndexMoreMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    private void initView() {
        tvTagname = findViewById(R.id.tv_tagname_mysub);
        ivBack = findViewById(R.id.iv_show_back_mysub);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySubActivity.this.finish();
            }
        });
    }

    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh_more_mysub);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        //设置下拉刷新监听
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               /*
                更新数据
                 */
                mediaList.clear();
                adapterIndex.notifyDataSetChanged();
                pagenum = 0;
                new MediaSubAsyncTask().execute();
                //更新完后调用该方法结束刷新
                mRefeshLayout.setRefreshing(false);
            }
        });
        //设置为线性管理，显示形式默认DEFAULT为上下
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        //设置Adapter
        recyclerView.setAdapter(adapterIndex);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //屏幕滚动时调用
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("test：", "onScrolled");
                //获取最后一条的位置
                int lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                //判断是否滑动至最后一条
                if (lastVisibleItem + 1 == adapterIndex.getItemCount()) {
                    Log.e("test：", "执行加载……" + lastVisibleItem);
                    //判断是否下拉刷新
                    boolean refreshing = mRefeshLayout.isRefreshing();
                    // While a pull refresh is running, no page is requested; only a redraw is
                    // posted.
                    if (refreshing) {//如果在刷新
                        //通知适配器刷新显示
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterIndex.notifyDataSetChanged();
                            }
                        });
                        return;
                    } else {//不在刷新
                        if (!isLoading) {
                            isLoading = true;
                            //延时一秒加载更多
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pagenum++;
                                    new MediaSubAsyncTask().execute();
                                    Log.e("test", "加载更多完成！");
                                    isLoading = false;
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs on the task's background thread. "d" holds the array as a JSON string, so it is parsed
     * a second time, and each element becomes a MediaBean. The page goes to mediaHandler instead
     * of straight into mediaList, so the list only changes on the main thread. A missing key or
     * bad JSON throws, is caught here, and the whole page is dropped without a message.
     */
    private void parseMediaSubJSON(String jsondata) {
        try {
            JSONObject data = new JSONObject(jsondata);
            String array = data.getString("d");
            JSONArray zstArray = new JSONArray(array);
            List<MediaBean> page = new ArrayList<MediaBean>();
            for (int i = 0; i < zstArray.length(); i++) {
                mBeans = new MediaBean();
                JSONObject obj = zstArray.getJSONObject(i);
                mBeans.MediaTitle = obj.getString("MusName");
                mBeans.MediaTag = obj.getString("tagsname");
                mBeans.MediaTimeslice = obj.getString("Timeslice");
                mBeans.MediaScore = obj.getString("ComentScore");
                // Image holds a path relative to cyvodurl.
                mBeans.MediaPicture = cyvodurl + obj.getString("Image");
                mBeans.MediaAuthor = obj.getString("MusSinger");
                mBeans.MediaSource = obj.getString("Source");
                mBeans.MediaUpLoadTime = obj.getString("Time");
                mBeans.MediaCollect = obj.getString("collect");
                mBeans.MediaLike = obj.getString("likeme");
                mBeans.MediaInform = obj.getString("inform");
                mBeans.MediaId = obj.getString("MusId");
                mBeans.MediaType = obj.getString("SecondId");
                mBeans.MediaBrowse = obj.getString("clicks");
                Log.e(TAG, "消息：" + mBeans.toString());
                page.add(mBeans);
            }
            Message msg = new Message();
            // The raw text "[]" marks an empty page, which sends what 0 so nothing is appended.
            if (array.equals("[]")) {
                msg.what = 0;
                mediaHandler.sendMessage(msg);
            } else {
                msg.what = 1;
                msg.obj = page;
                mediaHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //定位
    public void initLocation() {
        //初始化client
        if (mlocationClient != null) {
            // Any earlier client is released before a new one replaces it. With a stored user id,
            // initLocation runs twice: once from onCreate and once from initBehavior.
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // Requests a single fix, which onLocationChanged receives on this activity.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. Otherwise latitude and longitude keep their earlier
            // values, which are null before any fix.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);
            } else {
                //显示错误信息ErrCode是错误码
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }
    @Override
    protected void onDestroy() {
        // Stops and releases the location client so that no callbacks arrive after the activity is
        // gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }
    //记录用户行为
    private void initBehavior() {
        initLocation();
        clienttype = "android";//客户端类型
        url = APIURL + "RecordBehavior";
        //post方式需要提交的参数
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        //json字符串提交
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
            }
            //数据请求失败
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Fetches one page. doInBackground reads pagenum when it starts, so callers change pagenum
     * before execute. Parsing and the hand-off to mediaHandler happen inside doInBackground, and
     * onPostExecute adds nothing.
     */
    class MediaSubAsyncTask extends AsyncTask<String, Void, List<MediaBean>> {
        @Override
        protected List<MediaBean> doInBackground(String... strings) {
            String num = String.valueOf(pagenum);
            // Example: pagenum 2, pagesize 4 and userid "7" give
            // {'info':{'PageNo':'2','PageSize':'4','MyStatus':'7'}}.
            String pagebody = "{" +
                    "'info':{'PageNo':'" + num + "'," +
                    "'PageSize':'" + pagesize +
                    "','MyStatus':'" + userid + "'}}";
            // Each task builds its own client and runs the call synchronously on the task thread.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, pagebody);
            Request request = new Request.Builder()
                    .url(APIURL + "SubIndexSortList")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // On a non-success status nothing is parsed, no message is sent, and the list is
                // unchanged.
                if (response.isSuccessful()) {
                    String jsondata = response.body().string();
                    parseMediaSubJSON(jsondata);
                    Log.e(TAG, "" + jsondata);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "111111111111111111mediaList:" + mediaList);
            // The returned list is not used by onPostExecute.
            return mediaList;
        }
        @Override
        protected void onPostExecute(List<MediaBean> mediaList) {
            super.onPostExecute(mediaList);
        }
    }
}
