/*
 * Shows a paged list of items fetched from a web service, with pull-to-refresh and load-more on
 * scroll, and on creation also asks for a one-shot location fix and posts a behaviour record.
 * onCreate wires the views, starts location, sends the behaviour record, binds ZztListAdapter to
 * the shared zztList and starts the first ZztAsyncTask. Each task posts pagenum and pagesize as
 * JSON, parses the reply in parseZztJSON on its background thread and hands the page to
 * zztHandler, which appends it to zztList on the main thread. Refresh clears the list and resets
 * pagenum to 0, while reaching the last row schedules the next page after one second.
 */
package com.garviro.cyvod.net.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import com.garviro.cyvod.net.adapter.ZztListAdapter;
import com.garviro.cyvod.net.bean.ZztBean;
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

public class ZztListActivity extends AppCompatActivity implements AMapLocationListener {
    /**
     * Prefix joined to each item's home_img value to build ZztPicture in parseZztJSON.
     */
    String cyvodurl = "http://www.vendor.example/NewWeb/img/News/";
    /**
     * Media type of the request body posted by ZztAsyncTask.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Base for the RecordBehavior URL in initBehavior; the list request in ZztAsyncTask uses its
     * own full URL.
     */
    private static final String APIURL = "http://api.vendor.example/WebService.asmx/";
    ZztListAdapter zztAdapter ;
    ZztBean mBeans;
    ImageView ivBack;
    RecyclerView recyclerZzt;
    SwipeRefreshLayout mRefeshLayout;
    /**
     * Set while a delayed page load is pending, so the repeated onScrolled calls made at the
     * bottom of the list schedule only one load.
     */
    boolean isLoading;
    /**
     * Same list instance the adapter displays, so rows appended by zztHandler appear after a
     * notify; it grows only on the main thread.
     */
    ArrayList<ZztBean> zztList = new ArrayList<ZztBean>();
    Handler zztHandler;
    /**
     * Zero-based page index sent as PageNo: 0 for the first load and after a refresh, then 1, 2
     * and so on for each scroll to the end.
     */
    private int pagenum=0;//页面积累
    private int pagesize=7;//每页个数
    /**
     * Created on the main thread, so the delayed paging runnable and its pagenum increment run
     * there too.
     */
    Handler handler=new Handler();//分页
    public static final String TAG = "ZztListActivity";
    /**
     * Stays null until onLocationChanged receives a fix with error code 0.
     */
    Double latitude;
    Double longitude;
    String url;
    /**
     * Reused map holding the fields of the single behaviour request built in initBehavior.
     */
    HashMap<String,String > params = new HashMap<>();
    private String userid;
    private String eventid;
    private String purposeid;
    private String clienttype;
    int width;
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zztlist);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels less 10, handed to the adapter; e.g. a 1080-pixel screen gives
        // 1070.
        width=outMetrics.widthPixels-10;

        //控件初始化
        initView();
        // initBehavior reads latitude and longitude right after startLocation returns, while they
        // are set only when onLocationChanged later runs.
        initLocation();
        initBehavior();
        recyclerZzt.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.VERTICAL, false));//设置布局管理器
        zztAdapter = new ZztListAdapter(getApplicationContext(),zztList,width);
        // zztAdapter must exist before initRefresh, which attaches it again together with the
        // layout manager the scroll listener queries.
        recyclerZzt.setAdapter(zztAdapter);
        //刷新
        initRefresh();
        // Built during onCreate on the main thread, so handleMessage runs there; parseZztJSON
        // sends to it from the background thread, so it must exist before the first task starts.
        zztHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only one handled. It is sent by parseZztJSON with a parsed
                // page, which is appended to zztList here.
                if (msg.what == 1) {
                    // msg.obj is the ArrayList of one page built in parseZztJSON.
                    zztList.addAll((List<ZztBean>) msg.obj);
                    zztAdapter.notifyDataSetChanged();
                    mRefeshLayout.setRefreshing(false);
                    zztAdapter.notifyItemRemoved(zztAdapter.getItemCount()-1);

                }
            }
        };
        // First load, with pagenum still 0.
        new ZztAsyncTask().execute();//返回的zztList;
    }

    private void initRefresh() {
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_zzt_refresh);
        mRefeshLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mRefeshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and pagenum reset before the task starts, so page 0 is
                // fetched again and appended to an empty list; the spinner is switched off at
                // once, and handleMessage switches it off again when data arrives.
                zztList.clear();
                zztAdapter.notifyDataSetChanged();
                pagenum=0;
                new ZztAsyncTask().execute();
                mRefeshLayout.setRefreshing(false);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getApplicationContext());
        recyclerZzt.setLayoutManager(layoutManager);
        recyclerZzt.setAdapter(zztAdapter);

        recyclerZzt.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True only when the last row is visible; e.g. with 7 rows, last visible position
                // 6 gives 6 + 1 == 7.
                if (lastVisibleItemPosition + 1 == zztAdapter.getItemCount()) {
                    boolean isRefreshing = mRefeshLayout.isRefreshing();
                    // While a refresh is running no page is scheduled; only a redraw is posted.
                    if (isRefreshing) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                zztAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        Log.e("ZztListActivity","loding.................");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 这里作分页
                                Log.e("ZztListActivity",""+pagenum);
                                // Incremented on the main thread before the task starts, so
                                // doInBackground reads the new page number.
                                pagenum++;
                                new ZztAsyncTask().execute();
                                // Cleared as soon as the task is started, not when its page
                                // arrives.
                                isLoading = false;

                            }
                        }, 1000);
                    }

                }

            }
        });
    }

    private void initView() {
        recyclerZzt = (RecyclerView) findViewById(R.id.recycler_zztlist);
        ivBack = (ImageView) findViewById(R.id.iv_zzt_back_home);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //解析json
    private void parseZztJSON(String responseData) {
        // Expects an object whose "d" field is the text of a JSON array; each element needs id,
        // title, type, laiyuan, fabu_time and home_img, and any missing key throws, so the whole
        // page is dropped and no message is sent.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            String value = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(value);
            ArrayList<ZztBean> pageBeans = new ArrayList<ZztBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A new bean per element, so each list entry is a distinct object even though
                // mBeans is a shared field.
                mBeans = new ZztBean();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                mBeans.ZztId = jsonObjectItem.getString("id");
                mBeans.ZztTitle = jsonObjectItem.getString("title");
                // Type "0" maps to 政策, "1" to 指南, and any other value to 通知.
                if(jsonObjectItem.getString("type").toString().equals("0")) {
                    mBeans.ZztType = "政策";
                }else if(jsonObjectItem.getString("type").toString().equals("1")) {
                    mBeans.ZztType = "指南";
                }else {
                    mBeans.ZztType = "通知";
                }
                mBeans.ZztLaiyuan = jsonObjectItem.getString("laiyuan");
                mBeans.ZztTime = jsonObjectItem.getString("fabu_time");
                mBeans.ZztPicture = cyvodurl+jsonObjectItem.getString("home_img");
                // This runs on the AsyncTask background thread, so items are gathered in a
                // separate list and handed to the main thread.
                pageBeans.add(mBeans);
                Log.e("ZztListActivity",jsonObjectItem.getString("type"));
            }
            // what = 1 matches the check in zztHandler; an empty array still sends an empty page.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = pageBeans;
            zztHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化定位
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //单次定位模式,true,
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);//每次获取一个比较新的高精度结果
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Only error code 0 stores the coordinates; any other code or a null location leaves them as
     * they were.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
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
     * Reads the saved user id from the "info" preferences (null if absent), fills params with
     * fixed ids and the client type, and posts them through NetRequest; both callbacks are empty,
     * so the outcome is ignored.
     */
    private void initBehavior() {
        //上传事件
        SharedPreferences infoSF = getApplicationContext().getSharedPreferences("info", Activity.MODE_PRIVATE);
        userid = infoSF.getString("id", null);
        eventid="88";
        purposeid="88";
        clienttype="android";
        url=APIURL+"RecordBehavior";
        params.put("EventId",eventid);
        params.put("PurposeId",purposeid);
        params.put("UserId",userid);
        params.put("ClientType",clienttype);
        // Concatenating a null Double yields the string "null", so that is what is sent before a
        // fix arrives.
        params.put("Longitude",""+longitude);
        params.put("Latitude",""+latitude);
        Log.e(TAG, "经纬度,zztlist来了" + latitude + "," + longitude);
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
    /**
     * Network call and parsing both run in doInBackground; pages reach the screen only through
     * zztHandler, and the returned list is not used by onPostExecute.
     */
    class ZztAsyncTask extends AsyncTask<String, Void, List<ZztBean>> {
        @Override
        protected List<ZztBean> doInBackground(String... params) {
            String page=String.valueOf(pagenum);
            // e.g. pagenum 2 gives {'info':{'PageNo':'2','PageSize':'7'}}.
            String postBody =  "{'info':{'PageNo':'"+page+"','PageSize':'"+pagesize+"'}}";
            //创建OkHttpClient对象
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(JSON, postBody);
            //创建一个Request
            final Request request = new Request.Builder().url("http://api.vendor.example/WebService.asmx/SearchZhengCeList")
                    .post(requestBody)
                    .build();
            try {
                // Blocks this background thread; an unsuccessful status is skipped without a
                // message, and an IOException is only printed.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseZztJSON(responseData);//获取json对象
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the shared list itself, which the main thread may be changing.
            return zztList;
        }

        @Override
        protected void onPostExecute(List<ZztBean> result) {
            super.onPostExecute(result);
        }
    }
}
