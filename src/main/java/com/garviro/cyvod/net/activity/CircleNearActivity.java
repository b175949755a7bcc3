/*
 * Shows users near the device's current position in a list. onCreate registers this activity with
 * the shared NearbySearch instance and starts a one-shot location request. A successful fix goes
 * through the Handler to initSearch, which runs an asynchronous nearby search.
 * onNearbyInfoSearched collects the other users' ids and distances, and NearAsyncTask then posts
 * those ids to a web service on a background thread. The parsed profiles, together with the
 * distances, fill the RecyclerView adapter.
 */
package com.garviro.cyvod.net.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.NearAdapter;
import com.garviro.cyvod.net.bean.UserBean;
import com.wang.avi.AVLoadingIndicatorView;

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

/**
 * Acts as its own location listener and nearby-search listener, so both SDK callbacks land in this
 * class and share the latitude, longitude, id and list fields below.
 */
public class CircleNearActivity extends AppCompatActivity implements AMapLocationListener, NearbySearch.NearbyListener {
    public static final String TAG = "CircleNearActivity";
    ImageView ivBack;
    View view;
    String userid;
    private RecyclerView recyclerView;
    //定位需要的声明
    private AMapLocationClient mlocationClient = null;//定位发起端
    private AMapLocationClientOption mLocationOption = null;//定位参数

    private NearbySearch nearbySearch = null;
    //NearbySearch实例

    String user;
    /**
     * Written by onLocationChanged and copied into lat and lon when the search starts.
     */
    Double latitude, longitude;
    Double lat, lon;
    UserBean userBean;
    Handler handler;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    NearbySearch mNearbySearch = null;
    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView tvShow;
    /**
     * Comma-terminated list of the nearby user ids, e.g. "12,34,", built in onNearbyInfoSearched
     * and trimmed in getLogin.
     */
    String id = "";//总的id号码

    LinearLayout llLoading;
    LinearLayout llbg;

    /**
     * Filled by parseJSON on the background thread and read by onPostExecute on the main thread.
     */
    List<UserBean> userBeanList = new ArrayList<>();

    /**
     * Distances as strings, appended in the same order as the ids in id.
     */
    List<String> distance = new ArrayList<>();
    NearAdapter adapterNear;

    private String cyvodurl = "http://www.media-portal.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dynamic_near);

        initView();

        // The stored user id lets the search results skip the current user's own entry; it is null
        // when nothing is stored under "id".
        userid = getApplicationContext().getSharedPreferences("info", 0).getString("id", null);

        mNearbySearch = NearbySearch.getInstance(CircleNearActivity.this.getApplicationContext());
        // getInstance is static, so calling it through the still-null nearbySearch field still
        // works and reaches the shared instance, the same one held in mNearbySearch.
        nearbySearch.getInstance(CircleNearActivity.this.getApplicationContext()).addNearbyListener(this);
        initView();

        initLocation();

