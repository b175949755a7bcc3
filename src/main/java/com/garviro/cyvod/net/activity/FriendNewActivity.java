/*
 * Lists the friend requests a user has received and lets the user accept or ignore each one, using
 * a server that answers with a JSON object whose "d" field holds the real payload as a string.
 * NewAsyncTask fetches the pending requests off the main thread and rebuilds the RecyclerView
 * adapter in onPostExecute, wiring each row's agree and ignore clicks. A click stores the chosen
 * friend in fields, launches AgreeAsyncTask or IgnoreAsyncTask, and records a behavior event
 * carrying the last known location. The parse methods run on the background thread and report
 * success to the main-thread Handler, which clears the list and starts a fresh fetch.
 */
package com.garviro.cyvod.net.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garviro.cyvod.net.R;
import com.garviro.cyvod.net.adapter.FriendNewAdapter;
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

public class FriendNewActivity extends AppCompatActivity implements AMapLocationListener{
    /**
     * Prefix joined to relative image paths from the server to build each row's picture address.
     */
    private String cyvodurl = "http://www.mediasite.example/";
    private static final String TAG = "FriendNewActivity";
    RecyclerView recyclerView;
    FriendNewAdapter newAdapter;
    String url;
    UserBean userBean;
    /**
     * List shown by the adapter; after each fetch it is the very list object that fetchedList held
     * for that run.
     */
    private List<UserBean> userBeanList = new ArrayList<UserBean>();
    /**
     * Filled by parseMediaJSON on the background thread; NewAsyncTask swaps in a new list before
     * each request, so a reload never appends to the list still on screen.
     */
    private List<UserBean> fetchedList = new ArrayList<UserBean>();
    /**
     * friendid and friendname hold the row last clicked and are read later by the agree and ignore
     * tasks, so a second click before a task starts replaces the target.
     */
    String userid, username, friendid, friendname,agreeResult,ignoreResult;
    TextView tvAgree, tvIgnore;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Created in onCreate with no Looper argument, so it is bound to the main thread and its
     * handleMessage may touch views.
     */
    Handler handler;
    ImageView ivBack;
    /**
     * Stay null until the first successful location fix arrives in onLocationChanged.
     */
    Double latitude;
    Double longitude;
    /**
     * Set by the row click handlers just before initBehavior reads them.
     */
    private String eventid, purposeid, clienttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        initView();
        // Starts a single location request, so a fix may be ready by the time the user clicks a
        // row.
        initLocation();
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras with a "myid" string; userid goes into every
        // request below.
        userid = bundle.getString("myid");
        SharedPreferences sp = getApplicationContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        username = sp.getString("UserName", null);
        //查询必须在异步方法中执行
        new NewAsyncTask().execute();

