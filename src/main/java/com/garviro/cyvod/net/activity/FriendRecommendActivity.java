/*
 * Shows up to thirty recommended users and lets the user send a friend request to any of them.
 * RecommendAsyncTask posts the user id to the recommendation service off the main thread, parses
 * the nested "d" payload into userBeanList and builds a new adapter whose row click launches
 * AddFriendAsyncTask. That task's parse step posts a result code to a main-thread Handler, which
 * on success resets the list, fetches again and starts behavior recording. Recording waits for a
 * one-shot location request; the location callback then posts the event whether or not a fix was
 * obtained.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.FriendRecommendAdapter;
import com.garviro.cyvod.net.bean.UserBean;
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

public class FriendRecommendActivity extends AppCompatActivity implements AMapLocationListener{
    private final static String TAG = "FriendRecommendActivity";
    /**
     * Prefix joined to relative image paths from the server.
     */
    private String cyvodurl = "http://www.mediasite.example/";
    RecyclerView recyclerView;
    FriendRecommendAdapter recommendAdapter;
    String url;
    UserBean userBean;
    /**
     * parseMediaJSON appends to this list and never resets it; handler replaces it with a new list
     * before each refetch.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    /**
     * friendid holds the row last clicked and is read later by AddFriendAsyncTask.
     */
    String userid, username, friendid, friendname,resultShow;
    ImageView ivBack;
    LinearLayout llSearchFriend;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Bound to the main thread, since it is created in onCreate without a Looper argument.
     */
    private Handler handler;
    Double latitude;
    Double longitude;
    private String eventid, purposeid, clienttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recommend);
        // Location is not requested here; initBehavior starts it only after a successful add.
        initView();
        Bundle bundle = this.getIntent().getExtras();
        userid = bundle.getString("myid");
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        username = sp.getString("UserName", null);
        //查询必须在异步方法中执行
        new RecommendAsyncTask().execute();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 0 covers any answer other than the quoted True.
                if (msg.what == 0) {
                    Toast.makeText(getApplicationContext(),"添加失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(),"添加成功", Toast.LENGTH_SHORT).show();
                    // A new list is assigned before the reload so parseMediaJSON does not append
                    // onto the rows just shown.
                    userBeanList = new ArrayList<>();
                     new RecommendAsyncTask().execute();
                    // Sets the event ids and starts location; the event is posted later from
                    // onLocationChanged.
                    initBehavior();
                }
            }
        };
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_recommend_friend);
        llSearchFriend = findViewById(R.id.ll_search_friend);
        llSearchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendRecommendActivity.this,SearchFriendActivity.class);
                startActivity(intent);

            }
        });
        ivBack = findViewById(R.id.tv_recom_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Content type sent with every request body below.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Parses the string in "d" as a JSON array of users and appends one UserBean per element to
     * userBeanList.
     */
    private void parseMediaJSON(String responseData) {
        JSONArray jsonArray;
        try {
            JSONObject object = new JSONObject(responseData);
            String result = object.getString("d");
            jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                userBean = new UserBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                userBean.userId = jsonObject.getString("UserId");
                userBean.userName = jsonObject.getString("UserName");
                // A missing or null imageName falls back to the site's default picture.
                if (jsonObject.isNull("imageName"))
                    userBean.userPicture = cyvodurl + "NewWeb/img/default.png";
                else
                    userBean.userPicture = cyvodurl + jsonObject.getString("imageName");

                userBeanList.add(userBean);
            }
        } catch (Exception e) {
            // Errors are only printed; entries parsed before the failure remain in the list.
            e.printStackTrace();
        }

    }

    //添加好友

    class AddFriendAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("参数信息:::::::::", "用户id" + userid);
            // Single-quoted JSON {'info':{'UserId':…,'FriendId':…}} built by inserting both ids as
            // text.
            String postBody = "{'info':{'UserId':'" + userid +
                    "','FriendId':'" + friendid + "'}}";


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://www.friendservice.example/clientService.asmx/InsertFriend")
                    .post(body)
                    .build();
            try {
                //返回值为string
                Response response = client.newCall(request).execute();
                // On a non-success status nothing is parsed and no message is sent, so no toast
                // appears.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseResultJSON(responseData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Not consumed; the outcome reaches the screen through handler.
            return resultShow;
        }

    }

    /**
     * Runs on AddFriendAsyncTask's background thread and posts 1 or 0 to handler instead of
     * touching views.
     */
    private void parseResultJSON(String responseData) {
        try {
            JSONObject object = new JSONObject(responseData);
            resultShow = object.getString("d");
            // 创建Message，首先需要创建消息对象
            Message msg = new Message();
            Log.e("result:", resultShow);
            // The service wraps the word in quote characters, so the comparison includes them.
            if (resultShow.equals("\"True\"")) {
                Log.e("result:", "----------true");
                msg.what = 1;
                // 发送消息，这里就会自动调用消息处理器中的handleMessage方法，然后传入msg参数
                handler.sendMessage(msg);
            } else {
                Log.e("result:", "----------false");
                msg.what = 0;
                // 发送消息
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class RecommendAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            // Asks for at most thirty recommendations, sent as the string "30".
            String postBody = "{'info':{'UserId':'" + userid +
                    "','Num':'" + "30" + "'}}";


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://www.friendservice.example/clientService.asmx/SearchRecommendFriend")
                    .post(body)
                    .build();
            try {
                //返回值为string
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseMediaJSON(responseData);
                } else {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns the field itself, so the adapter and the click handler below share the list
            // later replaced by handler.
            return userBeanList;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);
            LinearLayoutManager layoutmanager = new LinearLayoutManager(
                    FriendRecommendActivity.this.getBaseContext());
            // A new adapter per fetch, so the click listener below is attached again each time.
            recommendAdapter = new FriendRecommendAdapter(
                    FriendRecommendActivity.this.getBaseContext(), result, android.R.attr.width);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setAdapter(recommendAdapter);
            recommendAdapter.addOnClick(new FriendRecommendAdapter.MyClickListener() {
                @Override
                public void clickListener(View v, int position) {
                    // result is the list captured when this fetch finished, so clicks keep reading
                    // it after handler has assigned a new userBeanList.
                    friendid = result.get(position).userId;
                    friendname = result.get(position).userName;
                    new AddFriendAsyncTask().execute();

                }
            });
        }
    }
    //-----------------------------------------定位------------------------------------
    private void initLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置单次定位时优先返回最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Called once per initBehavior, since the request is one-shot; on error or null it leaves the
     * coordinates unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //获取纬度
                latitude = amapLocation.getLatitude();
                //获取经度
                longitude = amapLocation.getLongitude();

                Log.e(TAG, "经纬度,来了" + latitude + "," + longitude);

            } else {
                //定位失败,　ErrCode获取错误Code
                Log.e(TAG, "错误代码:" + amapLocation.getErrorCode());
            }
        } else {
            Log.e(TAG, "经纬度------------------null");
        }
        // Posts the event on every callback, including failed fixes, so the coordinates may still
        // be null.
        recordBehavior();
    }

    /**
     * Sets the ids read by recordBehavior and starts a new location client on each call.
     */
    private void initBehavior() {
        eventid = "33";//好友推荐记录
        purposeid = "33";//好友推荐
        clienttype = "android";
        url = "http://api.mediasite.example/WebService.asmx/RecordBehavior";
        // Must come after the fields above, because the location callback triggers recordBehavior,
        // which reads them.
        initLocation();
    }

    /**
     * Reads the fields set by initBehavior and posts them to the behavior service; the callbacks
     * only log.
     */
    private void recordBehavior() {
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // A null coordinate is concatenated and sent as the text "null".
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        NetRequest.postJsonRequest(url, params, new NetRequest.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.e(TAG, "成功-----------" + eventid);
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Log.e(TAG, "失败-----------" + eventid);
            }
        });
    }

    /**
     * One map reused across calls; each call overwrites the same six keys.
     */
    HashMap<String, String> params = new HashMap<>();


}