        //建立NearbySearch实例，nearbySearch.getInstance()接收一个Context参数


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // what 0 is sent by onLocationChanged after a successful fix; any other value
                // shows the location-failure text instead.
                if (msg.what == 0) {
                    initSearch();
                } else {
                    tvShow.setText("获取定位失败，请打开定位等相关权限");
                }
            }
        };

    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_near);
        llbg = findViewById(R.id.ll_near_bg);
        tvShow = findViewById(R.id.tv_shownear);
        ivBack = findViewById(R.id.iv_near_back_circle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        llLoading = (LinearLayout) findViewById(R.id.ll_search_loading);
    }

    /**
     * The client is built on the application context and set to a single, latest, high-accuracy
     * fix, so onLocationChanged is expected to run once per start.
     */
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(CircleNearActivity.this.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //单次定位时取最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Must run only after onLocationChanged has stored a fix, because LatLonPoint unboxes lat and
     * lon and a null Double would fail.
     */
    private void initSearch() {
        lat = latitude;
        lon = longitude;
        NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();

        //设置查询中心点
        LatLonPoint latt = new LatLonPoint(lat, lon);
        query.setCenterPoint(latt);
        //设置坐标类型
        query.setCoordType(1);
        //设置查询半径，单位米
        query.setRadius(100000);
        //设置时间差,单位秒
        query.setTimeRange(60 * 60 * 24);

        //设置查询方式为距离搜索
        query.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
        //调用接口，发起查询
        nearbySearch.getInstance(CircleNearActivity.this.getApplicationContext()).searchNearbyInfoAsyn(query);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Error code 0 is the only path that stores the position and starts the search; code 12
        // only shows a toast, and other codes are only logged.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度

                Log.e(TAG, "经纬度" + latitude + "," + longitude);

                // Posting through the Handler makes initSearch run from the main-thread message
                // queue rather than directly inside the SDK callback.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else if (amapLocation.getErrorCode() == 12) {
                Toast.makeText(CircleNearActivity.this.getApplicationContext(), "定位失败，请打开定位相关权限！", Toast.LENGTH_SHORT).show();
            } else {
                //定位失败，打印错误码
                Log.e(TAG, "错误代码：：：：：：：：：：" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
    }

    @Override
    public void onUserInfoCleared(int i) {

    }

    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int i) {
        // Only status 1000 goes on to read the list; any other status hides the loading view and
        // shows tvShow with its current text.
        if (i == 1000) {
            // More than one entry is required, so a list holding a single entry is shown as an
            // empty result.
            if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null &&
                    nearbySearchResult.getNearbyInfoList().size() > 1
                    ) {
                // distance and userBeanList are replaced, not cleared, so lists already given to
                // an earlier adapter are left unchanged.
                id = "";
                distance = new ArrayList<>();
                userBeanList = new ArrayList<>();
                for (int m = 0; m < nearbySearchResult.getNearbyInfoList().size(); m++) {
                    NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(m);
                    // Entries whose user id equals the stored id are skipped, so they add neither
                    // an id nor a distance.
                    if (!nearbyInfo.getUserID().equals(userid)) {
                        Log.e(TAG, "id:" + nearbyInfo.getUserID() + "   ----userid:" + userid);
                        // id starts empty for each search result, so a second result replaces
                        // the earlier ids.
                        id = id + nearbyInfo.getUserID() + ",";
                        distance.add(nearbyInfo.getDistance() + "");
                        Log.e(TAG, "距离：" + nearbyInfo.getDistance());

                    }
                    Log.e(TAG, "信息nearbySearchResult:" + nearbySearchResult + "nearbySearchResult.getNearbyInfoList():" + nearbySearchResult.getNearbyInfoList() + " nearbySearchResult.getNearbyInfoList().size():" + nearbySearchResult.getNearbyInfoList().size());
                }

                Log.e(TAG, "总的数量id：:::::" + id);

                avLoadingIndicatorView.hide();
                llLoading.setVisibility(View.GONE);
                tvShow.setVisibility(View.GONE);
                llbg.setBackgroundColor(Color.WHITE);

                // The profile request is network I/O, so it runs in an AsyncTask instead of on the
                // main thread that delivers this callback.
                new NearAsyncTask().execute();

            } else {
                avLoadingIndicatorView.hide();
                llLoading.setVisibility(View.GONE);
                tvShow.setVisibility(View.VISIBLE);
                llbg.setBackgroundColor(getResources().getColor(R.color.white));

                tvShow.setText("周边搜索结果为空");

            }

        } else {
            avLoadingIndicatorView.hide();
            llLoading.setVisibility(View.GONE);
            tvShow.setVisibility(View.VISIBLE);
            llbg.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onNearbyInfoUploaded(int i) {

    }

    @Override
    protected void onDestroy() {
        // Undoes the listener registration made in onCreate on the shared NearbySearch instance,
        // then releases the location client.
        NearbySearch.getInstance(CircleNearActivity.this.getApplicationContext()).removeNearbyListener(this);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }


    class NearAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {

            return getLogin();
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);

            // Both names are logged only when there are at least two users, so get(1) cannot go
            // out of range.
            if (userBeanList.size() > 1) {
                Log.e(TAG,"userBeanList："+userBeanList.get(0).userName+":::"+userBeanList.get(1).userName);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // The adapter receives the profiles and the distances as separate lists, and pairs
            // them by position.
            adapterNear = new NearAdapter(getApplicationContext(), userBeanList, distance, android.R.attr.width);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterNear);
        }
    }

    private List<UserBean> getLogin() {

        // Drops the trailing comma, e.g. "12,34," becomes "12,34".
        String userid = id.substring(0, id.length() - 1);


        // JSONObject.quote wraps the id list in double quotes and escapes it, so "12,34" gives the
        // body {'info':{'UserId':"12,34"}}.
        String jsonData = "{'info':{'UserId':" + JSONObject.quote(userid) + "}}";
        OkHttpClient client = new OkHttpClient();


        RequestBody requestBody = RequestBody.create(JSON, jsonData);
        final Request requestFlow = new Request.Builder()
                .url("http://api.media-portal.example/WebService.asmx/SearchUserInfo")
                .post(requestBody)
                .build();

        try {

            // execute() blocks until the response arrives, which is why getLogin is only called
            // from doInBackground.
            Response responseFlow = client.newCall(requestFlow).execute();
            // A non-2xx response or an IOException leaves userBeanList empty, because it was
            // replaced with a new list before the task started.
            if (responseFlow.isSuccessful()) {
                String responseData = responseFlow.body().string();
                parseJSON(responseData);
                Log.e(TAG, "应该是附近人的信息responseData：" + responseData);
                // json string parse in this function

            }

        } catch (IOException e) {
            // handle error
            e.printStackTrace();

        }

        return userBeanList;
    }

    private void parseJSON(String responseData) {
        try {

            JSONObject jsonObject = new JSONObject(responseData);
            // The "d" field holds the array as a JSON string, so it is read with getString and
            // parsed a second time as a JSONArray.
            user = jsonObject.getString("d");
            JSONArray jsonArray = new JSONArray(user);
            final Message msg = new Message();

            // A "[]" payload adds no users; otherwise each array element becomes one UserBean
            // appended to userBeanList.
            if (user.equals("[]")) {
                msg.what = 1;

            } else {


                for (int i = 0; i < jsonArray.length(); i++) {
                    userBean = new UserBean();
                    JSONObject userObject = jsonArray.getJSONObject(i);
                    userBean.userId = userObject.getString("UserId");

                    userBean.userName = userObject.getString("UserName");
                    userBean.userPostCount = userObject.getString("postcount");

                    // An empty imageName falls back to the default image under the base URL.
                    if (userObject.getString("imageName").equals("")) {
                        userBean.userPicture = cyvodurl + "NewWeb/img/default.png";

                    } else {
                        try {
                            // Opening the stream makes the request; the picture URL is kept only
                            // when the final URL, after any redirect, equals the requested one,
                            // ignoring case.
                            URL url = new URL(cyvodurl + userObject.getString("imageName"));
                            URLConnection uc = url.openConnection();
                            InputStream in = uc.getInputStream();
                            if ((cyvodurl + userObject.getString("imageName")).equalsIgnoreCase(uc.getURL().toString())) {
                                userBean.userPicture = cyvodurl + userObject.getString("imageName");

                            }
                            in.close();
                        } catch (Exception exception) {
                            userBean.userPicture = cyvodurl + "NewWeb/img/default.png";

                        }
                    }

                    userBeanList.add(userBean);
                }

                msg.what = 2;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