        // Assigned after the first fetch starts; it is only used once a row is clicked, and rows
        // exist only after that fetch's onPostExecute, which runs after onCreate returns.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 1 and 2 come from a "True" answer to agree and ignore; codes 0 and 3 have
                // no branch, so a refused action shows no toast and leaves the list unchanged.
                if (msg.what == 1) {
                    Toast.makeText(getApplicationContext(), "已同意", Toast.LENGTH_SHORT).show();
                    // Empties the shown list and redraws before the reload, so the handled request
                    // disappears at once even if the new fetch fails.
                    userBeanList.clear();
                    newAdapter.notifyDataSetChanged();
                    new NewAsyncTask().execute();
                } else if (msg.what == 2) {
                    Toast.makeText(getApplicationContext(), "已忽略", Toast.LENGTH_SHORT).show();
                    userBeanList.clear();
                    newAdapter.notifyDataSetChanged();
                    new NewAsyncTask().execute();
                }
            }
        };
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_add_new_friend);
        tvAgree = findViewById(R.id.tv_add_agree_newfriend);
        tvIgnore = findViewById(R.id.tv_add_agree_newfriend);
        ivBack = findViewById(R.id.iv_back_my_friend);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Content type sent with every request body built below.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reads "d" as a string and parses that string again as a JSON array. For example, "d" holding
     * one object with UserId "7", UserName "a" and a null imageName yields one UserBean whose
     * picture is the default image under cyvodurl.
     */
    private void parseMediaJSON(String responseData) {
        JSONArray jsonArray;
        try {
            JSONObject object = new JSONObject(responseData);
            String result = object.getString("d");
            jsonArray = new JSONArray(result);
            // An empty array adds nothing, so fetchedList stays empty and the list shows no rows.
            if (result.equals("[]")) {}
            else {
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
                    // Beans are appended as parsed, so a bad entry midway keeps the earlier ones
                    // and drops the rest.
                    fetchedList.add(userBean);
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed; the caller still returns whatever fetchedList holds.
            e.printStackTrace();
        }

    }

    /**
     * Runs on AgreeAsyncTask's background thread and posts the outcome to handler instead of
     * touching views.
     */
    private void parseAgreeJSON(String responseData) {
        try {
            JSONObject object = new JSONObject(responseData);
            agreeResult = object.getString("d");
            // 创建Message，首先需要创建消息对象
            Message msg = new Message();
            Log.e("result:", agreeResult);
            // The service wraps the word in quote characters, so the match needs the quotes as
            // part of the string.
            if (agreeResult.equals("\"True\"")) {
                Log.e("result:", "agree----------true");
                msg.what = 1;
                // 发送消息，这里就会自动调用消息处理器中的handleMessage方法，然后传入msg参数
                handler.sendMessage(msg);
            } else {
                Log.e("result:", "agree----------false");
                // No branch in handleMessage matches 0.
                msg.what = 0;
                // 发送消息
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void parseIgnoreJSON(String responseData) {
        try {
            JSONObject object = new JSONObject(responseData);
            ignoreResult = object.getString("d");
            // 创建Message，首先需要创建消息对象
            Message msg = new Message();
            Log.e("result:", ignoreResult);
            if (ignoreResult.equals("\"True\"")) {
                Log.e("result:", "ignore----------true");
                msg.what = 2;
                // 发送消息，这里就会自动调用消息处理器中的handleMessage方法，然后传入msg参数
                handler.sendMessage(msg);
            } else {
                Log.e("result:", "ignore----------false");
                // No branch in handleMessage matches 3.
                msg.what = 3;
                // 发送消息
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //同意好友

    class AgreeAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("参数信息:::::::::", "用户id" + userid);
            // The body uses single-quoted JSON, giving {'info':{'UserId':…,'FriendId':…}} with
            // both ids inserted as text.
            String postBody = "{'info':{'UserId':'" + userid +
                    "','FriendId':'" + friendid + "'}}";


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://www.friendservice.example/clientService.asmx/ConsentFriend")
                    .post(body)
                    .build();
            try {
                //返回值为string
                Response response = client.newCall(request).execute();
                // On a non-success status nothing is parsed and no message is sent, so the screen
                // stays as it is.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseAgreeJSON(responseData);
                } else {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned value is not consumed because there is no onPostExecute; the outcome
            // reaches the screen through handler.
            return agreeResult;
        }

    }

    //忽略好友

    class IgnoreAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("参数信息:::::::::", "用户id" + userid);
            String postBody = "{'info':{'UserId':'" + userid +
                    "','FriendId':'" + friendid + "'}}";


            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://www.friendservice.example/clientService.asmx/IgnoreFriend")
                    .post(body)
                    .build();
            try {
                //返回值为string
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseIgnoreJSON(responseData);
                } else {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The returned value is not consumed; the outcome reaches the screen through handler.
            return ignoreResult;
        }

    }

    //新的好友请求

    class NewAsyncTask extends AsyncTask<String, Void, List<UserBean>> {

        @Override
        protected List<UserBean> doInBackground(String... params) {
            // A new list per run keeps parsing from appending to the list that the adapter may
            // still be showing.
            fetchedList = new ArrayList<UserBean>();
            String postBody = "{'info':{'UserId':'" + userid +
                    "'}}";

            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, postBody);
            Request request = new Request.Builder()
                    .url("http://www.friendservice.example/clientService.asmx/SearchApplyFriend")
                    .post(body)
                    .build();
            try {
                //返回值为string
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    // Fills fetchedList as a side effect; the method returns nothing.
                    parseMediaJSON(responseData);
                } else {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return fetchedList;
        }

        @Override
        protected void onPostExecute(List<UserBean> result) {
            super.onPostExecute(result);
            // Shares the fetched list with the adapter, so clearing userBeanList in handler also
            // empties what is displayed.
            userBeanList = result;
            LinearLayoutManager layoutmanager = new LinearLayoutManager(FriendNewActivity.this.getBaseContext());
            // A new adapter is built on every fetch, so the click listener below must be attached
            // again each time.
            newAdapter = new FriendNewAdapter(FriendNewActivity.this.getBaseContext(), userBeanList, android.R.attr.width);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setAdapter(newAdapter);
            newAdapter.addOnClick(new FriendNewAdapter.MyClickListener() {
                @Override
                public void AgreeClickListener(View view, int position) {
                    // Reads from the list current at click time; handler clears it before each
                    // reload, so a tap on a stale row during a reload can throw.
                    friendid = userBeanList.get(position).userId;
                    friendname = userBeanList.get(position).userName;
                    new AgreeAsyncTask().execute();
                    // initBehavior runs right after the task starts, without waiting for the
                    // server's answer, so the event is recorded whether or not the agree succeeds.
                    eventid = "61";//同意好友操作61
                    purposeid = "61";
                    initBehavior();
                }

                @Override
                public void IgnoreClickListener(View view, int position) {
                    friendid = userBeanList.get(position).userId;
                    friendname = userBeanList.get(position).userName;
                    new IgnoreAsyncTask().execute();//忽略好友操作62
                    eventid = "62";
                    purposeid = "62";
                    initBehavior();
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
     * Runs when the one-shot request from initLocation returns; a failed fix leaves latitude and
     * longitude at their earlier values.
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
    }

    /**
     * Posts event and purpose ids with user, client type and location to the behavior service; the
     * callbacks only log.
     */
    private void initBehavior() {
        clienttype = "android";
        url = "http://api.mediasite.example/WebService.asmx/RecordBehavior";
        params.put("EventId", eventid);
        params.put("PurposeId", purposeid);
        params.put("UserId", userid);
        params.put("ClientType", clienttype);
        // If no fix has arrived yet, the null Double is concatenated and the text "null" is sent.
        params.put("Longitude", longitude + "");
        params.put("Latitude", latitude + "");
        Log.e(TAG, "经纬度friendnew,来了" + latitude + "," + longitude);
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
     * One map reused across calls; each call overwrites the same six keys before posting.
     */
    HashMap<String, String> params = new HashMap<>();


}
